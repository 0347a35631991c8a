/*
 * Stand-in for Xiaomi's WeChat pay SDK, a billing service that cannot be had here. It shows no UI:
 * a purchase is unpaid (onError) unless a test's own call sets paid, which answers onSuccess with
 * the purchase's order id. init starts a new, unpaid instance.
 */
package com.xiaomi.hy.dj;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.hy.dj.purchase.Purchase;

public class HyDJ {

	/** The error code and message of an unpaid purchase. */
	public static final int ERROR_UNPAID = -18003;

	private static HyDJ mInstance;

	public boolean paid = false;

	public static void init(Context context, String appId, String appKey) {
		mInstance = new HyDJ();
	}

	public static HyDJ getInstance() {
		return mInstance;
	}

	public void wxPay(Activity act, Purchase purchase, PayResultCallback callback) {
		if (paid) {
			callback.onSuccess(purchase.getCpOrderId());
		} else {
			callback.onError(ERROR_UNPAID, "微信支付未完成");
		}
	}
}
