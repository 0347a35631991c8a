/*
 * Drives MainActivity's buttons, keys and lifecycle with Robolectric and checks what comes out:
 * toasts, "msg" logs of callback arguments, "info" logs of lifecycle calls, and the activity
 * MiCommplatform holds. MiCommplatform's loginAnswer and exitAnswer fields choose the platform's
 * answers. Each test starts through ConsoleTesting.start, which clears the SDK's static state,
 * except the lifecycle test. That test clears the state itself and keeps the ActivityController to
 * step through the lifecycle.
 */
package com.brasaria.test_3c_console_v3;

import static com.brasaria.test_3c_console_v3.ConsoleTesting.awaitLog;
import static com.brasaria.test_3c_console_v3.ConsoleTesting.logs;
import static com.brasaria.test_3c_console_v3.ConsoleTesting.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;

import com.fgol.base.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.pay.Brasaria_Entry;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsInitToastAndATitleBackground() {
		MainActivity activity = start();
		// The expected text includes its trailing space.
		assertEquals("初始化成功 ", ShadowToast.getTextOfLatestToast());
		int background = shadowOf(activity.findViewById(R.id.brasaria_notifi_title).getBackground())
				.getCreatedFromResId();
		// Either of the two drawables passes.
		assertTrue(Arrays.asList(R.drawable.ssdk_title_div, R.drawable.title_back).contains(background));
	}

	@Test
	public void loginGivesTheUidOnceThenIsRefused() throws Exception {
		MainActivity activity = start();
		// A click on this view starts the login; the user id comes back as the logged arg[0].
		activity.findViewById(R.id.brasaria_bind_verify_editText).performClick();
		String uid = awaitLog("msg", "arg[0] == ").substring("arg[0] == ".length());
		// The channel logs the same user id it reported.
		assertTrue(logs("msg").contains("login, mUserId == " + uid));
		assertTrue(uid.matches("\\d+"));

		// A second login in the same run is refused with a toast and reports no user id.
		activity.findViewById(R.id.brasaria_bind_verify_editText).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("账号已登录，无需再次登录，如需切换账号请退出游戏从新登录", ShadowToast.getTextOfLatestToast());
		// Only the first login produced an arg[0] log.
		assertEquals(1, logs("msg").stream().filter(m -> m.startsWith("arg[0] == ")).count());
	}

	@Test
	public void failedAndCancelledLoginsGiveAnEmptyUid() throws Exception {
		// Both answers must give an empty user id. start() between them clears mUserId, so the
		// second login is not refused as already logged in.
		for (int code : new int[] { -102, -12 }) {
			MainActivity activity = start();
			MiCommplatform.getInstance().loginAnswer = code;
			activity.findViewById(R.id.brasaria_bind_verify_editText).performClick();
			assertEquals("arg[0] == ", awaitLog("msg", "arg[0] == "));
		}
	}

	@Test
	public void exitButtonAndBackKeyFinishOnlyWhenThePlayerConfirms() {
		MainActivity activity = start();
		// This view is the exit button. With the platform's default answer the exit is confirmed
		// and the activity finishes.
		activity.findViewById(R.id.brasaria_bind_phone_title).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		activity = start();
		// The back key takes the same exit path.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		activity = start();
		// With exitAnswer set to 10002, the exit is not confirmed and the activity keeps running.
		MiCommplatform.getInstance().exitAnswer = 10002;
		activity.findViewById(R.id.brasaria_bind_phone_title).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void idCardSpreadGivesItsThreeValues() {
		MainActivity activity = start();
		Brasaria_Entry.getInstance(activity).Brasaria_Channel_Spreads("getIdCardInfo");
		// This call skips the login guard and reports its three values at once.
		assertTrue(logs("msg").contains("arg[0] == 1, arg[1] == 1, arg[2] == 100"));
	}

	@Test
	public void lifecycleReachesTheChannelAndDestroyEndsTheProcess() {
		// Clears the state directly because the test needs the controller, which start() does not
		// return.
		ConsoleTesting.clearSdkState();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.setup();
		// setup hands the activity to the platform.
		assertEquals(controller.get(), MiCommplatform.getInstance().mainActivity);
		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The configuration change reaches the channel's onConfigurationChanged.
		controller.configurationChange(landscape);
		// Passes through restart and ends with destroy, so every forwarded lifecycle call runs.
		controller.pause().stop().restart().start().resume().pause().stop().destroy();
		assertTrue(logs("info").containsAll(Arrays.asList("onConfigurationChanged", "onRestart", "onDestroy")));
		// Destroy clears the platform's activity and ends the process.
		assertNull(MiCommplatform.getInstance().mainActivity);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
