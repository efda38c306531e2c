package com.tencent.ysdk.module.bugly;

/** Stand-in for the channel SDK's crash report callback. */
public interface BuglyListener {
	byte[] OnCrashExtDataNotify();

	String OnCrashExtMessageNotify();
}
