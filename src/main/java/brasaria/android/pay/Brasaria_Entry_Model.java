package brasaria.android.pay;

import android.app.Activity;

import brasaria.android.info.ChargeInfo;

/**
 * What the SDK keeps while the game runs.
 */
public class Brasaria_Entry_Model {

	/** The SDK's activity: the last one handed to Brasaria_Entry.getInstance. */
	public static Activity mActivity;

	private static Brasaria_Entry_Model mInstance;

	/** The charge being paid. */
	public ChargeInfo mChargeInfo;

	/** The values given to Brasaria_Init, sent as the web requests' headers. */
	public String mAppId, mGameVer, mGameResVer;

	public static Brasaria_Entry_Model getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Entry_Model();
		}
		return mInstance;
	}
}
