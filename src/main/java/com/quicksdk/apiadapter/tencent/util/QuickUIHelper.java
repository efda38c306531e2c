/*
 * Builds the AlertDialogs of the pay flow on the given activity. Their buttons either queue
 * network tasks on QuickActionManager, hand a shortfall to PayAdapter.buyGameCoin, or report
 * cancel through PayAdapter's pay notifier. Callers must be on the UI thread, since the dialogs
 * are shown at once.
 */
package com.quicksdk.apiadapter.tencent.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.PayAdapter;
import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.quicksdk.apiadapter.tencent.task.QuickActionManager;
import com.quicksdk.apiadapter.tencent.task.TencentBuypropsTask;
import com.quicksdk.apiadapter.tencent.task.TencentQueryTask;

/**
 * The pay flow's dialogs. Cancel in the balance and refresh dialogs reports the order as
 * cancelled.
 */
public class QuickUIHelper {

	private static final String TAG = ActivityAdapter.channelTag;

	/**
	 * Shows the coins the order needs beside the balance. Pay buys the props when the balance
	 * covers them, else recharges the shortfall.
	 */
	public static void showQueryResultView(final Activity activity, final PaymentInfo paymentInfo,
			final int balance, int queryType) {
		// Same formula the purchase uses, so the amount shown matches the amount deducted.
		final int coins = TencentBuypropsTask.coinsFor(paymentInfo.getOrderInfo());
		Log.d(TAG, "=>showQueryResultView queryType = " + queryType + ", coins = " + coins + ", balance = " + balance);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		// Fills in the goods name, the coins and the balance, in that order.
		builder.setMessage(String.format("购买%s需要%d游戏币，您的游戏币余额为%d",
				paymentInfo.getOrderInfo().getGoodsName(), coins, balance));
		builder.setNegativeButton("取消", cancelListener(paymentInfo));
		builder.setPositiveButton("支付", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With 60 coins needed, a balance of 100 buys at once and 45 recharges 60 − 45 =
				// 15; an equal balance buys, since the test is >=.
				if (balance >= coins) {
					QuickActionManager.getManager().addTask(new TencentBuypropsTask(activity, paymentInfo));
				} else {
					PayAdapter.getInstance().buyGameCoin(paymentInfo, activity, coins - balance);
				}
			}
		});
		builder.create().show();
	}

	/**
	 * After a recharge the balance still falls short, as when the coins have not arrived yet:
	 * refresh queries it again.
	 */
	public static void showCoinRefreshDialog(final Activity activity, PaymentInfo paymentInfo, int balance) {
		Log.d(TAG, "=>showCoinRefreshDialog balance = " + balance);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage(String.format("您的游戏币余额为%d，充值的游戏币可能尚未到账，请稍后刷新", balance));
		builder.setNegativeButton("取消", cancelListener(paymentInfo));
		builder.setPositiveButton("刷新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Type 11 comes back as arg1 of what 10, marking the answer as a refresh.
				QuickActionManager.getManager().addTask(new TencentQueryTask(activity, 11));
			}
		});
		builder.create().show();
	}

	/** Tells the user the props were bought; the listener reports when the dialog goes. */
	public static void showPayResultDial(Activity activity, DialogInterface.OnDismissListener listener) {
		Log.d(TAG, "=>showPayResultDial");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("支付成功");
		// A null listener still dismisses the dialog on click, which fires the dismiss listener.
		builder.setPositiveButton("确定", null);
		AlertDialog alertDialog = builder.create();
		// Set on the dialog, not the button, so a back-button or outside-touch dismissal reports
		// too.
		alertDialog.setOnDismissListener(listener);
		alertDialog.show();
	}

	private static DialogInterface.OnClickListener cancelListener(final PaymentInfo paymentInfo) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel reports the game's cp order id, not the aggregation order id.
				PayAdapter.getInstance().getPayNotify().onCancel(paymentInfo.getOrderInfo().getCpOrderID());
			}
		};
	}
}
