package com.quicksdk.apiadapter;

import android.app.Activity;

/** Stand-in for the aggregation SDK framework's interface: the channel's extra functions. */
public interface IExtendAdapter {
	String callFunction(Activity activity, int funcType);

	boolean isFunctionSupported(int funcType);
}
