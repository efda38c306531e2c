package com.tencent.ysdk.module.user;

/** Stand-in for the channel SDK's login record. */
public class UserLoginRet {
	public int ret;
	public int flag;
	public String msg = "";
	public int platform;
	public String open_id = "";
	public String access_token = "";
	public String pf = "";
	public String pf_key = "";

	public String getAccessToken() {
		return access_token;
	}
}
