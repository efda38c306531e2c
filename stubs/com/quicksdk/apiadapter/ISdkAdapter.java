package com.quicksdk.apiadapter;

import android.app.Activity;

/** Stand-in for the aggregation SDK framework's interface: the channel's init and exit adapter. */
public interface ISdkAdapter {
	void checkUpdate(Activity activity);

	void exit(Activity activity);

	String getChannelSdkVersion();

	String getSdkSubVersion();

	void init(Activity activity);

	boolean isShowExitDialog();
}
