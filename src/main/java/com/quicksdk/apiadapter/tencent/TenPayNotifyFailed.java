/*
 * Carries a failed order's id, message and code to the game's registered pay notifier. If no
 * notifier is set when it runs, nothing is delivered or logged.
 */
package com.quicksdk.apiadapter.tencent;

import android.util.Log;

import com.quicksdk.QuickSDK;

class TenPayNotifyFailed implements Runnable {
    final TenPayNotify notify;
    private final String orderId;
    private final String errorCode;
    private final String errorMessage;

    /**
     * The message comes before the code here, matching TenPayNotify.onFailed's failedInfo then
     * extraInfo, and run passes them on in that same order.
     */
    TenPayNotifyFailed(TenPayNotify notify, String orderId, String errorMessage, String errorCode) {
        this.notify = notify;
        this.orderId = orderId;
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // 在主线程中执行回调通知
        if(QuickSDK.getInstance().getPayNotifier() != null){
            Log.d(PayAdapter.TAG, "=>TenPayNotify onFailed...run onFailed");
            QuickSDK.getInstance().getPayNotifier().onFailed(orderId, errorMessage, errorCode);
        }
    }
}
