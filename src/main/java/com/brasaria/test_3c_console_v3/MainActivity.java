/*
 * Test activity that drives a payment SDK through Brasaria_Entry. onCreate builds the screen,
 * enables SDK logging, initialises the SDK with the fixed version strings and registers callbacks
 * that show a toast on init and login success and finish the activity on exit. Three buttons start
 * a console payment, the SDK exit flow and a channel login, and the back key also goes to the exit
 * flow. onStart, onRestart, onResume, onPause, onStop and onDestroy, along with activity results
 * and configuration changes, are forwarded to the SDK after calling super. onDestroy ends the
 * whole process.
 */
package com.brasaria.test_3c_console_v3;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fgol.base.R;

import java.util.Random;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.pay.Brasaria_Entry;

public class MainActivity extends Activity implements View.OnClickListener {

	private Button mButton_pay;
	private Button mButton_exit;
	private Button mButton_login;
	
	
	private static final String gameVer = "1.0.0"; // 版本号
	private static final String gameResVer = "0001"; // 资源版本号
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
		 * 初始化游戏主界面
		 */
		initGame();

		/**
		 *	设置全屏
		 */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /**
         *	常亮设置
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        /**
		 * 打印SDK日志在终端
		 */
        Brasaria_Entry.getInstance(this).SetLogs(true);
        
