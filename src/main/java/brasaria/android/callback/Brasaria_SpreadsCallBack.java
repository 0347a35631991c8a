package brasaria.android.callback;

/**
 * The channel's extra results: 10001 id-card info, 10002 the login's user id ("" when it failed).
 */
public interface Brasaria_SpreadsCallBack {

	void Brasaria_Spreads(int mark, String... arg);
}
