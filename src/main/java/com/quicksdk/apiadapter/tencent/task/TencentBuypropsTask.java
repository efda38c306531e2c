/*
 * run and the package-private buyProps share one request path. run is queued on QuickActionManager
 * for the first attempt, and DelayPaymentManager calls buyProps directly for retries, so both use
 * the same coin formula and billno.
 */
package com.quicksdk.apiadapter.tencent.task;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.PayAdapter;
import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.quicksdk.entity.OrderInfo;

import org.json.JSONException;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Buys the order's props with game coins: asks the pay server to deduct amount × payRate coins and
 * posts what 12 to PayAdapter's handler, arg1 21 bought or 23 refused. A request that gets no
 * answer is handed on to PayAdapter as a delayed order.
 */
public class TencentBuypropsTask implements Runnable {

	private static final String TAG = ActivityAdapter.channelTag;
	private final Activity activity;
	private final PaymentInfo paymentInfo;

	public TencentBuypropsTask(Activity activity, PaymentInfo paymentInfo) {
		this.activity = activity;
		this.paymentInfo = paymentInfo;
	}

	@Override
	public void run() {
		Log.d(TAG, "=>TencentBuypropsTask orderId = " + paymentInfo.getOrderId() + ", activity = " + activity);
		boolean bought;
		// Any exception, a network failure or an answer that is not the expected JSON, counts as
		// no answer; only this path defers the order.
		try {
			bought = buyProps(paymentInfo.getOrderId(), paymentInfo.getOrderInfo());
		} catch (Exception e) {
			Log.e(TAG, "=>TencentBuypropsTask no answer, delay the order: " + e);
			PayAdapter.getInstance().onNewDelayOrder(new DelayPaymentTask(paymentInfo));
			return;
		}
		// Reached only when the server answered: ret 0 gives 21, any other ret 23.
		PayAdapter.getInstance().getHandler().obtainMessage(12, bought ? 21 : 23, 0).sendToTarget();
	}

	/** The game coins an order costs: its amount × payRate. */
	public static int coinsFor(OrderInfo orderInfo) {
		// For example amount 6 at payRate 10 gives 60; the int cast drops any fraction of the
		// product.
		return (int) (orderInfo.getAmount() * PayAdapter.payRate);
	}

	/** True when the pay server deducted the order's coins, false when it refused. */
	static boolean buyProps(String orderId, OrderInfo orderInfo) throws IOException, JSONException {
		// The coins go out as amt and the URL-encoded order id as billno, so a retry sends the
		// first request's parameters.
		return TencentQueryTask.request("buy_props", "&amt=" + coinsFor(orderInfo)
				+ "&billno=" + URLEncoder.encode(orderId, "UTF-8")).getInt("ret") == 0;
	}
}
