package com.quicksdk.net;

import android.app.Activity;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

/**
 * Stand-in for the aggregation SDK framework's sign-in verification (a sign-in service, not
 * rebuilt): it accepts the channel's user and hands it to the notifier.
 */
public class Connect {
	private static final Connect INSTANCE = new Connect();

	public static Connect getInstance() {
		return INSTANCE;
	}

	public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
		notifier.onSuccess(userInfo);
	}
}
