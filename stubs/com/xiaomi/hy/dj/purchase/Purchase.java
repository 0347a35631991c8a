/* Stand-in for Xiaomi's WeChat pay SDK: see HyDJ. What each purchase has: the game's order id. */
package com.xiaomi.hy.dj.purchase;

public class Purchase {

	private String mCpOrderId;

	public String getCpOrderId() {
		return mCpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		mCpOrderId = cpOrderId;
	}
}
