package com.quicksdk.notifier;

/** Stand-in for the aggregation SDK framework's callback: the logout result. */
public interface LogoutNotifier {
	void onSuccess();
}
