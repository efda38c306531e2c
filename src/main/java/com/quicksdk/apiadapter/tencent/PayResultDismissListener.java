/*
 * Reports success only when the pay-result dialog closes. It reads the order from the adapter's
 * paymentInfo at dismiss time, not when the dialog was shown.
 */
package com.quicksdk.apiadapter.tencent;

import android.content.DialogInterface;
import android.util.Log;

class PayResultDismissListener implements DialogInterface.OnDismissListener {
  final PayAdapter payAdapter;

  PayResultDismissListener(PayAdapter payAdapter) {
    this.payAdapter = payAdapter;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    Log.d(PayAdapter.TAG, "=>handlerPayMessage...RESULT_SUCCESS...onDismiss");
    payAdapter.payNotify.onSuccess(payAdapter.paymentInfo.getOrderId(), payAdapter.paymentInfo
        .getOrderInfo().getCpOrderID(), payAdapter.paymentInfo.getOrderInfo().getExtrasParams());
  }
}
