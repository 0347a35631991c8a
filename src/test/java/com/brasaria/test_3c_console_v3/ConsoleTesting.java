package com.brasaria.test_3c_console_v3;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import brasaria.android.channels.m4c.Brasaria_4C_3rd;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.server.Brasaria_PayServer;

/** What the console's tests share. */
final class ConsoleTesting {

	/**
	 * MainActivity's onDestroy ends the process, so each app starts with the SDK's state new; the
	 * tests run in one process and clear it.
	 */
	static void clearSdkState() {
		ReflectionHelpers.setStaticField(Brasaria_4C_3rd.class, "mUserId", null);
		ReflectionHelpers.setStaticField(Brasaria_4C_3rd.class, "mIsRunPay", false);
		Brasaria_Statics.IsExecute = false;
	}

	/** Starts the console app up to resumed, as a new process would. */
	static MainActivity start() {
		clearSdkState();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts the pay server stand-in at the manifest's setting. */
	static Brasaria_PayServer startPayServer() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		return Brasaria_PayServer.start(app.getPackageManager().getApplicationInfo(
				app.getPackageName(), PackageManager.GET_META_DATA).metaData
				.getString("brasaria_pay_server"));
	}

	static List<String> logs(String tag) {
		List<String> msgs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			msgs.add(item.msg);
		}
		return msgs;
	}

	/** Runs the main looper until a log of the tag starts with the prefix; returns that log. */
	static String awaitLog(String tag, String prefix) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String msg : logs(tag)) {
				if (msg.startsWith(prefix)) {
					return msg;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no log " + prefix + " in " + logs(tag));
	}
}
