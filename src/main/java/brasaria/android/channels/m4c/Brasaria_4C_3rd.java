/*
 * Connects the game's payment layer to a channel game-center SDK. Application init reads an app id
 * and key from manifest meta-data and starts both MiCommplatform and HyDJ. StartPay then fetches
 * charge info for a charge unit, rewrites the shared ChargeInfo in Brasaria_Entry_Model, and picks
 * one of four pay methods from its channel payType and optional productCode. Each SDK result is
 * posted as a numeric code to mPayhandler, which deletes the saved order id and reports success or
 * failure through Brasaria_Statics. If no user id is held, a pay call starts login instead, and
 * mIsRunPay marks that login as payment-triggered.
 */
package brasaria.android.channels.m4c;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.PayResultCallback;
import com.xiaomi.hy.dj.purchase.FeePurchase;
import com.xiaomi.hy.dj.purchase.RepeatPurchase;

import org.json.JSONObject;

import brasaria.android.channels.Info.Brasaria_GetChargeInfo;
import brasaria.android.info.ChargeInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;

public class Brasaria_4C_3rd {
	/**
	 * Filled by readGameID and passed to both SDK inits; if reading the meta-data fails they keep
	 * their previous value, null on first use.
	 */
	private static String appId, appKey;
	/**
	 * Set true on entry to pay or payByCode and left true only when login is needed, so the login
	 * handler turns that login's outcome into a payment failure; channelInit resets it.
	 */
	private static boolean mIsRunPay = false;
	/**
	 * Uid from the last successful login, held as a string. A non-empty value blocks another login
	 * and is sent as roleId; no shown code clears it.
	 */
	private static String mUserId;
	private final static String[] mPayType = { "pcxiaomi", "pcxiaomi_wx" };
	/**
	 * Reset to null at the start of every StartPay and set only when the channel data carries
	 * "productCode"; null selects the amount-based pay flows.
	 */
	private static String productCode;


