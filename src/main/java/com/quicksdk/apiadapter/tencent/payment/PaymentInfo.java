/*
 * Mutable holder passed along the pay flow; both fields stay null until their setters are called.
 */
package com.quicksdk.apiadapter.tencent.payment;

import com.quicksdk.entity.OrderInfo;

/** The order being paid: the aggregation SDK's order id and the game's OrderInfo. */
public class PaymentInfo {
	/**
	 * Sent to the pay server as the buy_props billno.
	 */
	private String orderId;
	private OrderInfo orderInfo;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}
}
