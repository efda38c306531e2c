package com.quicksdk;

import android.app.Application;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

/**
 * Stand-in for the aggregation SDK framework's Application: loads the framework's config and
 * hands this Context to the channel's ActivityAdapter.
 */
public class QuickSdkApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.getInstance().init(this);
		((IActivityAdapter) QuickSDK.getInstance().getAdapter("ActivityAdapter")).onApplicationInit(this);
	}
}
