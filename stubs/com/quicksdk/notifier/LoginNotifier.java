package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/** Stand-in for the aggregation SDK framework's callback: the login result. */
public interface LoginNotifier {
	void onSuccess(UserInfo userInfo);

	void onCancel();

	void onFailed(String message, String trace);
}
