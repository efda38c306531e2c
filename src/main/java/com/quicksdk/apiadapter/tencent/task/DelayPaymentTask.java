/*
 * Immutable snapshot of an order's id and OrderInfo, built when a purchase goes unanswered.
 */
package com.quicksdk.apiadapter.tencent.task;

import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.quicksdk.entity.OrderInfo;

/** An order whose buy-props request got no answer, kept for DelayPaymentManager to retry. */
public class DelayPaymentTask {
	private final String orderId;
	private final OrderInfo orderInfo;

	/**
	 * Copies the two references now, so later setter calls on the PaymentInfo do not change what
	 * is retried.
	 */
	public DelayPaymentTask(PaymentInfo paymentInfo) {
		this.orderId = paymentInfo.getOrderId();
		this.orderInfo = paymentInfo.getOrderInfo();
	}

	public String getOrderId() {
		return orderId;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}
}
