/*
 * Forwards cancel, failure and success results to the game by wrapping each in a Runnable and
 * passing it to the adapter activity's runOnUiThread. The game's callbacks therefore run on the
 * main thread whichever thread reported the result, and the adapter's activity must already be set
 * by pay.
 */
package com.quicksdk.apiadapter.tencent;

import android.util.Log;

import com.quicksdk.notifier.PayNotifier;

public class TenPayNotify implements PayNotifier {
    final PayAdapter payAdapter;

    public TenPayNotify(PayAdapter payAdapter) {
        this.payAdapter = payAdapter;
    }

    @Override
    public void onCancel(String orderId) {
        Log.d(PayAdapter.TAG, "=>TenPayNotify onCancel");
        payAdapter.activity.runOnUiThread(new TenPayNotifyCancel(this, orderId));
    }

    @Override
    public void onFailed(String orderId, String failedInfo, String extraInfo) {
        Log.d(PayAdapter.TAG, "=>TenPayNotify onFailed");
        // failedInfo becomes the runnable's errorMessage and extraInfo its errorCode.
        payAdapter.activity.runOnUiThread(new TenPayNotifyFailed(this, orderId, failedInfo, extraInfo));
    }

    @Override
    public void onSuccess(String orderId, String cpOrderId, String extrasParams) {
        Log.d(PayAdapter.TAG, "=>TenPayNotify onSuccess");
        payAdapter.activity.runOnUiThread(new TenPayNotifySuccess(this, orderId, cpOrderId, extrasParams));
    }
}
