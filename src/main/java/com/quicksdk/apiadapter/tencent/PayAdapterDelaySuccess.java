/*
 * Runnable posted by PayAdapter.onDelayPaymentSuccess that reports a delayed order's success
 * through the adapter's TenPayNotify. It takes the order id, cp order id and extras from the task,
 * not from the adapter's current paymentInfo.
 */
package com.quicksdk.apiadapter.tencent;

import android.util.Log;

import com.quicksdk.apiadapter.tencent.task.DelayPaymentTask;

class PayAdapterDelaySuccess implements Runnable {
    final PayAdapter payAdapter;
    private final DelayPaymentTask task;

    PayAdapterDelaySuccess(PayAdapter payAdapter, DelayPaymentTask task) {
        this.payAdapter = payAdapter;
        this.task = task;
    }

    @Override
    public void run() {
        Log.d(PayAdapter.TAG, "=>onDelayPaymentSuccess run");
        payAdapter.payNotify.onSuccess(task.getOrderId(),
                task.getOrderInfo().getCpOrderID(),
                task.getOrderInfo().getExtrasParams());
    }
}
