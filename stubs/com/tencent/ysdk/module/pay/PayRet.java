package com.tencent.ysdk.module.pay;

/** Stand-in for the channel SDK's recharge result. */
public class PayRet {
	public static final int PAYSTATE_PAYSUCC = 0;
	public static final int PAYSTATE_PAYCANCEL = 1;
	public static final int PAYSTATE_PAYERROR = 2;

	public int ret;
	public int payState;
	public String msg = "";
}
