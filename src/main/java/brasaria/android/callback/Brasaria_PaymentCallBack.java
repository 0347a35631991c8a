package brasaria.android.callback;

/**
 * The game's callback for one payment: the code, the order id (ssid) and the prop id (pbid).
 */
public interface Brasaria_PaymentCallBack {

	void Brasaria_PaymentSuccess(int paystate, String ssid, String pbid);

	void Brasaria_PaymentFail(int paystate, String ssid, String pbid);

	void Brasaria_OrderSuccess(int codeorder, String ssidorder, String pbidorder);
}
