/*
 * Shows a full-screen dialog with a WebView that runs a web payment page and turns the URLs it
 * reaches into payment results. showDialog builds the WebView and loads the start URL. Each
 * finished page URL is stored in mUrl. A URL carrying "#&data=" posts message 1001 so mHandler
 * runs Pay, and a URL with "event=close" closes the dialog and reports through SendResult. Pay
 * decrypts the payload after the marker, picks a handler class by its driverid and calls that
 * class's Pay method by reflection, passing this dialog. Results go to
 * Brasaria_Statics.mChargingResult with the order and prop ids from Brasaria_Entry_Model, and load
 * errors go through mHandler as message 1002.
 */
package brasaria.android.pay.gw;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GW_ShowDialog extends Dialog {

	private static final String Tag = "gw_dialog" ;
	
	private String mUrl ;
	
	private Context mContext ;
	
	/**
	 * Set when Pay starts so repeated 1001 messages start only one payment. This class never
	 * clears it.
	 */
	private boolean IsCharging ;
	
	/**
	 * Set once a payment handler class has been invoked. From then on dispatchKeyEvent consumes
	 * every key, so the back key can no longer close the dialog.
	 */
	private boolean IsThirdPay ;

	/**
	 * Created in InitWebView, then destroyed and cleared in onStop.
	 */
	private WebView mWebView ;
	
	/**
	 * Matched with contains() against the decrypted driverid; in Pay the first constant that
	 * matches picks the handler class.
	 */
	public static final String DRIVERID_ALIPAY_SDK = "2103910000140134";//alipay_sdk
	public static final String DRIVERID_SMS = "2104310001110000";//sms
	public static final String DRIVERID_WXPAY = "2105440000140000";//weixin
	public static final String DRIVERID_BAIFUMEI = "2111550000140000";//baifumei
	public static final String DRIVERID_WXPAY_H5 = "2105440001120000";//weixin-h5
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i(Tag, "Brasaria_GW_ShowDialog is oncreate!!!");
	}
	
	/**
	 * mUrl starts empty, so a back press before any page finishes reaches the last branch of
	 * SendResult and reports 104 as an order success.
	 */
	protected Brasaria_GW_ShowDialog(Context context) {
		super(context , android.R.style.Theme_Black_NoTitleBar);
		this.mContext = context ;
		mUrl = "" ;
		IsCharging = false ;
		IsThirdPay = false;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		
		Logs.i(Tag, "dispatchKeyEvent, KEYCODE == " + event.getKeyCode()) ;
		
		if(IsThirdPay) {
			Logs.i("info", "in third sdk ui, return");
			return true;
		}
		
		// Only the release of back acts. Down and repeat events for back, search and menu are
		// consumed below so the base Dialog does not cancel itself, and other keys go to super.
		if(event.getAction() == KeyEvent.ACTION_UP) {
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// The dialog is closed before the result is reported from the last finished URL.
				closeDialog();
				SendResult(mUrl);
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		if(event.getAction() == KeyEvent.ACTION_DOWN ||
				event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);	
	}
	
	public void showDialog(String url){
		// Resizes the window for the soft keyboard and keeps it hidden at first.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
									WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		InitWebView(url);
		setCanceledOnTouchOutside(false);
		show();
		Logs.i(Tag, "Brasaria_GW_ShowDialog is show!!!");
	}
	
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void InitWebView(String url){
		
		//init view
		LinearLayout mLinearLayout = new LinearLayout(mContext) ;
		mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)) ;
		mWebView = new WebView(mContext) ;
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus();
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)) ;
		mLinearLayout.addView(mWebView) ;
		// Replaces the dialog's content, so each call to showDialog builds a new WebView.
		setContentView(mLinearLayout) ;
		
		//webview set
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Pages are never served from the cache, so each load goes to the network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setSavePassword(false);
				
		//web view client 
		WebViewClient mWebViewClient = new WebViewClient(){

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.i(Tag, "errorCode == " + errorCode + ", description == " + description
						+ ", failingUrl == " + failingUrl) ;
				// The load error is passed to mHandler as 1002, which closes the dialog, shows the
				// description and reports failure code 300.
				Brasaria_Loading.stop_Loading();
				Message msg = new Message() ;
    			msg.what = 1002 ;
    			msg.obj = description ;
    			mHandler.sendMessage(msg) ;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Logs.i(Tag, "onReceivedSslError") ;
				// Cancelling stops the page from loading when its certificate is rejected.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i(Tag, "shouldOverrideUrlLoading url == " + url) ;
				// Every link loads in this WebView, and returning true keeps the system from
				// opening it elsewhere.
				view.loadUrl(url) ;
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i(Tag, "onPageStarted url == " + url) ;
				// Shown at each page start and stopped in onPageFinished, or in onReceivedError
				// when a load fails.
				Brasaria_Loading.show_Loading(mContext, mContext.getString(
						Brasaria_GetResId.GetId(mContext, "brasaria_tip_loading", "string")), false) ;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logs.i(Tag, "onPageFinished url == " + url) ;
				// Pay reads its payload from this value, and the back key reports the result from
				// it.
				mUrl = url ;
				Brasaria_Loading.stop_Loading();
				
				//地址中含有data==》发起支付
				if(url.contains("#&data=")) {
					Brasaria_Loading.show_Loading(mContext, mContext.getString(
							Brasaria_GetResId.GetId(mContext, "brasaria_tip_paying", "string")), false) ;
					Message msg = new Message() ;
					msg.what = 1001 ;
					mHandler.sendMessage(msg) ;
				}else if(url.contains("event=close")) {
					closeDialog();
					SendResult(url);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				Logs.i(Tag, "onLoadResource url == " + url) ;
				super.onLoadResource(view, url);
			}		
		};
		mWebView.setWebViewClient(mWebViewClient);
		
		//webchromeclient
		WebChromeClient chromeClient = new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				Logs.i(Tag, "onJsAlert url == " + url) ;
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				Logs.i(Tag, "onJsConfirm url == " + url);
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, final JsPromptResult result) {
				Logs.i(Tag, "onJsPrompt url == " + url) ;
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		};
		mWebView.setWebChromeClient(chromeClient);
		Logs.i(Tag, "gw webview url == " + url) ;
		mWebView.loadUrl(url, Brasaria_Statics.getHeader());
	}
	
	public void closeDialog(){
		dismiss() ;
	}
	
	@Override
	protected void onStop() {
		// Runs when the dialog stops. The WebView is destroyed and cleared so it is not used after
		// the dialog is gone.
		System.gc();
		super.onStop();
		if(mWebView != null) {
			mWebView.destroy();
		}
		mWebView = null ;
		Logs.i(Tag, "Brasaria_GW_ShowDialog is onStop!!!");
	}
	
	/**
	 * @描述: 页面上发起支付
	 */
	private void Pay(){
		// The flag is set before any work, so a failed attempt still blocks later ones while the
		// dialog lives.
		if(IsCharging){
			Logs.i(Tag, "Charging.......return.......");
			return ;
		}
		Logs.i(Tag, "Charging.......");
		IsCharging = true ;
		boolean isOK = false ;
		String str = Brasaria_GetResId.GetString(mContext, "brasaria_tip_gw_chargfail") ;
		// Defaults for any failure that sets no code of its own: result -4 with the generic
		// charge-failed text.
		int res = -4 ;
		int start = mUrl.indexOf("#&data=") ;
		// The payload starts right after the 7-character marker, so "x#&data=ABC" gives "ABC".
		String data_ =  mUrl.substring(start+7).trim() ;//产品 发起支付的数据
		data_ = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.DecryptByDESFromKey(data_);
		Logs.i(Tag, "Brasaria_GW_ShowDialog, data_ = " + data_) ;
		try {
			// A payload without "data" or "driverid" throws JSONException and ends in result 106.
			JSONObject jsonObject = new JSONObject(data_) ;
			JSONObject data = jsonObject.getJSONObject("data") ;
			String driverid = jsonObject.getString("driverid") ;
			if(data != null && driverid != null) {
				String c_name = "" ;
				if(driverid.contains(DRIVERID_ALIPAY_SDK)) {
					c_name = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_AlipaySDK";
				}else if(driverid.contains(DRIVERID_SMS)) {
					c_name = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_Sms";
				}else if(driverid.contains(DRIVERID_WXPAY)) {
					c_name = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_WXpay";
				}else if(driverid.contains(DRIVERID_WXPAY_H5)){
					c_name = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_WXpayH5";
				}else if(driverid.contains(DRIVERID_BAIFUMEI)){
					c_name = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_BaiFuMei" ;
				}
				Logs.i(Tag, "c_name == " + c_name) ;
				Class<?> c = Class.forName(c_name) ;
				// A handler class needs a no-argument constructor and a Pay(JSONObject,
				// Brasaria_GW_ShowDialog) method. It receives the "data" object and this dialog,
				// and can use closeDialog to close it.
				Method m = c.getDeclaredMethod("Pay", JSONObject.class , Brasaria_GW_ShowDialog.class);
				m.invoke(c.newInstance(), data , this) ;
				isOK = true ;
				// Success is only recorded after the reflective call returns without throwing.
				IsThirdPay = true ;
				res = 0 ;
			}else {
				isOK = false ;
				str = Brasaria_GetResId.GetString(mContext, "brasaria_tip_prasecharginfoerror") ;
				res = 106 ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e) ; 
			isOK = false ;
			str = Brasaria_GetResId.GetString(mContext, "brasaria_tip_prasecharginfoerror") ;
			res = 106 ;
		}catch (NoSuchMethodException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e) ; 
			isOK = false ;
			str = Brasaria_GetResId.GetString(mContext, "brasaria_tip_gw_chargtype_disable") ;
			res = 107 ;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e) ; 
			isOK = false ;
			str = Brasaria_GetResId.GetString(mContext, "brasaria_tip_gw_chargtype_disable") ;
			res = 107 ;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e) ; 
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e) ; 
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e) ; 
		} catch (InstantiationException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e) ; 
		} 
		
		//发起支付错误
		if(!isOK) {
			Brasaria_Loading.stop_Loading();
			closeDialog() ;
			Brasaria_Toast.makeText(mContext, str, Toast.LENGTH_SHORT) ;
			Brasaria_Statics.PaymentFail(res);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1001://调用支付
				Pay();
				break;
			case 1002:
				closeDialog() ;
				Brasaria_Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT) ;
				// Code 300 reports a page load error for the current order and prop.
				Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(300, 
						Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), 
						Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Maps the URL to a result: "page=index" gives failure 103, "page=success" gives success 101,
	 * "page=ordersuccess" gives order success 104, "page=fail" gives failure 102, and any other
	 * URL gives order success 104. For example "r.html?page=fail" reports 102.
	 */
	private void SendResult(String url){
		int res = 0 ;
		if(url.contains("page=index")){
			res = 103 ;
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(res, 
    				Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), 
    				Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
		}else if(url.contains("page=success")){
			res = 101 ;
			Brasaria_Statics.mChargingResult.Brasaria_PaymentSuccess(res, 
    				Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), 
    				Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
		}else if(url.contains("page=ordersuccess")){
			res = 104 ;
			Brasaria_Statics.mChargingResult.Brasaria_OrderSuccess(res, 
    				Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), 
    				Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
		}else if(url.contains("page=fail")){
			res = 102 ;
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(res, 
    				Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), 
    				Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
		}else{//其他
			res = 104 ;
			Brasaria_Statics.mChargingResult.Brasaria_OrderSuccess(res, 
    				Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), 
    				Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
		}
	}
}
