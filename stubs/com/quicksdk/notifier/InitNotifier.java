package com.quicksdk.notifier;

/** Stand-in for the aggregation SDK framework's callback: the channel's init result. */
public interface InitNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
