/*
 * Delivers an order id, cp order id and extras to the registered pay notifier's onSuccess on the
 * UI thread. If no notifier is registered at run time, the success is not delivered and nothing
 * here retries it.
 */
package com.quicksdk.apiadapter.tencent;

import android.util.Log;

import com.quicksdk.QuickSDK;

class TenPayNotifySuccess implements Runnable {
    final TenPayNotify notify;
    private final String extrasParams;
    private final String orderId;
    private final String cpOrderId;

    /**
     * The argument order matches PayNotifier.onSuccess, so the values pass through unchanged.
     */
    TenPayNotifySuccess(TenPayNotify notify, String orderId, String cpOrderId, String extrasParams) {
        this.notify = notify;
        this.orderId = orderId;
        this.cpOrderId = cpOrderId;
        this.extrasParams = extrasParams;
    }

    @Override
    public void run() {
        //在主线程中执行回调通知
        if(QuickSDK.getInstance().getPayNotifier() != null){
            Log.d(PayAdapter.TAG, "=>TenPayNotify onSuccess...run onSuccess");
            QuickSDK.getInstance().getPayNotifier().onSuccess(orderId, cpOrderId,
                    extrasParams);
        }
    }
}
