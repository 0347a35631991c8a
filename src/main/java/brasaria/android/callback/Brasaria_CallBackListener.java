package brasaria.android.callback;

/**
 * The game's callbacks for init, account and exit, given to Brasaria_Entry.Brasaria_Init.
 */
public interface Brasaria_CallBackListener {

	void Brasaria_InitSuccess();

	void Brasaria_InitFail(int code);

	void Brasaria_LoginSuccess(String token, String ssid);

	void Brasaria_LoginFail(int code);

	void Brasaria_LogoutSuccess();

	void Brasaria_LogoutFail(int code);

	void Brasaria_SwitchingAccount(boolean CreatAccount, String uname, String pwd);

	void Brasaria_ExitGame();
}
