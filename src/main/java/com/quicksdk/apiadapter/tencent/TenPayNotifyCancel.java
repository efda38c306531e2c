/*
 * Passes a cancelled order id to the game's registered pay notifier. If no notifier is registered
 * when the runnable runs, the cancel is dropped without logging.
 */
package com.quicksdk.apiadapter.tencent;

import android.util.Log;

import com.quicksdk.QuickSDK;

class TenPayNotifyCancel implements Runnable {
    final TenPayNotify notify;
    private final String orderId;

    TenPayNotifyCancel(TenPayNotify notify, String orderId) {
        this.notify = notify;
        this.orderId = orderId;
    }

    @Override
    public void run() {
//在主线程中执行回调通知
        if(QuickSDK.getInstance().getPayNotifier() != null){
            Log.d(PayAdapter.TAG, "=>TenPayNotify onCancel...run onCancel");
            QuickSDK.getInstance().getPayNotifier().onCancel(orderId);
        }
    }
}