	/**
	 * Installs MultiDex on the base context; any exception is printed and swallowed, and "main" is
	 * returned either way.
	 */
	public static String channelattachBaseContext(Application app, Context con) {
		try {
			MultiDex.install(con);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "main";
	}

	/**
	 * readGameID must run first because both SDK inits consume appId and appKey. HyDJ.init sits
	 * outside the try, so an exception from it propagates to the caller.
	 */
	public static void channelApplicationInit(Application app, Context con) {
		readGameID(con);
		try {
			MiAppInfo appInfo = new MiAppInfo();
			appInfo.setAppId(appId);
			appInfo.setAppKey(appKey);
			MiCommplatform.Init(con, appInfo);
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("msg", "xiaomi channelApplicationInit is error, e == " + e);
		}
		HyDJ.init(con, appId, appKey);//小米计费SDK初始化（微信支付）
	}

	/**
	 * Clears a pay-triggered login left over from earlier, so the next login result is reported as
	 * a login, then signals init success and hands back both pay-type names.
	 */
	public static String[] channelInit(final Activity act) {
		mIsRunPay = false;
		MiCommplatform.getInstance().onMainActivityCreate(act);
		Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
		return mPayType;
	}

	public static void onStart(Activity act) {

	}

	public static void onResume(Activity act) {

	}

	public static void onPause(Activity act) {

	}

	public static void onStop(Activity act) {

	}

	public static void onRestart(Activity act) {

	}

	public static void onConfigurationChanged(Activity act,
			Configuration config) {

	}

	public static void onActivityResultBrasariaPay(Activity act,
			int requestCode,
			int resultCode,
			Intent data) {

	}

	public static void onDestroy(Activity act) {

		MiCommplatform.getInstance().onMainActivityDestory();
	}

	/**
	 * Returns true at once, before the user answers the SDK exit dialog; the actual exit happens
	 * later inside the listener.
	 */
	public static boolean Exit(final Activity act) {
		MiCommplatform.getInstance().miAppExit(act, new OnExitListner() {
			@Override
			public void onExit(int code) {
				// 10001: the user confirmed leaving the game
				if (code == 10001) {
					// The listener may run off the UI thread, so exitGame is posted to the
					// activity's UI thread.
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Brasaria_Statics.exitGame();
						}
					});
				}
			}
		});
		return true;
	}

	public static void login_3rd(final Activity act) {
		login(act);
	}

	@SuppressLint("HandlerLeak")
	private static Handler mLoginhandler = new Handler() {
		public void handleMessage(Message msg) {
			Logs.i("msg", "mLoginhandler, msg.what == " + msg.what);
			// Codes come from login: 30000 success, 10000 cancel, 20000 failure. While mIsRunPay
			// is set, every outcome, success included, fails the payment with -4 and clears the
			// flag, so the purchase must be started again. Otherwise 10002 is reported with the
			// uid on success and "" in the other cases.
			switch (msg.what) {
				case 30000:
					if (mIsRunPay) {
						Brasaria_Statics.PaymentFail(-4);
						mIsRunPay = false;
					} else {
						if (Brasaria_Statics.mSpreadsCallBack != null) {
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
									10002, mUserId);
						}
					}
					break;
				case 10000:
					if (mIsRunPay) {
						Brasaria_Statics.PaymentFail(-4);
						mIsRunPay = false;
					} else {
						if (Brasaria_Statics.mSpreadsCallBack != null) {
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
									10002, "");
						}
					}
					break;
				case 20000:
					if (mIsRunPay) {
						Brasaria_Statics.PaymentFail(-4);
						mIsRunPay = false;
					} else {
						if (Brasaria_Statics.mSpreadsCallBack != null) {
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(
									10002, "");
						}
					}
					break;
			}
		}
	};

	/**
	 * Reports fixed values under code 10001 through the spreads callback whenever one is
	 * registered; nothing is read from the SDK.
	 */
	public static void getIdCardInfo(Activity act) {
		if (Brasaria_Statics.mSpreadsCallBack != null) {
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(10001, "1", "1",
					"100");
		}
	}

	/**
	 * When a uid is already held, shows a toast, clears IsExecute and returns without calling the
	 * SDK. For example, a second login after uid 12345 was stored makes no SDK call.
	 */
	private static void login(final Activity act) {
		if (!Brasaria_Statics.IsNull(mUserId)) {
			Brasaria_Toast.makeText_ex("账号已登录，无需再次登录，如需切换账号请退出游戏从新登录", Toast.LENGTH_LONG);
			Brasaria_Statics.IsExecute = false;
			return;
		}
		MiCommplatform.getInstance().miLogin(act,
				new OnLoginProcessListener() {
					@Override
					public void finishLoginProcess(
							int code,
							MiAccountInfo accountInfo) {
						switch (code) {
							case 0:// 登录成功
								Logs.i("msg", "login, MI_XIAOMI_PAYMENT_SUCCESS, code == " + code);
								// The uid is stored before 30000 is posted so the handler can pass
								// it on.
								mUserId = String.valueOf(accountInfo.getUid());
								Logs.i("msg", "login, mUserId == " + mUserId);
								mLoginhandler.sendEmptyMessage(30000);
								break;
							case -102:// 登录失败
								Logs.i("msg", "login, MI_XIAOMI_PAYMENT_ERROR_LOGIN_FAIL, code == " + code);
								mLoginhandler.sendEmptyMessage(20000);
								break;
							case -12:// 取消登录
								Logs.i("msg", "login, MI_XIAOMI_PAYMENT_ERROR_CANCEL, code == " + code);
								mLoginhandler.sendEmptyMessage(10000);
								break;
							case -18006:// 操作正在进行中
								// No message is posted for this code, so no login result is
								// reported and a pending mIsRunPay stays set.
								Logs.i("msg", "login, MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED, code == " + code);
								break;
							default:
								Logs.i("msg", "login, DEFAULT, code == " + code);
								mLoginhandler.sendEmptyMessage(20000);
								break;
						}
						// IsExecute is cleared for every code once the SDK answers.
						Brasaria_Statics.IsExecute = false;
					}
				});
	}

	/**
	 * After the login it triggers succeeds, the purchase is not resumed: the login handler fails
	 * the payment with -4.
	 */
	private static void pay(final Activity act) {
		try {
			mIsRunPay = true;
			if (Brasaria_Statics.IsNull(mUserId)) {
				// 登录
				login(act);
			} else {
				// 开始购买
				mIsRunPay = false;
				Logs.i("msg", "Xiaomi Pay");
				// The order id is saved before the SDK call; mPayhandler deletes it on 60000,
				// 70000 and 50000 but not on 80000.
				Brasaria_4C_Charging.saveOrderId();
				MiBuyInfo buyinfo = new MiBuyInfo();
				String orderid = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
				Logs.i("msg", "orderid == " + orderid);
				buyinfo.setCpOrderId(orderid);
				buyinfo.setCpUserInfo("consoleGamePay");
				// The price string is parsed as an int and integer-divided by 100, so "650" gives
				// an amount of 6 and the remainder is dropped. A non-numeric string throws, which
				// the catch below reports as 70000.
				int price = Integer.parseInt(Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice()) / 100;
				Logs.i("msg", "xiaomi, price == " + price);
				buyinfo.setAmount(price);
				// Fixed role fields; only roleId carries real data, the logged-in uid.
				Bundle mBundle = new Bundle();
				mBundle.putString("balance", "");
				mBundle.putString("vip", "1");
				mBundle.putString("lv", "1");
				mBundle.putString("partyName", "defaultGameParty");
				mBundle.putString("roleName", "defaultName");
				mBundle.putString("roleId", mUserId);
				mBundle.putString("serverName", "1");
				buyinfo.setExtraInfo(mBundle);
				// 开启SDK支付页面
				MiCommplatform.getInstance().miUniPay(act,
						buyinfo,
						new OnPayProcessListener() {
							@Override
							public void finishPayProcess(int code) {
								// SDK code to handler code: 0 to 60000, -18004 to 50000, -18006 to
								// 80000, and -18003 and any other code to 70000.
								switch (code) {
									case 0:// 支付成功
										mPayhandler.sendEmptyMessage(60000);
										Logs.i("msg", "MI_XIAOMI_PAYMENT_SUCCESS, code == " + code);
										break;
									case -18004:// 取消支付
										mPayhandler.sendEmptyMessage(50000);
										Logs.i("msg", "MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL, code == " + code);
										break;
									case -18003:// 支付失败
										mPayhandler.sendEmptyMessage(70000);
										Logs.i("msg", "MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE, code == " + code);
										break;
									case -18006:// 操作正在进行中
										mPayhandler.sendEmptyMessage(80000);
										Logs.i("msg", "MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED, code == " + code);
										break;
									default:
										mPayhandler.sendEmptyMessage(70000);
										Logs.i("msg", "DEFAULT, code == " + code);
										break;
								}
							}
						});
			}
		} catch (Exception e) {
			// Any exception while building or launching the purchase becomes failure 102 through
			// 70000, which also deletes the saved order id.
			mPayhandler.sendEmptyMessage(70000);
			Logs.e("msg", "e == " + e);
		}
	}

	/**
	 * Same login guard and order handling as pay, but the item is identified by product code with
	 * count 1, and no amount or extra bundle is sent.
	 */
	private static void payByCode(final Activity act, String code) {
		try {
			mIsRunPay = true;
			if (Brasaria_Statics.IsNull(mUserId)) {
				// 登录
				login(act);
			} else {
				// 开始购买
				mIsRunPay = false;
				Logs.i("msg", "Xiaomi Pay");
				Brasaria_4C_Charging.saveOrderId();
				MiBuyInfo buyinfo = new MiBuyInfo();
				String orderid = Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
				Logs.i("msg", "orderid == " + orderid);
				buyinfo.setCpOrderId(orderid);
				buyinfo.setCpUserInfo("consoleGamePay");
				Logs.i("msg", "productCode == " + code);
				buyinfo.setProductCode(code);
				buyinfo.setCount(1);
				// 开启SDK支付页面
				MiCommplatform.getInstance().miUniPay(act,
						buyinfo,
						new OnPayProcessListener() {
							@Override
							public void finishPayProcess(int code) {
								// Same code mapping as in pay.
								switch (code) {
									case 0:// 支付成功
										mPayhandler.sendEmptyMessage(60000);
										Logs.i("msg", "MI_XIAOMI_PAYMENT_SUCCESS, code == " + code);
										break;
									case -18004:// 取消支付
										mPayhandler.sendEmptyMessage(50000);
										Logs.i("msg", "MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL, code == " + code);
										break;
									case -18003:// 支付失败
										mPayhandler.sendEmptyMessage(70000);
										Logs.i("msg", "MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE, code == " + code);
										break;
									case -18006:// 操作正在进行中
										mPayhandler.sendEmptyMessage(80000);
										Logs.i("msg", "MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED, code == " + code);
										break;
									default:
										mPayhandler.sendEmptyMessage(70000);
										Logs.i("msg", "DEFAULT, code == " + code);
										break;
								}
							}
						});
			}
		} catch (Exception e) {
			mPayhandler.sendEmptyMessage(70000);
			Logs.e("msg", "e == " + e);
		}
	}

	@SuppressLint("HandlerLeak")
	private static Handler mPayhandler = new Handler() {
		public void handleMessage(Message msg) {
			Logs.i("msg", "mPayhandler, msg.what == " + msg.what);
			// Every pay flow ends here, so results are reported on the handler's thread.
			switch (msg.what) {
				case 80000:
					// 80000 (action already in progress) reports an order success and keeps the
					// saved order id.
					Brasaria_Statics.PaymentOrderSuccess();
					break;
				case 60000:
					// 支付成功
					Brasaria_4C_Charging.deleteOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
					// 向cp发送充值成功
					String name;
					// Display name: a count of "1" uses the prop name alone; a count of "5" with
					// name "Gems" gives "5Gems".
					if ("1".equals(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount())) {
						name = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
					} else {
						name = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount()
									+ Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
					}
					// The full parsed price is logged, unlike pay's division by 100: "650" is
					// logged as 650.
					int price = Integer.parseInt(Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice());
					Brasaria_4C_Charging.sendPaymentSuccessLog(
								Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
								Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(), name, price,
								Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount());
					Brasaria_Statics.PaymentSuccess();
					break;
				case 70000:
					Brasaria_4C_Charging.deleteOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
					// 102 marks a failed payment and 103 below a cancelled one; both delete the
					// saved order id first.
					Brasaria_Statics.PaymentFail(102);
					break;
				case 50000:
					Brasaria_4C_Charging.deleteOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
					Brasaria_Statics.PaymentFail(103);
					break;
			}
		}

	};

	/**
	 * Does no login check and passes the currency price string unchanged as the fee value. Both
	 * callbacks route into mPayhandler like the other flows.
	 */
	private static void pay_wx(final Activity act) {
		Logs.i("msg", "pay_wx...");
		Brasaria_4C_Charging.saveOrderId();
		FeePurchase purchase = new FeePurchase();
		purchase.setCpOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
		purchase.setFeeValue(Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice());
		HyDJ.getInstance().wxPay(act, purchase, new PayResultCallback() {
			@Override
			public void onSuccess(String cpOrderId) {
				Logs.i("msg", "cpOrderId == " + cpOrderId);
				mPayhandler.sendEmptyMessage(60000);
			}

			@Override
			public void onError(int errorCode, String paymsg) {
				// Shows the SDK message followed by its code in brackets, then fails the payment
				// with 102.
				Brasaria_Toast.makeText_ex(paymsg + "[" + errorCode + "]", Toast.LENGTH_SHORT);
				mPayhandler.sendEmptyMessage(70000);
			}
		});
	}

	/**
	 * Like pay_wx, but charges a charge code through RepeatPurchase instead of an amount.
	 */
	private static void pay_wx_bycode(final Activity act, String mProductCode) {
		Logs.i("msg", "pay_wx_bycode...");
		Brasaria_4C_Charging.saveOrderId();
		RepeatPurchase purchase = new RepeatPurchase();
		purchase.setCpOrderId(Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId());
		purchase.setChargeCode(mProductCode);
		HyDJ.getInstance().wxPay(act, purchase, new PayResultCallback() {
			@Override
			public void onSuccess(String cpOrderId) {
				Logs.i("msg", "cpOrderId == " + cpOrderId);
				mPayhandler.sendEmptyMessage(60000);
			}

			@Override
			public void onError(int errorCode, String paymsg) {
				Brasaria_Toast.makeText_ex(paymsg + "[" + errorCode + "]", Toast.LENGTH_SHORT);
				mPayhandler.sendEmptyMessage(70000);
			}
		});
	}

	/**
	 * A missing package, a missing key (null before substring) or a value shorter than three
	 * characters throws; the catch prints it and leaves appId and appKey unchanged. For example,
	 * "abc12345 " becomes "12345".
	 */
	private static void readGameID(Context con) {
		try {
			PackageManager pm = con.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(con
								.getPackageName(),
					PackageManager.GET_META_DATA);
			// meta-data values carry a 3-character prefix before the actual id/key
			appId = appInfo.metaData.getString("appId").substring(3).trim();
			appKey = appInfo.metaData.getString("appKey").substring(3)
					.trim();
			Log.i("msg", "appId = " + appId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * StartPay flow: network check, charge-info request with a loading dialog, then dispatch to a
	 * pay method. Results arrive asynchronously through the listener.
	 */
	public static void StartPay(String chargeunitId) {
		productCode = null;
		// Without network, shows a toast and fails with -5 before any request is made.
		if (!DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).NetworkIsAvailable()) {
			Brasaria_Toast.makeText_ex(Brasaria_GetResId.GetString(
			Brasaria_Entry_Model.mActivity,
			"brasaria_tip_opennetwork"), Toast.LENGTH_LONG);
			Brasaria_Statics.PaymentFail(-5);
			return;
		}
		final Brasaria_GetChargeInfo mGetChargeInfo = new Brasaria_GetChargeInfo(
					Brasaria_Entry_Model.mActivity);
		// These fields are read before the request because mChargeInfo is replaced by the parsed
		// response, and they are copied back onto it afterwards.
		final String mPropId = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId();
		final String mPropName = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
		final String mPropDes = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropDes();
		final String mPropCount = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount();
		final String mCurrencyPrice = Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice();
		final String mCurrencyType = Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyType();
		mGetChargeInfo.start_getChargeInfo_new(mPropId, mPropName, mPropCount,
					mCurrencyPrice, mCurrencyType, "", "", chargeunitId, "",
					new Brasaria_GetChargeInfo.GetChargeInfo_Listener() {
						@Override
						public void start() {
							Brasaria_Loading
									.show_Loading(
											Brasaria_Entry_Model.mActivity,
											Brasaria_GetResId
													.GetString(
															Brasaria_Entry_Model.mActivity,
															"brasaria_tip_pay_prepareing"),
											false);
						}

						@Override
						public void GetChargeInfo_Res(int state, int code,
								JSONObject res) {
							// The loading dialog is closed before any result branch.
							Brasaria_Loading.stop_Loading();
							// Only state 0 together with code 21000 counts as success; anything
							// else shows a toast with the code and fails with that same code.
							if (code == 21000 && state == 0) {
								Brasaria_Entry_Model.getInstance().mChargeInfo = ChargeInfo
										.praseToChargeInfo(mPropId,
												mCurrencyType, res);
								// Unparseable charge info fails with 106, clearing IsExecute
								// itself because this path returns early.
								if (Brasaria_Entry_Model.getInstance().mChargeInfo == null) {
									Brasaria_Statics.IsExecute = false;
									Brasaria_Toast
											.makeText(
													Brasaria_Entry_Model.mActivity,
													Brasaria_GetResId
															.GetString(
																	Brasaria_Entry_Model.mActivity,
																	"brasaria_tip_prasecharginfoerror"),
													Toast.LENGTH_SHORT);
									Brasaria_Statics.mChargingResult
											.Brasaria_PaymentFail(106, "",
													mPropId);
									return;
								}
								// Restores the caller's name, count and description over the
								// parsed values.
								Brasaria_Entry_Model.getInstance().mChargeInfo
										.setPropName(mPropName);
								Brasaria_Entry_Model.getInstance().mChargeInfo
										.setPropCount(mPropCount);
								Brasaria_Entry_Model.getInstance().mChargeInfo
										.setPropDes(mPropDes);
								// The charge unit id is recorded in the form "brasariaParam=<id>".
								Brasaria_Entry_Model.getInstance().mChargeInfo
										.setVirtualCoinUnit("brasariaParam="
												+ chargeunitId);
								Brasaria_Entry_Model.getInstance().mChargeInfo
										.setVirtualCoin("");
								// Restores the requested price so the pay flows and the success
								// log use it.
								Brasaria_Entry_Model.getInstance().mChargeInfo
										.setCurrencyPrice(mCurrencyPrice);
								// Only charge type "1" is dispatched; for other types no pay
								// method runs and only IsExecute is cleared.
								if (Brasaria_Entry_Model.getInstance().mChargeInfo
										.getChargeType().equals("1")) {
									try {
										// getString throws when "payType" is missing, which lands
										// in the catch below.
										String paytype = Brasaria_Entry_Model
												.getInstance().mChargeInfo
												.getChannelData().getString(
														"payType");

										if (Brasaria_Entry_Model.getInstance().mChargeInfo
												.getChannelData().has(
														"productCode")) {
											productCode = Brasaria_Entry_Model
													.getInstance().mChargeInfo
													.getChannelData()
													.getString("productCode");
										}

										// "pay_xiaomi" uses pay or payByCode, and "pay_xiaomi_wx"
										// uses pay_wx or pay_wx_bycode, each chosen by whether a
										// productCode was found.
										if ("pay_xiaomi".equals(paytype)) {
											if (Brasaria_Statics
													.IsNull(productCode)) {
												pay(Brasaria_Entry_Model.mActivity);
											} else {
												payByCode(
														Brasaria_Entry_Model.mActivity,
														productCode);
											}

										} else if ("pay_xiaomi_wx"
												.equals(paytype)) {
											// 开始支付
											if (Brasaria_Statics
													.IsNull(productCode)) {
												// 微信固定金额计费点接口
												pay_wx(Brasaria_Entry_Model.mActivity);
											} else {
												// 微信计费小米网络端自定义计费点接口
												pay_wx_bycode(
														Brasaria_Entry_Model.mActivity,
														productCode);
											}
										} else {
											// An unknown payType becomes failure 102 through
											// 70000.
											mPayhandler.sendEmptyMessage(70000);
										}
									} catch (Exception e) {
										// The code reported here is 21000, since this branch is
										// only reached on a successful response.
										e.printStackTrace();
										Logs.e("msg",
												"Analysis_ChargrInfo, e == "
														+ e);
										Brasaria_Toast
												.makeText(
														Brasaria_Entry_Model.mActivity,
														Brasaria_GetResId
																.GetString(
																		Brasaria_Entry_Model.mActivity,
																		"brasaria_tip_getcharginfoerror")
																+ code, Toast.LENGTH_SHORT);
										Brasaria_Statics.mChargingResult
												.Brasaria_PaymentFail(code, "",
														mPropId);
									}
								}
							} else {
								Brasaria_Toast
										.makeText(
												Brasaria_Entry_Model.mActivity,
												Brasaria_GetResId
														.GetString(
																Brasaria_Entry_Model.mActivity,
																"brasaria_tip_getcharginfoerror")
														+ code, Toast.LENGTH_SHORT);
								Brasaria_Statics.mChargingResult
										.Brasaria_PaymentFail(code, "", mPropId);
							}
							// Runs once the response has been handled; the pay flows are still
							// asynchronous, so IsExecute is cleared before their result arrives.
							Brasaria_Statics.IsExecute = false;
						}
					});
	}
}
