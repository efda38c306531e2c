package com.quicksdk.notifier;

/** Stand-in for the aggregation SDK framework's callback: the payment result. */
public interface PayNotifier {
	void onSuccess(String orderId, String cpOrderId, String extrasParams);

	void onCancel(String cpOrderId);

	void onFailed(String cpOrderId, String message, String trace);
}
