package com.quicksdk.notifier;

/** Stand-in for the aggregation SDK framework's callback: the exit result. */
public interface ExitNotifier {
	void onSuccess();
}
