package brasaria.android.channels.Info;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Asks the pay server for a charge's info: an order id, the charge type and the channel's data.
 */
public class Brasaria_GetChargeInfo {

	public interface GetChargeInfo_Listener {
		/** On the caller's thread, before the request. */
		void start();

		/**
		 * On the main thread.
		 * 
		 * @param state
		 *            0 when the server answered, else the request failed
		 * @param code
		 *            the server's code (21000: a charge info)
		 */
		void GetChargeInfo_Res(int state, int code, JSONObject res);
	}

	private Context mContext;

	public Brasaria_GetChargeInfo(Context context) {
		mContext = context;
	}

	public void start_getChargeInfo_new(String propId, String propName, String propCount,
			String currencyPrice, String currencyType, String virtualCoin, String virtualCoinUnit,
			String chargeunitId, String channelExt, final GetChargeInfo_Listener listener) {
		final JSONObject req = new JSONObject();
		try {
			req.put("propId", propId);
			req.put("propName", propName);
			req.put("propCount", propCount);
			req.put("currencyPrice", currencyPrice);
			req.put("currencyType", currencyType);
			req.put("virtualCoin", virtualCoin);
			req.put("virtualCoinUnit", virtualCoinUnit);
			req.put("chargeunitId", chargeunitId);
			req.put("channelExt", channelExt);
			req.put("extension", Brasaria_Entry_Model.getInstance().mChargeInfo.getExtension());
		} catch (Exception e) {
			Logs.e("msg", "start_getChargeInfo_new, e == " + e);
		}
		listener.start();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int state = 0, code = 0;
				JSONObject res = null;
				try {
					res = new JSONObject(Brasaria_Statics.PostToPayServer(mContext, "/charge", req));
					code = res.getInt("code");
				} catch (Exception e) {
					Logs.e("msg", "getChargeInfo, e == " + e);
					state = -1;
				}
				final int fState = state, fCode = code;
				final JSONObject fRes = res;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.GetChargeInfo_Res(fState, fCode, fRes);
					}
				});
			}
		}).start();
	}
}
