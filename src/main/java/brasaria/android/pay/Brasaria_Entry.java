/*
 * Serves as the game's entry point. getInstance records the activity that every later channel call
 * receives. Brasaria_Init stores the app id and versions in Brasaria_Entry_Model and the listener
 * in Brasaria_Statics, then starts the channel. Login and pay first pass the one-at-a-time guard
 * in startRequest and then go to Brasaria_4C_3rd. The lifecycle methods hand the recorded activity
 * to the channel unchanged, so they act on whatever activity getInstance last saw.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.m4c.Brasaria_4C_3rd;
import brasaria.android.info.ChargeInfo;
import brasaria.tools.android.logs.Logs;

/**
 * The SDK's entry for the game: each call goes on to the channel.
 */
public class Brasaria_Entry {

	private static final String Tag = "entry";

	private static Brasaria_Entry mInstance;

	/** Decrypts what the gateway pay page hands over. */
	public final Brasaria_JNI brasaria_jni = new Brasaria_JNI();

	/**
	 * @param context
	 *            an activity becomes the SDK's activity
	 */
	public static Brasaria_Entry getInstance(Context context) {
		// One instance is shared by every caller; the first call creates it.
		if (mInstance == null) {
			mInstance = new Brasaria_Entry();
		}
		// A context that is not an activity, such as the application, leaves the recorded activity
		// as it is. Each activity passed in replaces it, so the latest one wins.
		if (context instanceof Activity) {
			Brasaria_Entry_Model.mActivity = (Activity) context;
		}
		return mInstance;
	}

	public void SetLogs(boolean isOpen) {
		Logs.setOpen(isOpen);
	}

	public void Brasaria_Init(String appId, String gameVer, String gameResVer,
			Brasaria_CallBackListener listener) {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		model.mAppId = appId;
		model.mGameVer = gameVer;
		model.mGameResVer = gameResVer;
		// The listener and the model's values are in place before the channel is started.
		// Brasaria_Statics.exitGame later calls this listener.
		Brasaria_Statics.mCallBackListener = listener;
		Brasaria_4C_3rd.channelInit(Brasaria_Entry_Model.mActivity);
	}

	public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack spreadsCallBack) {
		Brasaria_Statics.mSpreadsCallBack = spreadsCallBack;
	}

	/**
	 * @param name
	 *            "login", or "getIdCardInfo"
	 */
	public void Brasaria_Channel_Spreads(String name) {
		// Only login goes through the guard. getIdCardInfo can run while a login or pay is
		// running, and any other name is ignored without a log.
		if ("login".equals(name)) {
			if (startRequest()) {
				Brasaria_4C_3rd.login_3rd(Brasaria_Entry_Model.mActivity);
			}
		} else if ("getIdCardInfo".equals(name)) {
			Brasaria_4C_3rd.getIdCardInfo(Brasaria_Entry_Model.mActivity);
		}
	}

	/**
	 * @param propId
	 *            道具ID
	 * @param price
	 *            价格（分）
	 * @param count
	 *            数量
	 * @param propName
	 *            道具名称
	 * @param chargeunitId
	 *            计费点ID
	 * @param propDes
	 *            道具描述
	 * @param extension
	 *            游戏自定义扩展参数
	 * @param paymentCallBack
	 *            支付回调
	 */
	public void Brasaria_Pay_Console(String propId, String price, String count,
			String propName, String chargeunitId, String propDes, String extension,
			Brasaria_PaymentCallBack paymentCallBack) {
		// A refused pay returns before touching mChargingResult or mChargeInfo, so the running pay
		// keeps its callback and its charge.
		if (!startRequest()) {
			return;
		}
		Brasaria_Statics.mChargingResult = paymentCallBack;
		// This replaces the previous charge. The currency is fixed to "CNY", and the price stays
		// the string the game gave. The order id stays null here.
		ChargeInfo info = new ChargeInfo();
		info.setPropId(propId);
		info.setCurrencyPrice(price);
		info.setCurrencyType("CNY");
		info.setPropCount(count);
		info.setPropName(propName);
		info.setPropDes(propDes);
		info.setExtension(extension);
		Brasaria_Entry_Model.getInstance().mChargeInfo = info;
		// chargeunitId is not kept on the charge; it goes only to the channel.
		Brasaria_4C_3rd.StartPay(chargeunitId);
	}

	/** Starts no second login or pay while one runs. */
	private static boolean startRequest() {
		// The flag is set here and cleared only by the code that ends a request, such as the
		// Payment helpers in Brasaria_Statics. If a pay sets it, a second pay or login before that
		// pay's result gets false here and a log line.
		if (Brasaria_Statics.IsExecute) {
			Logs.i(Tag, "a request is running, this one is refused");
			return false;
		}
		Brasaria_Statics.IsExecute = true;
		return true;
	}

	/**
	 * @param isShowDialog
	 *            the channel always shows its own exit dialog
	 */
	public void Brasaria_ExitGame(boolean isShowDialog) {
		Brasaria_4C_3rd.Exit(Brasaria_Entry_Model.mActivity);
	}

	public void Brasaria_onStart() {
		Brasaria_4C_3rd.onStart(Brasaria_Entry_Model.mActivity);
	}

	public void Brasaria_onResume() {
		Brasaria_4C_3rd.onResume(Brasaria_Entry_Model.mActivity);
	}

	public void Brasaria_onPause() {
		Brasaria_4C_3rd.onPause(Brasaria_Entry_Model.mActivity);
	}

	public void Brasaria_onStop() {
		Brasaria_4C_3rd.onStop(Brasaria_Entry_Model.mActivity);
	}

	public void Brasaria_onRestart() {
		Brasaria_4C_3rd.onRestart(Brasaria_Entry_Model.mActivity);
	}

	public void Brasaria_onDestroy() {
		Brasaria_4C_3rd.onDestroy(Brasaria_Entry_Model.mActivity);
	}

	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		Brasaria_4C_3rd.onActivityResultBrasariaPay(Brasaria_Entry_Model.mActivity,
				requestCode, resultCode, data);
	}

	public void Brasaria_onConfigurationChanged(Configuration newConfig) {
		Brasaria_4C_3rd.onConfigurationChanged(Brasaria_Entry_Model.mActivity, newConfig);
	}
}
