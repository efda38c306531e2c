/*
 * Bridges YSDK's user events to the adapter. OnLoginNotify moves onto the activity's UI thread,
 * always dismisses the login view first, then picks a branch by flag. OnWakeupNotify runs on the
 * caller's thread and only compares the wake-up account with YSDKApi's stored login record.
 */
package com.quicksdk.apiadapter.tencent.callback;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.UserAdapter;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * Receives YSDK's login and wake-up results and routes them to UserAdapter on the activity's UI
 * thread. Flag 0 logs in; 1004/1005 (QQ) and 2000/2001 (WX) mean the app is missing or too old and
 * get an error dialog; any other flag logs out and reports failure.
 */
public class YsdkCallback implements UserListener {

	private static final String TAG = ActivityAdapter.channelTag;
	private final Activity activity;

	public YsdkCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void OnLoginNotify(final UserLoginRet ret) {
		Log.d(TAG, "=>OnLoginNotify flag = " + ret.flag + ", msg = " + ret.msg);
		// The branches show dialogs and change login state, which needs the UI thread;
		// runOnUiThread runs the body at once when already on it and posts it otherwise.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UserAdapter userAdapter = UserAdapter.getInstance();
				userAdapter.dismissLoginView();
				switch (ret.flag) {
				case 0:
					userAdapter.letUserLogin();
					break;
				case 1004:
				case 1005:
				case 2000:
				case 2001:
					// Both failure branches clear the logging-in flag; the success branch does not
					// touch it here.
					userAdapter.setOnLogining(false);
					userAdapter.showLoginErrorDialog(ret);
					break;
				default:
					userAdapter.setOnLogining(false);
					userAdapter.letUserLogout();
					// The game may not have set a login notifier; without one the failure is only
					// logged, not reported.
					if (QuickSDK.getInstance().getLoginNotifier() != null) {
						QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
					}
					break;
				}
			}
		});
	}

	/**
	 * A platform app started the game with an account; another account than the logged-in one
	 * asks the user what to do.
	 */
	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		Log.d(TAG, "=>OnWakeupNotify open_id = " + ret.open_id);
		UserLoginRet record = new UserLoginRet();
		YSDKApi.getLoginRecord(record);
		// A record flag other than 0 means nobody is logged in, and the wake-up is then ignored.
		if (record.flag == 0 && !record.open_id.equals(ret.open_id)) {
			UserAdapter.getInstance().showDiffLogin();
		}
	}
}
