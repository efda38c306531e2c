/*
 * Forwards Android activity lifecycle events from the host framework to YSDKApi and remembers the
 * most recent non-null activity it saw, which getCtx and getResource then use. onApplicationInit
 * must run first, because it stores the application context for getResId and sets channelTag, the
 * log tag used here and by ExtendAdapter. onCreate also gives YSDKApi the launching intent and
 * sets its bugly and user listeners. One shared instance is reached through getInstance.
 */
package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.tencent.callback.YsdkCallback;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;

public class ActivityAdapter implements IActivityAdapter
{
	/**
	 * Set only in onApplicationInit, so getResId must not run before that call or it dereferences
	 * null.
	 */
	private static Context appContext;
	/**
	 * Holds the last non-null activity passed to a lifecycle callback. It is null until one
	 * arrives, and onNewIntent never changes it.
	 */
	private Activity currentActivity;
	/**
	 * Stays empty until onApplicationInit builds it from the channel name config value, so any
	 * earlier log uses an empty tag.
	 */
	public static String channelTag = "";

	/**
	 * The holder idiom builds INSTANCE the first time getInstance touches this class, and JVM
	 * class initialization guards that creation.
	 */
	private static class AdapterHolder
	{
		private static final ActivityAdapter INSTANCE = new ActivityAdapter();
	}

	public static ActivityAdapter getInstance()
	{
		return AdapterHolder.INSTANCE;
	}

	/**
	 * Resolves by (name, type) in the application package; getIdentifier returns 0 when no such
	 * resource exists.
	 */
	public static int getResId(String name, String type)
	{
		return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
	}

	public Activity getCtx() {
		return currentActivity;
	}

	/**
	 * Takes (type, name), the reverse order of getResId, and resolves against currentActivity,
	 * which must already be set.
	 */
	public int getResource(String type,String name) {
		return currentActivity.getResources().getIdentifier(name,type,currentActivity.getPackageName());
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		Log.d(channelTag, "=>onActivityResult activity = " + activity + ", requestCode = " + requestCode
				+ ", resultCode = " + resultCode);

		if (activity != null)
		{
			currentActivity = activity;
		}

		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onApplicationInit(Context context)
	{
		Log.d(channelTag, "=>onApplicationInit context = " + context);

		channelTag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");

		ActivityAdapter.appContext = context;
	}

	@Override
	public void onCreate(Activity activity)
	{
		Log.d(channelTag, "=>onCreate activity = " + activity);

		// YSDKApi.onCreate runs before the launching intent is handled and before the listeners
		// are attached.
		YSDKApi.onCreate(activity);
		YSDKApi.handleIntent(activity.getIntent());
		YSDKApi.setBuglyListener(SdkAdapter.getInstance());
		YSDKApi.setUserListener(new YsdkCallback(activity));

		if (activity != null)
		{
			currentActivity = activity;
		}
	}

	@Override
	public void onDestroy(Activity activity)
	{
		Log.d(channelTag, "=>onDestroy activity = " + activity);

		if (activity != null)
		{
			currentActivity = activity;
		}

		YSDKApi.onDestroy(activity);
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		Log.d(channelTag, "=>onNewIntent activity = " + intent);

		YSDKApi.handleIntent(intent);
	}

	@Override
	public void onPause(Activity activity)
	{
		Log.d(channelTag, "=>onPause activity = " + activity);

		if (activity != null)
		{
			currentActivity = activity;
		}

		YSDKApi.onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		Log.d(channelTag, "=>onRestart activity = " + activity);

		if (activity != null) {
			currentActivity = activity;
		}

		YSDKApi.onRestart(activity);
	}

	@Override
	public void onResume(Activity activity)
	{
		Log.d(channelTag, "=>onResume activity = " + activity);

		if (activity != null)
		{
			currentActivity = activity;
		}

		YSDKApi.onResume(activity);
	}

	/**
	 * Only records the activity; unlike the other lifecycle callbacks, it makes no YSDKApi call.
	 */
	@Override
	public void onStart(Activity activity)
	{
		Log.d(channelTag, "=>onStart activity = " + activity);

		if (activity != null)
		{
			currentActivity = activity;
		}
	}

	@Override
	public void onStop(Activity activity)
	{
		Log.d(channelTag, "=>onStop activity = " + activity);

		if (activity != null)
		{
			currentActivity = activity;
		}

		YSDKApi.onStop(activity);
	}
}
