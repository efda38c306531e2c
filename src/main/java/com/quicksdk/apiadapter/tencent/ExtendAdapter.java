/*
 * Exposes extra channel functions by numeric code. Only code 101 is handled, and it opens
 * QuickTencentWebActivity as the forum page; isFunctionSupported reports that same single code.
 */
package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.apiadapter.ui.QuickTencentWebActivity;

public class ExtendAdapter implements IExtendAdapter
{
	/**
	 * Copies channelTag once, when this class is initialized. If that happens before
	 * ActivityAdapter.onApplicationInit, the tag stays empty for good.
	 */
	private final static String logTag = ActivityAdapter.channelTag;

	private static class AdapterHolder
	{
		private static final ExtendAdapter INSTANCE = new ExtendAdapter();
	}

	public static ExtendAdapter getInstance()
	{
		return AdapterHolder.INSTANCE;
	}

	@Override
	public String callFunction(Activity activity, int funcType)
	{
		Log.d(logTag, "=>callFunction activity = " + activity + ", funcType = " + funcType);

		// Stays empty for code 101; any other code replaces it with the failure message.
		String result = "";

		switch (funcType)
		{
			case 101: // enter BBS
				Log.d(logTag, "=>callFunction FuncType.ENTER_BBS");
				Intent intent = new Intent(activity, QuickTencentWebActivity.class);
				activity.startActivity(intent);
				break;
			default:
				Log.d(logTag, "=>callFunction Failed, no such function");
				result = "Failed, no such function";
				break;
		}

		return result;
	}

	@Override
	public boolean isFunctionSupported(int funcType)
	{
		Log.d(logTag, "=>isFunctionSupported funcType = " + funcType);

		boolean result = false;

		// Keep these cases in step with callFunction, so that every code reported as supported is
		// one callFunction can run.
		switch (funcType)
		{
			case 101: // enter BBS
				Log.d(logTag, "=>isFunctionSupported ENTER_BBS return true");
				result = true;
				break;
			default:
				Log.d(logTag, "=>isFunctionSupported return false");
				result = false;
				break;
		}

		return result;
	}
}
