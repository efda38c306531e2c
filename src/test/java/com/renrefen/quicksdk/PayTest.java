/*
 * Pay tests against a local PayServer on the port of the tencent_pay_url setting, so every balance
 * and buy_props request really goes over HTTP. @Before starts the app and the server. @After stops
 * the server and resets the YSDKApi recharge result to PAYERROR, so one test's setting does not
 * carry into the next.
 */
package com.renrefen.quicksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.quicksdk.apiadapter.tencent.PayAdapter;
import com.quicksdk.apiadapter.tencent.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

import payserver.PayServer;

public class PayTest extends GameRun {
	private final PayServer server = new PayServer();
	private int port;
	private MainActivity activity;

	@Before
	public void startServer() throws Exception {
		activity = startApp();
		// Only the port is taken; the server must listen where the configured URL points.
		port = URI.create(AppConfig.getInstance().getConfigValue("tencent_pay_url")).getPort();
		server.start(port);
	}

	@After
	public void stopServer() {
		server.stop();
		YSDKApi.setRechargeResult(PayRet.PAYSTATE_PAYERROR);
	}

	/** Pays 6 (60 coins at channel_rate 10) and returns the balance dialog. */
	private AlertDialog pay() throws InterruptedException {
		order();
		return nextDialog();
	}

	private void order() {
		OrderInfo order = new OrderInfo();
		order.setAmount(6);
		order.setCpOrderID("cp-1");
		order.setExtrasParams("extra");
		order.setGoodsName("60钻石");
		// order-1 is the aggregation order id; cp-1 and extra come back in the notifier calls.
		PayAdapter.getInstance().pay(activity, "order-1", "{}", order, new GameRoleInfo());
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs anything the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void enoughCoinsBuyThePropsAndReportOnDismiss() throws Exception {
		String openId = login(activity, "qq").open_id;
		server.credit(openId, 100);
		AlertDialog balance = pay();
		assertEquals("购买60钻石需要60游戏币，您的游戏币余额为100", shadowOf(balance).getMessage().toString());
		click(balance, AlertDialog.BUTTON_POSITIVE);
		AlertDialog result = nextDialog();
		assertEquals("支付成功", shadowOf(result).getMessage().toString());
		// Buying alone is not enough: success is reported only when the result dialog is
		// dismissed.
		assertFalse(events.contains("pay.onSuccess order-1 cp-1 extra"));
		click(result, AlertDialog.BUTTON_POSITIVE);
		waitForEvent("pay.onSuccess order-1 cp-1 extra");
		// 100 − 60 = 40 coins left.
		assertEquals(40, server.balance(openId));
	}

	@Test
	public void tooFewCoinsRechargeTheShortfall() throws Exception {
		String openId = login(activity, "wx").open_id;
		server.credit(openId, 45);
		click(pay(), AlertDialog.BUTTON_POSITIVE);
		waitForEvent("pay.onFailed cp-1 unpaid unpaid");
		// 60 needed against 45 held, so the recharge asks for 15.
		assertTrue(ShadowLog.getLogsForTag("YSDK").stream().anyMatch(item -> item.msg.startsWith("recharge 15 coins")));

		YSDKApi.setRechargeResult(PayRet.PAYSTATE_PAYCANCEL);
		click(pay(), AlertDialog.BUTTON_POSITIVE);
		// A cancelled recharge maps to onCancel rather than onFailed.
		waitForEvent("pay.onCancel cp-1");

		YSDKApi.setRechargeResult(PayRet.PAYSTATE_PAYSUCC);
		click(pay(), AlertDialog.BUTTON_POSITIVE);
		AlertDialog refresh = nextDialog();
		// The recharge succeeded but the server still holds 45, so the refresh dialog appears.
		assertTrue(shadowOf(refresh).getMessage().toString().startsWith("您的游戏币余额为45"));
		server.credit(openId, 15);
		click(refresh, AlertDialog.BUTTON_POSITIVE);
		click(nextDialog(), AlertDialog.BUTTON_POSITIVE);
		// 45 + 15 − 60 leaves 0 coins.
		waitForEvent("pay.onSuccess order-1 cp-1 extra");
		assertEquals(0, server.balance(openId));
	}

	@Test
	public void failedQueriesAndRefusedPurchasesEndThePayment() throws Exception {
		order();
		// Before login the balance query is refused, which ends the payment with the server's
		// message.
		waitForEvent("pay.onFailed cp-1 login state invalid 10");
		assertEquals("查询余额失败:login state invalid:10", ShadowToast.getTextOfLatestToast());

		String openId = login(activity, "qq").open_id;
		server.credit(openId, 60);
		AlertDialog balance = pay();
		UserAdapter.getInstance().logout(activity);
		// Logging out between the dialog and the purchase makes the purchase fail.
		click(balance, AlertDialog.BUTTON_POSITIVE);
		waitForEvent("pay.onFailed cp-1 pay error ");
		// Nothing was deducted.
		assertEquals(60, server.balance(openId));

		server.stop();
		events.clear();
		order();
		// With the server down the query gets no answer: there is only a toast, and the game hears
		// nothing.
		waitUntil(() -> "网络问题导致查询余额失败，请检查网络 ".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(events.isEmpty());
		server.start(port);
	}

	@Test
	public void unansweredPurchasesAreRetriedInTheBackground() throws Exception {
		String openId = login(activity, "qq").open_id;
		server.credit(openId, 100);
		AlertDialog balance = pay();
		// Stopped before the click, so the first buy_props attempt fails and the order is
		// deferred.
		server.stop();
		click(balance, AlertDialog.BUTTON_POSITIVE);
		// The server is back before the first retry, which comes DELAY_MS (2 seconds) later.
		Thread.sleep(500);
		server.start(port);
		waitForEvent("pay.onSuccess order-1 cp-1 extra");
		assertEquals(40, server.balance(openId));

		// 40 + 20 = 60, exactly enough.
		server.credit(openId, 20);
		balance = pay();
		server.stop();
		click(balance, AlertDialog.BUTTON_POSITIVE);
		// The server stays down through all three retries, so the order ends as a network error.
		waitForEvent("pay.onFailed cp-1 pay error ");
		assertEquals("连接网络失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		server.start(port);
	}
}
