package brasaria.android.view;

import android.content.Context;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_Entry_Model;

public class Brasaria_Toast {

	/**
	 * Shows at once: call it on the UI thread.
	 */
	public static void makeText(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * Shows on the SDK's activity, from any thread.
	 */
	public static void makeText_ex(final String msg, final int duration) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				makeText(Brasaria_Entry_Model.mActivity, msg, duration);
			}
		});
	}
}
