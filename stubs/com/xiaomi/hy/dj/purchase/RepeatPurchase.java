/* Stand-in for Xiaomi's WeChat pay SDK: see HyDJ. A purchase of a charge code set up on Xiaomi's side. */
package com.xiaomi.hy.dj.purchase;

public class RepeatPurchase extends Purchase {

	private String mChargeCode;

	public void setChargeCode(String chargeCode) {
		mChargeCode = chargeCode;
	}
}
