package brasaria.tools.android.logs;

import android.util.Log;

/**
 * The SDK's log: silent until the game turns it on with Brasaria_Entry.SetLogs(true).
 */
public class Logs {

	private static boolean mIsOpen = false;

	public static void setOpen(boolean isOpen) {
		mIsOpen = isOpen;
	}

	public static void i(String tag, String msg) {
		if (mIsOpen) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (mIsOpen) {
			Log.e(tag, msg);
		}
	}
}
