/*
 * Tests the gateway pay dialog with Robolectric. setUp starts the pay server and the console app,
 * then runs one pay until it reports -4, so a charge and a payment callback are set. It then opens
 * the dialog and takes its WebView. Each test hands the WebView's client a finished-page URL and
 * reads the payment result that the app logs under "info".
 */
package com.brasaria.test_3c_console_v3;

import static com.brasaria.test_3c_console_v3.ConsoleTesting.awaitLog;
import static com.brasaria.test_3c_console_v3.ConsoleTesting.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fgol.base.R;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.pay.gw.Brasaria_GW_ShowDialog;
import brasaria.server.Brasaria_PayServer;

@RunWith(RobolectricTestRunner.class)
public class GatewayDialogTest {

	/**
	 * The dialog loads this URL, and each test's finished-page URL is built on it.
	 */
	private static final String GATEWAY = "http://127.0.0.1:18086/gw";

	private Brasaria_PayServer server;
	private Brasaria_GW_ShowDialog dialog;
	private WebView page;

	/** A pay sets the charge and the callback, then a caller opens the gateway. */
	@Before
	public void setUp() throws Exception {
		server = ConsoleTesting.startPayServer();
		MainActivity activity = start();
		activity.findViewById(R.id.brasaria_binding_account).performClick();
		// Waiting for this result means the first pay has ended and cleared the flag. Clearing the
		// log afterwards means a later awaitLog for "Brasaria_" can only match the dialog's own
		// result.
		awaitLog("info", "Brasaria_PaymentFail, code = -4 ");
		ShadowLog.clear();
		// The anonymous subclass adds nothing; the test builds the dialog directly, as a caller
		// would.
		dialog = new Brasaria_GW_ShowDialog(activity) {
		};
		dialog.showDialog(GATEWAY);
		ViewGroup content = dialog.findViewById(android.R.id.content);
		// This assumes the WebView is the first child of the content view's first child; a change
		// to the dialog's layout breaks this lookup.
		page = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void finish(String url) {
		// Calls the client's onPageFinished directly, as if the page at url had finished, without
		// loading anything.
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
	}

	/**
	 * Uses the same cipher and key as Brasaria_JNI.DecryptByDESFromKey, so the dialog decrypts
	 * back to plain. NO_WRAP keeps the Base64 on one line inside the URL.
	 */
	private static String encrypt(String plain) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Brasaria_Statics.SecretKey.getBytes("utf-8"), "DES"));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("utf-8")), Base64.NO_WRAP);
	}

	/** The "paying" progress that a #&data= page puts up is gone again. */
	private static void assertNoProgressShowing() {
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown instanceof ProgressDialog && shown.isShowing());
		}
	}

	@Test
	public void successPageThatClosesReportsSuccess() throws Exception {
		assertEquals(GATEWAY, shadowOf(page).getLastLoadedUrl());
		// The header comes from Brasaria_Statics.getHeader, so this expects the app id the console
		// app gave to Brasaria_Init.
		assertEquals("2", shadowOf(page).getLastAdditionalHttpHeaders().get("appId"));
		// A success page with event=close closes the dialog and reports code 101.
		finish(GATEWAY + "?page=success&event=close");
		assertFalse(dialog.isShowing());
		assertTrue(awaitLog("info", "Brasaria_").startsWith("Brasaria_PaymentSuccess, code = 101 "));
	}

	@Test
	public void backKeyReportsFromTheLastPage() throws Exception {
		// A fail page without a close event leaves the dialog open; the back key then closes it
		// and reports 102 from that last page.
		finish(GATEWAY + "?page=fail");
		assertTrue(dialog.isShowing());
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
		assertTrue(awaitLog("info", "Brasaria_").startsWith("Brasaria_PaymentFail, code = 102 "));
	}

	@Test
	public void chargeForADriverNotInTheBuildFails107() throws Exception {
		// This is a well-formed charge for the WXPAY driver. The dialog fails it with 107, closes,
		// and takes down its paying progress.
		finish(GATEWAY + "#&data=" + encrypt("{\"driverid\":\"" + Brasaria_GW_ShowDialog.DRIVERID_WXPAY
				+ "\",\"data\":{\"amount\":100}}"));
		assertTrue(awaitLog("info", "Brasaria_").startsWith("Brasaria_PaymentFail, code = 107 "));
		assertFalse(dialog.isShowing());
		assertNoProgressShowing();
	}

	@Test
	public void dataThatIsNotAChargeFails106() throws Exception {
		// This data decrypts but is not a charge, which gives 106 and leaves no progress showing.
		finish(GATEWAY + "#&data=" + encrypt("not a charge"));
		assertTrue(awaitLog("info", "Brasaria_").startsWith("Brasaria_PaymentFail, code = 106 "));
		assertNoProgressShowing();
	}
}
