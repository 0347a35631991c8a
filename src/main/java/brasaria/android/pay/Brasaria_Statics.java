/*
 * Holds the state that the entry, the channel and the network code share: the game's callbacks,
 * the in-flight flag, and helpers. The payment helpers clear that flag and then call the game's
 * payment callback with the current charge's order id and prop id. PostToPayServer is the blocking
 * JSON POST that Brasaria_GetChargeInfo and Brasaria_4C_Charging run on their own threads.
 */
package brasaria.android.pay;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;

public class Brasaria_Statics {

	/** The SDK's DES key. */
	public static final String SecretKey = "Br4s@r1a";

	/** Set while a login or a pay runs; each way they end clears it. */
	public static boolean IsExecute = false;

	/**
	 * Set by Brasaria_Entry.Brasaria_Init; exitGame calls it.
	 */
	public static Brasaria_CallBackListener mCallBackListener;

	public static Brasaria_SpreadsCallBack mSpreadsCallBack;

	/**
	 * Set by each pay that passes the guard; a refused pay leaves the previous one.
	 */
	public static Brasaria_PaymentCallBack mChargingResult;

	/**
	 * Both null and "" count as empty, while " " does not.
	 */
	public static boolean IsNull(String str) {
		return str == null || str.length() == 0;
	}

	public static void exitGame() {
		mCallBackListener.Brasaria_ExitGame();
	}

	public static void PaymentSuccess() {
		// The flag is cleared before the callback, so the game may start another pay from inside
		// its callback. The same order holds in the two helpers below, which report codes
		// 102-style failures as given and 104 for an order.
		IsExecute = false;
		mChargingResult.Brasaria_PaymentSuccess(101, getOrderId(), getPropId());
	}

	public static void PaymentFail(int code) {
		IsExecute = false;
		mChargingResult.Brasaria_PaymentFail(code, getOrderId(), getPropId());
	}

	public static void PaymentOrderSuccess() {
		IsExecute = false;
		mChargingResult.Brasaria_OrderSuccess(104, getOrderId(), getPropId());
	}

	/**
	 * Both are read at call time, so they report the charge stored most recently. A charge built
	 * by Brasaria_Pay_Console gives a null order id.
	 */
	private static String getOrderId() {
		return Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
	}

	private static String getPropId() {
		return Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId();
	}

	/**
	 * The headers of the SDK's web requests: what the game gave to Brasaria_Init.
	 */
	public static Map<String, String> getHeader() {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		// A new map is built per call; if Brasaria_Init has not run, the values are null.
		Map<String, String> header = new HashMap<String, String>();
		header.put("appId", model.mAppId);
		header.put("gameVer", model.mGameVer);
		header.put("gameResVer", model.mGameResVer);
		return header;
	}

	/**
	 * Posts a JSON body to the pay server that the manifest's meta-data "brasaria_pay_server"
	 * names, and returns its reply. Call it off the main thread.
	 */
	public static String PostToPayServer(Context context, String path, JSONObject body)
			throws IOException, PackageManager.NameNotFoundException {
		String server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("brasaria_pay_server");
		HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			for (Map.Entry<String, String> h : getHeader().entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("utf-8"));
			out.close();
			// HttpURLConnection throws IOException here for an error status, so callers see a
			// failure rather than the error body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream res = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Reads until end of stream and decodes the whole reply as UTF-8, whatever charset the
			// server names.
			for (int n; (n = in.read(buf)) > 0;) {
				res.write(buf, 0, n);
			}
			in.close();
			return res.toString("utf-8");
		} finally {
			// Runs also when writing or reading throws.
			conn.disconnect();
		}
	}
}
