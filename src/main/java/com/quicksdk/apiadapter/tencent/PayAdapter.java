/*
 * Runs a Tencent YSDK payment as a chain of queued tasks and main-thread messages. pay stores the
 * order and activity, creates a main-looper Handler and queues a pre-pay balance query.
 * handleMessage then sends query, coin-purchase and goods-purchase results (what 10, 11, 12) to
 * their handlers, which either queue the next task or report an outcome. buyGameCoin starts a YSDK
 * recharge with an image read from assets. paymentInfo and activity hold the current order and are
 * read by the listener, notifier and runnable classes, so pay must run before any message or
 * callback arrives.
 */
package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.apiadapter.tencent.callback.YsdkPayCallback;
import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.quicksdk.apiadapter.tencent.task.DelayPaymentManager;
import com.quicksdk.apiadapter.tencent.task.DelayPaymentTask;
import com.quicksdk.apiadapter.tencent.task.QuickActionManager;
import com.quicksdk.apiadapter.tencent.task.TencentBuypropsTask;
import com.quicksdk.apiadapter.tencent.task.TencentQueryTask;
import com.quicksdk.apiadapter.tencent.util.QuickUIHelper;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PayAdapter implements Handler.Callback, IPayAdapter {
	Activity activity;
	PaymentInfo paymentInfo;
	/**
	 * Created with this adapter; it reads the adapter's activity only when a result is reported,
	 * so pay must have set it by then.
	 */
	TenPayNotify payNotify = new TenPayNotify(this);

	/**
	 * Query type for the balance check made before buying; 11 is the query type used after coins
	 * are bought.
	 */
	public static final int TYPE_PREPAY = 10;
	/**
	 * Multiplier from order amount to coin units, shared by all instances and reset by setPayRate
	 * on every pay.
	 */
	public static int payRate = 10;
	public String orderId;
	static final String TAG = ActivityAdapter.channelTag;
	/**
	 * Null until the first pay call, which binds it to the main looper with this adapter as the
	 * callback.
	 */
	Handler handler;

	/**
	 * The single instance is created only when getInstance first loads this holder class.
	 */
	private static class AdapterHolder {
		private static PayAdapter instance = new PayAdapter();
	}

	public static PayAdapter getInstance() {
		return AdapterHolder.instance;

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Each what value goes to its own handler; unknown values are only logged.
		switch (msg.what) {
		case 10:
			Log.d(TAG, "=>handleMessage TencentConstants.WHAT_QUERY");
			handleQueryMessage(msg);
			break;
		case 11:
			Log.d(TAG, "=>handleMessage TencentConstants.WHAT_BUYCOINS");
			handleBuyCoins(msg);
			break;
		case 12:
			Log.d(TAG, "=>handleMessage TencentConstants.WHAT_BUYGOODS");
			handlePayMessage(msg);
			break;
		default:
			Log.d(TAG, "=>handleMessage default msg.what = " + msg.what);
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	@Override
	public String getPayParams() {
		return null;
	}

	@Override
	public void charge(Activity activity, OrderInfo orderInfo,
			GameRoleInfo roleInfo) {
	}

	@Override
	public void pay(Activity activity, String orderId, String paramsJson,
			OrderInfo orderInfo, GameRoleInfo roleInfo) {
		Log.d(TAG, "=>pay");
		this.paymentInfo = new PaymentInfo();
		paymentInfo.setOrderId(orderId);
		paymentInfo.setOrderInfo(orderInfo);
		this.activity = activity;

		// The handler is created once and reused by every later pay, so all results are handled on
		// the main thread.
		if (handler == null) {
			Looper mainLooper = activity.getMainLooper();
			handler = new Handler(mainLooper, this);
		}

		// The rate is refreshed before the query, so the after-purchase check uses the current
		// channel_rate.
		setPayRate();

		try {
			// A TYPE_PREPAY query; its success leads to showQueryResultView in handleQueryMessage.
			TencentQueryTask task = new TencentQueryTask(activity, TYPE_PREPAY);
			QuickActionManager.getManager().addTask(task);
		} catch (Exception e) {
			Log.e(TAG, "=>pay Exception");
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.PAY);
		}
		Log.d(TAG, "<=pay");
	}

	/**
	 * Any parse failure, or a value of zero or below, falls back to 10: "20" gives 20, while "0"
	 * and "abc" both give 10.
	 */
	private static void setPayRate() {
		try {
			String rate = AppConfig.getInstance().getConfigValue("channel_rate");
			payRate = Integer.parseInt(rate);
			if(payRate <= 0){
				payRate = 10;
			}
		} catch (Exception e) {
			Log.e(TAG, "setPayRate Exception");
			ExUtils.printThrowableInfo(e);
			payRate = 10;
		}
		Log.d(TAG, "=>setPayRate payRate = " + payRate);
	}

	private void handleQueryMessage(Message msg) {
		Log.d(TAG, "=>handleQueryMessage");
		int queryType = msg.arg1;
		int queryResult = msg.arg2;
		
		
		Log.d(TAG, "=>handleQueryMessage queryType = " + queryType + ", queryResult = " + queryResult);
		// queryResult: 21 success, 23 failed, 24 network error; queryType 11 is after payment
		if (queryResult == 21) {
			Log.d(TAG, "=>handleQueryMessage...if success");
			// On success obj must hold a non-null Integer balance, or the unboxing cast throws.
			int balance = (Integer) msg.obj;
			Log.d(TAG, "=>handleQueryMessage...if success balance = " + balance);
			Log.d(TAG, "=>handleQueryMessage...if success amount = " + paymentInfo.getOrderInfo().getAmount());
			if (queryType == TYPE_PREPAY) {
				Log.d(TAG, "=>handleQueryMessage...if success TYPE_PREPAY...showQueryResultView");
				QuickUIHelper.showQueryResultView(activity, paymentInfo, balance, queryType);
			} else if (queryType == 11) {
				// Gives the coins still missing: an amount of 6 at rate 10 with a balance of 45
				// gives 15, so the refresh dialog is shown; a balance of 60 gives 0, so the goods
				// purchase is queued. The cast drops any fraction.
				int actualAmount = (int) (paymentInfo.getOrderInfo().getAmount() * payRate - balance);
				Log.d(TAG, "=>handleQueryMessage...if success TYPE_AFTERPAY actualAmount = " + actualAmount);
				if (actualAmount > 0) {
					Log.d(TAG, "=>handleQueryMessage...if success TYPE_AFTERPAY...showCoinRefreshDialog");
					QuickUIHelper.showCoinRefreshDialog(activity, paymentInfo, balance);
				} else {
					Log.d(TAG, "=>handleQueryMessage...if success TYPE_AFTERPAY...add TencentBuypropsTask");
					TencentBuypropsTask task = new TencentBuypropsTask(activity, paymentInfo);
					QuickActionManager.getManager().addTask(task);
				}

			} else {
				Log.d(TAG, "=>handleQueryMessage...if success...else");
			}
		} else if (queryResult == 23) {
			Log.d(TAG, "=>handleQueryMessage...else if failed or net error");
			// On failure obj carries the error text, which goes into both the notifier call and
			// the toast.
			String errInfo = (String) msg.obj;
			// The string is looked up by name in the host app's package at run time.
			int queryFailedId = activity.getResources().getIdentifier(
					"quick_tencent_query_failed", "string",
					activity.getPackageName());
			if (queryType == TYPE_PREPAY) {
				// The query type is passed as extra info and appended to the toast, so a failed
				// pre-pay check can be told apart from a failed post-purchase one.
				payNotify.onFailed(paymentInfo.getOrderInfo().getCpOrderID(),
						errInfo, "10");
				Toast.makeText(
						activity,
						activity.getString(queryFailedId) + ":" + errInfo + ":10",
						Toast.LENGTH_LONG)
						.show();
			} else if (queryType == 11) {
				payNotify.onFailed(paymentInfo.getOrderInfo().getCpOrderID(),
						errInfo, "11");
				Toast.makeText(
						activity,
						activity.getString(queryFailedId) + ":" + errInfo + ":11",
						Toast.LENGTH_LONG)
						.show();
			} else {
				Log.d(TAG, "=>handleQueryMessage...else if failed or net error...else");
			}
		} else if (queryResult == 24) {
			// A network error only shows a toast; payNotify is not called in this branch.
			Toast.makeText(
					activity,
					"网络问题导致查询余额失败，请检查网络 ",
					Toast.LENGTH_LONG).show();
		} else {
			Log.d(TAG, "=>handleQueryMessage...else");
		}
		Log.d(TAG, "<=handleQueryMessage");
	}

	/**
	 * A successful coin purchase queues the after-purchase query (type 11), whose result comes
	 * back through handleQueryMessage's second branch.
	 */
	private void handleBuyCoins(Message msg) {
		Log.d(TAG, "=>handleBuyCoins");
		int resultType = msg.arg1;
		// 21 success, 22 cancel
		if (resultType == 21) {
			Log.d(TAG, "=>handleBuyCoins...if success");
			TencentQueryTask task = new TencentQueryTask(activity, 11);
			QuickActionManager.getManager().addTask(task);
		} else if (resultType == 22) {
			Log.d(TAG, "=>handleBuyCoins...else if cancel");
			payNotify.onCancel(paymentInfo.getOrderInfo().getCpOrderID());
		} else {
			Log.d(TAG, "=>handleBuyCoins...else failed");
			// Any code other than 21 or 22 counts as failure, with msg.obj cast to String for both
			// the info and the extra text.
			payNotify.onFailed(paymentInfo.getOrderInfo().getCpOrderID(),
					(String) msg.obj, (String) msg.obj);
		}
		Log.d(TAG, "<=handleBuyCoins");
	}

	/**
	 * On success the result dialog is shown, and success is reported only when it is dismissed,
	 * through PayResultDismissListener.
	 */
	private void handlePayMessage(Message msg) {
		Log.d(TAG, "=>handlerPayMessage");
		int code = msg.arg1;
		switch (code) {
		case 21:
			Log.d(TAG, "=>handlerPayMessage...RESULT_SUCCESS");
			QuickUIHelper.showPayResultDial(activity, new PayResultDismissListener(this));
			break;
		case 23:
			Log.d(TAG, "=>handlerPayMessage...RESULT_FAILED");
			payNotify.onFailed(paymentInfo.getOrderInfo().getCpOrderID(),
					"pay error", "");
			break;
		case 24:
			Log.d(TAG, "=>handlerPayMessage...RESULT_NET_ERR");
			// Both failure codes report the fixed text "pay error" with an empty extra; only the
			// network case also shows a toast.
			payNotify.onFailed(paymentInfo.getOrderInfo()
					.getCpOrderID(), "pay error", "");
			Toast.makeText(activity, "连接网络失败，请稍后再试", Toast.LENGTH_LONG)
					.show();
			break;
		default:
			Log.d(TAG, "=>handlerPayMessage...default");
			break;

		}
		Log.d(TAG, "<=handlerPayMessage");
	}

	// 对游戏币充值
	public void buyGameCoin(PaymentInfo paymentInfo, Activity context,
			int saveValue) {
		// saveValue is passed to recharge as its decimal string, for example 15 becomes "15".
		Log.d(TAG, "=>buyGameCoin");
		UserLoginRet loginRet = new UserLoginRet();
		YSDKApi.getLoginRecord(loginRet);
		//获取支付图片
		String saveValueStr = saveValue + "";
		InputStream in = null;
		AssetManager assetManager = context.getAssets();
		try {
			in = assetManager.open("payment_good_q.png");
			// An empty asset stream is treated like a missing file. The game's notifier is called
			// directly rather than through payNotify, and the method returns before recharge.
			if (in.available() <= 0) {
				if(QuickSDK.getInstance().getPayNotifier() != null){
					QuickSDK.getInstance().getPayNotifier().onFailed(paymentInfo.getOrderInfo().getCpOrderID(), "get png failed", "");
				}
				Log.d(TAG, "=>buyGameCoin read assets/payment_good_q.png failed , please check it");
				return;
			}
		} catch (Exception e) {
			Log.e(TAG, "=>buyGameCoin Exception = " + e.getMessage());
			e.printStackTrace();
			if(QuickSDK.getInstance().getPayNotifier() != null){
				QuickSDK.getInstance().getPayNotifier().onFailed(paymentInfo.getOrderInfo().getCpOrderID(), "get png failed", "");
			}
			return;
		}
		// The asset is decoded and re-encoded as PNG bytes, and that byte array is what recharge
		// receives.
		Bitmap bmp = BitmapFactory.decodeStream(in);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] buffer = baos.toByteArray();
		Log.d(TAG, "=>buyGameCoin...recharge saveValue = " + saveValueStr);
		// The callback is given this paymentInfo so the recharge result is tied to the order being
		// paid.
		YSDKApi.recharge("1", saveValueStr, false, buffer, "ysdkExt",
				new YsdkPayCallback(paymentInfo));
		Log.d(TAG, "<=buyGameCoin");
	}

	public TenPayNotify getPayNotify() {
		return payNotify;
	}

	public PaymentInfo getCurrentPayInfo() {
		return paymentInfo;
	}

	public Handler getHandler() { return handler; }

	/**
	 * Posting to the handler makes the success report run on the main looper; handler exists only
	 * after pay has run once.
	 */
	public void onDelayPaymentSuccess(DelayPaymentTask task) {
		handler.post(new PayAdapterDelaySuccess(this, task));
	}

	/**
	 * Delayed orders are handed to DelayPaymentManager rather than handled here.
	 */
	public void onNewDelayOrder(DelayPaymentTask task) {
		Log.d(TAG, "=>onNewDelayOrder");
		DelayPaymentManager.getInstance().addTask(task);
	}
}
