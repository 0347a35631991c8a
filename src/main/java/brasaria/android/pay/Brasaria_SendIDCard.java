/*
 * Sends a user's real name and identity number to the user server, or keeps them on the device
 * until a login token is available. send either stores the pair when the token is empty, or takes
 * the pair from its arguments or from the stored file and posts an encrypted JSON request on a
 * worker thread. The worker reports through the static mHandler, which stops the loading view,
 * calls the callback that send stored in a static field and, on failure, saves the pair for a
 * later attempt. isNeedSendInfo decides whether a send is still needed from a local "sendok"
 * marker and the identity status in the logged-in user's JSON. Because the pair and callback are
 * static, a second send overwrites them before the first reply is handled.
 */
package brasaria.android.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.view.Brasaria_Loading;
import brasaria.org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_SendIDCard {

	private static final String mTag = "IDCard" ;
	
	/**
	 * Set by send just before the worker starts and read by mHandler when the reply arrives.
	 */
	private static SendIDCard_Callback mSendIDCard_Callback ;
	
	/**
	 * Kept static, together with mName, so mHandler can save the pair again if the request fails.
	 */
	private static String mIdcard ;
	
	private static String mName ;
	
	/**
	 * With an empty token the callback is never called. With a token, fail is called directly when
	 * no pair can be found, so the callback must not be null in that case.
	 */
	public static void send( final Context mContext , String name , String idcard , final String token ,
			SendIDCard_Callback sendIDCard_Callback) {
		if(Brasaria_Statics.IsNull(token)) {
			Logs.i(mTag, "send idcardinfo, token is null...") ;
			if(!Brasaria_Statics.IsNull(name) && !Brasaria_Statics.IsNull(idcard)) {	
				// Only the first pair given without a token is stored; an existing file is not
				// overwritten here.
				if(!isFileexist(mContext, "brasaria_idcardinfo")) {
					Logs.i(mTag, "send idcardinfo error, because token is null, save it to app...name == " + 
							mName + ", idcard ==" + mIdcard);
					saveIdCardInfo(mContext , name , idcard);
				}
			}
			return;
		}else {
			// Both arguments must be non-empty to be used; otherwise the pair saved earlier by
			// saveIdCardInfo is used.
			if(!Brasaria_Statics.IsNull(idcard) && !Brasaria_Statics.IsNull(name)) {
				mName = name ;
				mIdcard = idcard ;
			}else {
				String info = getIdCardInfo(mContext);
				if(info == null) {
					Logs.i(mTag, "send idcardinfo error, no name and idcard, none saved in app...") ;
					sendIDCard_Callback.fail() ;
					return;
				}
				// Stored text has the form "name|idcard" and is split at the first '|', so
				// "Li|1234" gives name "Li" and idcard "1234".
				mName = info.substring(0, info.indexOf("|")) ;
				mIdcard = info.substring(info.indexOf("|") + 1 , info.length()) ;
			}
			Logs.i(mTag, "send, mName == " + mName + ", mIdcard == " + mIdcard) ;
			mSendIDCard_Callback = sendIDCard_Callback ;
			// The loading view is stopped by mHandler on both success and failure.
			Brasaria_Loading.show_Loading(mContext, "发送中...", false) ;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						//发送身份证信息
						JSONObject json = new JSONObject() ;
						json.put("interfaceId", "0046") ;
						json.put("tokenId", token) ;
						json.put("realName", mName) ;
						json.put("idNum", mIdcard) ;
						Logs.i(mTag, "send idcard, realName == " + mName + ", idNum == " + mIdcard) ;
						// The request is encrypted with the shared key, and the reply is decrypted
						// with the same key below.
						String data = DK_CreateSecret.EncryptByDESFromStringKey(json.toString(), Brasaria_Statics.SecretKey) ;
						String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
								+ "/uMember/userLoginMgr.do" ;
						Brasaria_Go_Http mBrasaria_Go_Http = new Brasaria_Go_Http(mContext) ;
						String str = mBrasaria_Go_Http.Get_HttpString(
								url, "jsonStr=" + data + "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
						if(str != null) {
							str = DK_CreateSecret.DecryptByDESFromStringKey(str, Brasaria_Statics.SecretKey);
							Logs.i(mTag, "send idcard, res == " + str) ;
							JSONObject jsonRes = new JSONObject(str);
		    				String status = jsonRes.getString("status") ;
		    				String reset = jsonRes.getString("reset") ;
		    				// Success needs both status "0" and reset "1000". The marker written
		    				// next makes isNeedSendInfo return false from then on.
		    				if("0".equals(status) && "1000".equals(reset)) {
		    					Brasaria_Statics.SaveDataToPhone(mContext, "sendok".getBytes(), "brasaria_idcardsign") ;
		    					mHandler.sendEmptyMessage(1000) ;
		    				}else {
		    					mHandler.sendEmptyMessage(1001);
		    				}
						}else {
							mHandler.sendEmptyMessage(1001);
						}
					} catch (Exception e) {
						Logs.e(mTag, "send idcard is error, e == " + e);
						mHandler.sendEmptyMessage(1001);
					}
				}
			}).start();		
		}
	}
	
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that first loads this class. Message 1000 means success and 1001 means failure.
	 */
	private static Handler mHandler = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				Brasaria_Loading.stop_Loading();
				mSendIDCard_Callback.success() ;
				break;
			case 1001:
				Brasaria_Loading.stop_Loading();
				if(!Brasaria_Statics.IsNull(mIdcard) && !Brasaria_Statics.IsNull(mName)) {
					Logs.i(mTag, "send idcardinfo error, save it to app...name == " + 
							mName + ", idcard ==" + mIdcard);
					// Unlike the empty-token path, this save overwrites any pair already stored.
					saveIdCardInfo(Brasaria_Entry_Model.mActivity, mName , mIdcard);
				}
				mSendIDCard_Callback.fail() ;
				break;
			default:
				break;
			}
		};
	};
	
	public interface SendIDCard_Callback {
		public void success() ;
	
		public void fail() ;
	}
	
	/**
	 * Returns false when the local marker reads "sendok" or the server status is present and not
	 * "-1". It returns true when there is no token, the status is empty or "-1", or the
	 * identityAuth object cannot be read.
	 */
	public static boolean isNeedSendInfo(Context context) {
		byte[] data = Brasaria_Statics.GetDataFromPhone(context, "brasaria_idcardsign") ;
		if(data != null) {
			String info = new String(data);
			if("sendok".equals(info)) {
				Logs.i(mTag, "isNeedSendInfo, exist in phone...");
				return false;
			}
		}
		if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken())) {
			try {
				String valStatus = Brasaria_Entry_Model.getInstance().userInfo.getUserReturnJson()
						.getJSONObject("identityAuth").getString("status") ;
				Logs.i(mTag, "valStatus == " + valStatus) ;
				if(Brasaria_Statics.IsNull(valStatus) || "-1".equals(valStatus)) {
					return true;
				}else {
					// Caches the server's answer locally so later checks return at the marker
					// test.
					Brasaria_Statics.SaveDataToPhone(context, "sendok".getBytes(), "brasaria_idcardsign");
					Logs.i(mTag, "isNeedSendInfo, exist in server...");
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logs.e(mTag, "isNeedSendInfo, get info from server is error, e == " + e);
				return true;
			}
		}else {
			return true;
		}
	}
	
	/**
	 * Probes an app-private file by opening and closing it. A missing file raises
	 * FileNotFoundException, an IOException, so the method returns false.
	 */
	public static boolean isFileexist(Context context, String name) {
		 try {
			 context.openFileInput(name).close() ;
			 return true;
		 } catch (IOException e) {
			 e.printStackTrace() ;
			 return false;
		 }
	 }
	
	/**
	 * Writes the Base64 form of "name|idcard", which getIdCardInfo decodes and send splits at '|'.
	 */
	private static void saveIdCardInfo(Context context, String name , String idcard) {
		boolean b = Brasaria_Statics.SaveDataToPhone(context, 
				Base64.encodeBase64((name + "|" + idcard).getBytes()), 
				"brasaria_idcardinfo");
		Logs.i(mTag, "saveIdCardInfo, b == " + b);
	}
	
	/**
	 * Returns null when nothing is stored or the decoded bytes cannot be read as UTF-8.
	 */
	private static String getIdCardInfo(Context context) {
		String info = null ;
		byte[] data = Brasaria_Statics.GetDataFromPhone(context, "brasaria_idcardinfo") ;
		if(data != null) {
			byte[] decode = Base64.decodeBase64(data) ;
			try {
				info = new String(decode, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				info = null;
			}
		}
		Logs.i(mTag, "getIdCardInfo, info == " + info);
		return info;
	}

}
