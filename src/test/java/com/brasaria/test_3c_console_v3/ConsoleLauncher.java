package com.brasaria.test_3c_console_v3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import brasaria.server.Brasaria_PayServer;

/**
 * The README's start command: Robolectric starts the Application, this brings MainActivity up to
 * resumed with the pay server stand-in running, then prints what the app showed and stops.
 * It asserts nothing; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleLauncher {

	@Test
	public void launch() throws Exception {
		Brasaria_PayServer server = ConsoleTesting.startPayServer();
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idle();
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				System.out.println("log " + item.tag + ": " + item.msg);
			}
			for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
				System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
			}
		} finally {
			server.stop();
		}
	}
}
