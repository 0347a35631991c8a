/* Stand-in for Xiaomi's game-center SDK: see MiCommplatform. A purchase, by amount or by code. */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

public class MiBuyInfo {

	private String mCpOrderId, mCpUserInfo, mProductCode;
	private int mAmount, mCount;
	private Bundle mExtraInfo;

	public void setCpOrderId(String cpOrderId) {
		mCpOrderId = cpOrderId;
	}

	public void setCpUserInfo(String cpUserInfo) {
		mCpUserInfo = cpUserInfo;
	}

	public void setAmount(int amount) {
		mAmount = amount;
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}

	public void setProductCode(String productCode) {
		mProductCode = productCode;
	}

	public void setCount(int count) {
		mCount = count;
	}
}
