package com.tencent.ysdk.module.user;

/** Stand-in for the channel SDK's wake-up: the account that a platform app started the game with. */
public class WakeupRet {
	public String open_id = "";
}