		/**
		 * 初始化SDK
		 * 
		 * @param appID
		 *            游戏ID
		 * @param gameVer
		 *            游戏版本号
		 * @param gameResVer
		 *            游戏资源版本号
		 * @param Brasaria_CallBack
		 *            初始化回调
		 */
        Brasaria_Entry.getInstance(this).Brasaria_Init("2", gameVer, gameResVer ,new Brasaria_CallBackListener() {
			
			// The account switch, login failure, logout and init failure callbacks are empty, so
			// those events cause no visible reaction here.
			@Override
			public void Brasaria_SwitchingAccount(boolean CreatAccount, String uname, String pwd) {
				
			}
			
			@Override
			public void Brasaria_LoginSuccess(String token, String ssid) {
				// Shown when the SDK reports a login with no user input; token and ssid are not
				// kept.
				Toast.makeText(MainActivity.this, "隐性登陆成功 ", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void Brasaria_LoginFail(int code) {
				
			}
			
			@Override
			public void Brasaria_LogoutSuccess() {
				
			}
			
			@Override
			public void Brasaria_LogoutFail(int code) {
				
			}
			
			@Override
			public void Brasaria_InitSuccess() {
				
				   Toast.makeText(MainActivity.this, "初始化成功 ", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void Brasaria_InitFail(int code) {
				
			}
			
			@Override
			public void Brasaria_ExitGame() {
				// The back key and the exit button both call Brasaria_ExitGame(true) and rely on
				// this callback to close the activity.
				finish();
			}
		});
        
        // Registered after Brasaria_Init. Marks 10000 to 10002 only log their arguments, and any
        // other mark is ignored.
        Brasaria_Entry.getInstance(this).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {
			
			@Override
			public void Brasaria_Spreads(int mark, String... arg) {
				switch (mark) {
				case 10000:
					Log.i("info", "arg[0] == " + arg[0]);
					break;
					
				// This case reads arg[0] to arg[2], so mark 10001 expects at least three values;
				// fewer would throw ArrayIndexOutOfBoundsException.
				case 10001:
					Log.i("msg", "arg[0] == " + arg[0] 
							+ ", arg[1] == " + arg[1]
							+ ", arg[2] == " + arg[2]);
					break;
					
				case 10002:
					Log.i("msg", "arg[0] == " + arg[0]);
					break;
				}
			}
		});
    }

	/**
	 * 初始化游戏
	 */
	private void initGame() {

		// The layout must be set before the findViewById calls below, or they would return null.
		setContentView(R.layout.brasaria_account_loading);
		LinearLayout titleBar = findViewById(R.id.brasaria_notifi_title);
		// 随机选择标题栏背景
		int temp = new Random().nextInt(2);
		// nextInt(2) yields only 0 or 1, so exactly one of the two backgrounds is applied on each
		// launch.
		if (temp == 0) {
			titleBar.setBackgroundResource(R.drawable.ssdk_title_div);
		} else if (temp == 1) {
			titleBar.setBackgroundResource(R.drawable.title_back);
		}

		// Each button registers this activity as its listener, and onClick tells them apart by
		// reference. These fields must be filled before any click arrives.
		mButton_pay = findViewById(R.id.brasaria_binding_account);
		mButton_pay.setOnClickListener(this);

		mButton_exit = findViewById(R.id.brasaria_bind_phone_title);
		mButton_exit.setOnClickListener(this);
		
		mButton_login = findViewById(R.id.brasaria_bind_verify_editText);
		mButton_login.setOnClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed (returns true) and handed to the SDK's exit flow instead of the default
		// finish. The activity only finishes from the Brasaria_ExitGame callback below.
		case KeyEvent.KEYCODE_BACK:
			Brasaria_Entry.getInstance(this).Brasaria_ExitGame(true);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {

		// Reference comparison against the fields set in initGame picks the SDK call; clicks on
		// any other view do nothing.
		if (v == mButton_pay) {

			// Every order parameter is a fixed test string. Results arrive through the three
			// callbacks below, which only log the code and ids and show a toast.
			Brasaria_Entry.getInstance(this).Brasaria_Pay_Console(
					"02", "100", "1",  "测试-商品名称", "10",
					"测试-商品描述", "测试-游戏自定义扩展参数", new Brasaria_PaymentCallBack() {

						@Override
						public void Brasaria_PaymentSuccess(int paystate, String ssid,
								String pbid) {
							Log.i("info", "Brasaria_PaymentSuccess, code = " + paystate +" ,ssid = " + ssid +" ,pbid = " + pbid);
							Toast.makeText(MainActivity.this, "花钱成功了。。。*_*", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void Brasaria_PaymentFail(int paystate, String ssid,
								String pbid) {
							Log.i("info", "Brasaria_PaymentFail, code = " + paystate +" ,ssid = " + ssid +" ,pbid = " + pbid);
							Toast.makeText(MainActivity.this, "支付失败了", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void Brasaria_OrderSuccess(int codeorder, String ssidorder,
								String pbidorder) {
							Log.i("info", "Brasaria_OrderSuccess, code = " + codeorder +" ,ssid = " + ssidorder +" ,pbid = " + pbidorder);
							Toast.makeText(MainActivity.this, "下单成功了", Toast.LENGTH_SHORT).show();
						}
					});

		} else if (v == mButton_exit) {

			// Same exit flow as the back key, with the same true argument.
			Brasaria_Entry.getInstance(this).Brasaria_ExitGame(true);
		}
		else if(v == mButton_login){
			// 登录接口
			Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Channel_Spreads("login");
		}
		
	}

	/**
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// super runs before the SDK is notified, and each forwarding hook below keeps that order.
		super.onPause();
		Log.i("info", "onPause");
		Brasaria_Entry.getInstance(this).Brasaria_onPause();

	}

	/**
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("info", "onRestart");
		Brasaria_Entry.getInstance(this).Brasaria_onRestart();
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("info", "onResume");
		Brasaria_Entry.getInstance(this).Brasaria_onResume();
	}

	/**
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("info", "onStart");
		Brasaria_Entry.getInstance(this).Brasaria_onStart();
	}

	/**
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("info", "onStop");
		Brasaria_Entry.getInstance(this).Brasaria_onStop();
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("info", "onDestroy");
		Brasaria_Entry.getInstance(this).Brasaria_onDestroy();
		// Kills the process right after the SDK's destroy hook, so Brasaria_onDestroy must stay
		// above this line; nothing after it runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("info", "onActivityResult");
		// Every request code is passed through unfiltered, so the SDK has to pick out its own
		// results.
		Brasaria_Entry.getInstance(this).Brasaria_onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("info", "onConfigurationChanged");
		// Forwards the new configuration to the SDK after super has handled it.
		Brasaria_Entry.getInstance(this).Brasaria_onConfigurationChanged(newConfig);
	}

}
