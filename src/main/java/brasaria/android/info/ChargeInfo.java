/*
 * Holds one charge in two forms: Brasaria_Entry builds one with setters from what the game asks
 * (prop, price, currency, extension), and praseToChargeInfo builds a separate instance from the
 * pay server's reply. That reply-built instance carries only the prop id, the currency type, the
 * order id, the charge type and the channel data. Its other fields stay null.
 */
package brasaria.android.info;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * One charge: what the game asks for, and what the pay server answers for it.
 */
public class ChargeInfo {

	private String propId, propName, propCount, propDes;
	private String currencyPrice, currencyType, extension;
	private String orderId, chargeType;
	/**
	 * Kept as the server sent it; this class does not check its keys.
	 */
	private JSONObject channelData;
	private String virtualCoin, virtualCoinUnit;

	/**
	 * @param res
	 *            the pay server's reply: orderId, chargeType and channelData
	 * @return a new charge for the reply, or null when the reply lacks one of them
	 */
	public static ChargeInfo praseToChargeInfo(String propId, String currencyType, JSONObject res) {
		// Every key is required. A missing key or one of the wrong type throws JSONException here
		// and the method returns null. For example, a reply with "orderId" and "chargeType" but no
		// "channelData" yields null, not a partly filled charge.
		try {
			ChargeInfo info = new ChargeInfo();
			info.propId = propId;
			info.currencyType = currencyType;
			info.orderId = res.getString("orderId");
			info.chargeType = res.getString("chargeType");
			info.channelData = res.getJSONObject("channelData");
			return info;
		} catch (JSONException e) {
			Logs.e("msg", "praseToChargeInfo, e == " + e);
			return null;
		}
	}

	public String getPropId() {
		return propId;
	}

	public void setPropId(String propId) {
		this.propId = propId;
	}

	public String getPropName() {
		return propName;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public String getPropCount() {
		return propCount;
	}

	public void setPropCount(String propCount) {
		this.propCount = propCount;
	}

	public String getPropDes() {
		return propDes;
	}

	public void setPropDes(String propDes) {
		this.propDes = propDes;
	}

	public String getCurrencyPrice() {
		return currencyPrice;
	}

	public void setCurrencyPrice(String currencyPrice) {
		this.currencyPrice = currencyPrice;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	/** 游戏自定义扩展参数 */
	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	/**
	 * There is no setter. Only praseToChargeInfo fills it, so a charge built through the setters
	 * reports a null order id.
	 */
	public String getOrderId() {
		return orderId;
	}

	public String getChargeType() {
		return chargeType;
	}

	public JSONObject getChannelData() {
		return channelData;
	}

	public void setVirtualCoin(String virtualCoin) {
		this.virtualCoin = virtualCoin;
	}

	public void setVirtualCoinUnit(String virtualCoinUnit) {
		this.virtualCoinUnit = virtualCoinUnit;
	}
}
