package com.quicksdk.ex;

import android.util.Log;

/** Stand-in for the aggregation SDK framework's error log. */
public class ExUtils {
	public static void printThrowableInfo(Throwable throwable) {
		Log.e("quicksdk", Log.getStackTraceString(throwable));
	}
}
