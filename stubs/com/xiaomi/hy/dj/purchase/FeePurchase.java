/* Stand-in for Xiaomi's WeChat pay SDK: see HyDJ. A purchase of a fixed amount. */
package com.xiaomi.hy.dj.purchase;

public class FeePurchase extends Purchase {

	private String mFeeValue;

	public void setFeeValue(String feeValue) {
		mFeeValue = feeValue;
	}
}
