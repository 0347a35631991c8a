/* Stand-in for Xiaomi's WeChat pay SDK: see HyDJ. */
package com.xiaomi.hy.dj;

public interface PayResultCallback {
	void onSuccess(String cpOrderId);

	void onError(int errorCode, String msg);
}
