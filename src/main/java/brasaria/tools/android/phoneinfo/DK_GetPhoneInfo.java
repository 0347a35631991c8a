package brasaria.tools.android.phoneinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DK_GetPhoneInfo {

	private static DK_GetPhoneInfo mInstance;

	private Context mContext;

	/**
	 * @param context
	 *            the phone is asked through the context last given
	 */
	public static DK_GetPhoneInfo getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DK_GetPhoneInfo();
		}
		mInstance.mContext = context.getApplicationContext();
		return mInstance;
	}

	/**
	 * @return true when the phone has a connected network
	 */
	public boolean NetworkIsAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
