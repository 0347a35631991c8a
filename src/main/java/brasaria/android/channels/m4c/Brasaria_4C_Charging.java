package brasaria.android.channels.m4c;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import brasaria.android.info.ChargeInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * The channel's orders: those not yet finished are kept on the phone, paid ones are logged on the
 * pay server.
 */
public class Brasaria_4C_Charging {

	private static SharedPreferences getOrders() {
		return Brasaria_Entry_Model.mActivity.getSharedPreferences("brasaria_4c_orders",
				Context.MODE_PRIVATE);
	}

	/** Keeps the current charge's order id, with its prop id. */
	public static void saveOrderId() {
		ChargeInfo info = Brasaria_Entry_Model.getInstance().mChargeInfo;
		getOrders().edit().putString(info.getOrderId(), info.getPropId()).commit();
	}

	public static void deleteOrderId(String orderId) {
		getOrders().edit().remove(orderId).commit();
	}

	/** Sends the paid order to the pay server, off the main thread. */
	public static void sendPaymentSuccessLog(String orderId, String propId, String propName,
			int price, String propCount) {
		final JSONObject log = new JSONObject();
		try {
			log.put("orderId", orderId);
			log.put("propId", propId);
			log.put("propName", propName);
			log.put("price", price);
			log.put("propCount", propCount);
		} catch (Exception e) {
			Logs.e("msg", "sendPaymentSuccessLog, e == " + e);
		}
		final Context context = Brasaria_Entry_Model.mActivity.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Logs.i("msg", "sendPaymentSuccessLog, res == "
							+ Brasaria_Statics.PostToPayServer(context, "/paylog", log));
				} catch (Exception e) {
					Logs.e("msg", "sendPaymentSuccessLog, e == " + e);
				}
			}
		}).start();
	}
}
