package com.quicksdk.ex;

import android.util.Log;

/**
 * Stand-in for the aggregation SDK framework's error reporting; with no report server here, it
 * logs the report.
 */
public class ExCollector {
	public static void reportError(Throwable throwable, ExNode node) {
		Log.e("quicksdk", "error report at " + node + ": " + throwable);
	}
}
