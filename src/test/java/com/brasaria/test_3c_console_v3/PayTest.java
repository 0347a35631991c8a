/*
 * Drives the console activity's pay and login buttons under Robolectric against a local pay server
 * and the SDK stubs. It checks the result line logged under "info", the toasts, the kept-order
 * store and the server's success logs. Each test gets a new server and activity. The server's
 * products table decides the charge answer, and MiCommplatform's payAnswer decides the pay answer.
 */
package com.brasaria.test_3c_console_v3;

import static com.brasaria.test_3c_console_v3.ConsoleTesting.awaitLog;
import static com.brasaria.test_3c_console_v3.ConsoleTesting.logs;
import static com.brasaria.test_3c_console_v3.ConsoleTesting.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fgol.base.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.hy.dj.HyDJ;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.server.Brasaria_PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private Brasaria_PayServer server;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// Each test starts its own server, which loads products.properties again, so a test's
		// changes to products do not carry over to the next test.
		server = ConsoleTesting.startPayServer();
		activity = start();
	}

	@After
	public void tearDown() {
		// stop(0) frees the server's address so the next test's server can bind it.
		server.stop();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** Logs in, then pays with the answer that the test sets. */
	private String payLoggedIn(int payAnswer) throws Exception {
		click(R.id.brasaria_bind_verify_editText);
		awaitLog("msg", "arg[0] == ");
		// miUniPay answers with this field when the pay click reaches it, so it must be set before
		// the click below. Its default, -18003, means unpaid.
		MiCommplatform.getInstance().payAnswer = payAnswer;
		click(R.id.brasaria_binding_account);
		return awaitLog("info", "Brasaria_");
	}

	private String orderId() {
		return Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId();
	}

	/**
	 * True while the current order id is stored in the "brasaria_4c_orders" preferences.
	 */
	private boolean orderKept() {
		return activity.getSharedPreferences("brasaria_4c_orders", Context.MODE_PRIVATE)
				.contains(orderId());
	}

	@Test
	public void firstPayLogsInAndFailsThenAnUnpaidPayFails() throws Exception {
		// With no login yet, this pay click logs in once and then fails with code -4.
		click(R.id.brasaria_binding_account);
		String result = awaitLog("info", "Brasaria_");
		assertEquals("Brasaria_PaymentFail, code = -4 ,ssid = " + orderId() + " ,pbid = 02", result);
		assertEquals(1, loginCount());

		// Now logged in, the stub's default unpaid answer gives code 102, and the order is not
		// kept.
		click(R.id.brasaria_binding_account);
		result = awaitLog("info", "Brasaria_PaymentFail, code = 102");
		assertEquals("Brasaria_PaymentFail, code = 102 ,ssid = " + orderId() + " ,pbid = 02", result);
		assertEquals("支付失败了", ShadowToast.getTextOfLatestToast());
		assertFalse(orderKept());
	}

	/**
	 * Counts the login messages logged under "msg" so far.
	 */
	private long loginCount() {
		return logs("msg").stream().filter(m -> m.startsWith("login, mUserId == ")).count();
	}

	@Test
	public void paidPaySucceedsAndLogsTheOrderOnTheServer() throws Exception {
		String result = payLoggedIn(0);
		assertEquals("Brasaria_PaymentSuccess, code = 101 ,ssid = " + orderId() + " ,pbid = 02", result);
		// The success log arrives over HTTP on the server's own thread, so poll up to 500 × 10 ms,
		// about 5 s, before reading the first entry.
		for (int i = 0; i < 500 && server.paylogs.isEmpty(); i++) {
			Thread.sleep(10);
		}
		JSONObject log = server.paylogs.get(0);
		assertEquals(orderId(), log.getString("orderId"));
		assertEquals("测试-商品名称", log.getString("propName"));
		assertEquals(100, log.getInt("price"));
		assertFalse(orderKept());
	}

	@Test
	public void cancelledPayFails103() throws Exception {
		assertTrue(payLoggedIn(-18004).startsWith("Brasaria_PaymentFail, code = 103 "));
	}

	@Test
	public void payInProgressIsAnOrderSuccessAndKeepsTheOrder() throws Exception {
		// The in-progress answer -18006 gives code 104 and leaves the order in the kept-order
		// store.
		assertTrue(payLoggedIn(-18006).startsWith("Brasaria_OrderSuccess, code = 104 "));
		assertTrue(orderKept());
	}

	@Test
	public void unknownPropFailsWithTheServersCode() throws Exception {
		// Without "02" in the table, the server's charge answers 21004 with no order id, so the
		// ssid below is empty.
		server.products.remove("02");
		click(R.id.brasaria_binding_account);
		assertEquals("Brasaria_PaymentFail, code = 21004 ,ssid =  ,pbid = 02",
				awaitLog("info", "Brasaria_"));
		assertTrue(ShadowToast.showedToast("获取计费信息失败，错误码：21004"));
	}

	@Test
	public void noNetworkFailsAndTheNextRequestStarts() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the connectivity shadow report no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(R.id.brasaria_binding_account);
		assertTrue(awaitLog("info", "Brasaria_").startsWith("Brasaria_PaymentFail, code = -5 "));
		assertTrue(ShadowToast.showedToast("网络不可用，请打开网络后重试"));

		// A login after the failed pay still reaches its log, so the failure does not block the
		// next request.
		click(R.id.brasaria_bind_verify_editText);
		awaitLog("msg", "arg[0] == ");
	}

	@Test
	public void busyPayRefusesALogin() throws Exception {
		click(R.id.brasaria_binding_account);
		// The login click comes while the pay is still busy, so no "arg[0] == " log appears and
		// only the pay's own login is counted.
		click(R.id.brasaria_bind_verify_editText);
		assertTrue(awaitLog("info", "Brasaria_").startsWith("Brasaria_PaymentFail, code = -4 "));
		assertFalse(logs("msg").stream().anyMatch(m -> m.startsWith("arg[0] == ")));
		assertEquals(1, loginCount());
	}

	@Test
	public void weChatPayUnpaidFails102() throws Exception {
		// Charge type 1 with pay type pay_xiaomi_wx sends the pay through the HyDJ stub, whose
		// paid flag is false, so it answers ERROR_UNPAID.
		server.products.setProperty("02", "1,pay_xiaomi_wx");
		assertTrue(payLoggedIn(0).startsWith("Brasaria_PaymentFail, code = 102 "));
		assertTrue(logs("msg").contains("pay_wx..."));
		// Runs the main looper's pending tasks before checking for the toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("微信支付未完成[" + HyDJ.ERROR_UNPAID + "]"));
	}

	@Test
	public void propWithAProductCodePaysByThatCode() throws Exception {
		// The third field becomes the productCode in the charge answer's channelData.
		server.products.setProperty("02", "1,pay_xiaomi,com.fgol.base.gem");
		assertTrue(payLoggedIn(0).startsWith("Brasaria_PaymentSuccess, code = 101 "));
		assertTrue(logs("msg").contains("productCode == com.fgol.base.gem"));
	}
}
