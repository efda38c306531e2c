/*
 * Turns one YSDK recharge result into one message on PayAdapter's handler, so the result is
 * handled on that handler's thread rather than in the listener.
 */
package com.quicksdk.apiadapter.tencent.callback;

import android.os.Message;
import android.util.Log;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.PayAdapter;
import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

/**
 * Passes YSDK's game coin recharge result to PayAdapter's handler as what 11: arg1 21 paid, 22
 * cancelled, 23 failed with the message String in obj.
 */
public class YsdkPayCallback implements PayListener {

	private static final String TAG = ActivityAdapter.channelTag;
	private final PaymentInfo paymentInfo;

	public YsdkPayCallback(PaymentInfo paymentInfo) {
		this.paymentInfo = paymentInfo;
	}

	@Override
	public void OnPayNotify(PayRet ret) {
		Log.d(TAG, "=>OnPayNotify orderId = " + paymentInfo.getOrderId() + ", ret = " + ret.ret
				+ ", payState = " + ret.payState);
		Message msg = PayAdapter.getInstance().getHandler().obtainMessage(11);
		// Success needs both ret 0 and PAYSUCC. A cancelled state maps to 22 whatever ret is;
		// everything else, such as ret 1 with PAYSUCC, maps to 23.
		if (ret.ret == 0 && ret.payState == PayRet.PAYSTATE_PAYSUCC) {
			msg.arg1 = 21;
		} else if (ret.payState == PayRet.PAYSTATE_PAYCANCEL) {
			msg.arg1 = 22;
		} else {
			msg.arg1 = 23;
			msg.obj = ret.msg;
		}
		msg.sendToTarget();
	}
}
