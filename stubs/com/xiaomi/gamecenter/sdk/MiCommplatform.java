/*
 * Stand-in for Xiaomi's game-center SDK, a sign-in and billing service that cannot be had here.
 * It shows no UI: each call answers at once with the code in its field, which a test's own call may
 * set. Init starts a new instance with the defaults: login succeeds, exit is confirmed, pay is
 * unpaid.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {

	private static MiCommplatform mInstance;

	/** 0 success, -102 failure, -12 cancelled, -18006 in progress. */
	public int loginAnswer = 0;

	/** -18003 unpaid, 0 paid, -18004 cancelled, -18006 in progress. */
	public int payAnswer = -18003;

	/** 10001: the player confirms leaving the game. */
	public int exitAnswer = 10001;

	/** The game's main activity, between create and destroy. */
	public Activity mainActivity;

	private long mLastUid = 10000000;

	public static void Init(Context context, MiAppInfo appInfo) {
		mInstance = new MiCommplatform();
	}

	public static MiCommplatform getInstance() {
		return mInstance;
	}

	public void onMainActivityCreate(Activity act) {
		mainActivity = act;
	}

	public void onMainActivityDestory() {
		mainActivity = null;
	}

	public void miAppExit(Activity act, OnExitListner listener) {
		listener.onExit(exitAnswer);
	}

	/** A successful login signs in a new account. */
	public void miLogin(Activity act, OnLoginProcessListener listener) {
		MiAccountInfo account = null;
		if (loginAnswer == 0) {
			account = new MiAccountInfo(++mLastUid);
		}
		listener.finishLoginProcess(loginAnswer, account);
	}

	public void miUniPay(Activity act, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		listener.finishPayProcess(payAnswer);
	}
}
