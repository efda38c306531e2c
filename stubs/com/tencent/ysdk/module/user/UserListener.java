package com.tencent.ysdk.module.user;

/** Stand-in for the channel SDK's sign-in callback. */
public interface UserListener {
	void OnLoginNotify(UserLoginRet ret);

	void OnWakeupNotify(WakeupRet ret);
}
