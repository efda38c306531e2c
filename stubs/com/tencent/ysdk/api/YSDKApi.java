package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.UUID;

/**
 * Stand-in for the channel SDK's entry point (a sign-in and billing service, not rebuilt). Login
 * signs in at once on the platform asked for and keeps one login record; a platform app that
 * starts the game with an "open_id" extra wakes it up with that account; recharge answers unpaid
 * unless a test's own call sets another answer. Lifecycle calls only log that they arrived.
 */
public class YSDKApi {
	private static final String TAG = "YSDK";
	private static UserListener userListener;
	private static UserLoginRet record;
	private static int rechargeState = PayRet.PAYSTATE_PAYERROR;

	public static void onCreate(Activity activity) {
		Log.d(TAG, "onCreate " + activity);
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume " + activity);
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause " + activity);
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop " + activity);
	}

	public static void onRestart(Activity activity) {
		Log.d(TAG, "onRestart " + activity);
	}

	public static void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy " + activity);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode);
	}

	public static void handleIntent(Intent intent) {
		Log.d(TAG, "handleIntent " + intent);
		String openId = intent == null ? null : intent.getStringExtra("open_id");
		if (openId != null && userListener != null) {
			WakeupRet ret = new WakeupRet();
			ret.open_id = openId;
			userListener.OnWakeupNotify(ret);
		}
	}

	public static void setBuglyListener(BuglyListener listener) {
		Log.d(TAG, "setBuglyListener " + listener);
	}

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	public static void login(ePlatform platform) {
		// Unlike YSDK, whose login hands over to the QQ or WeChat app and reports back later, this
		// stub makes up an account at once.
		UserLoginRet ret = new UserLoginRet();
		ret.platform = platform.val();
		ret.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		ret.access_token = UUID.randomUUID().toString().replace("-", "");
		ret.pf = "android-" + platform.name().toLowerCase();
		ret.pf_key = UUID.randomUUID().toString().replace("-", "");
		record = ret;
		if (userListener != null) {
			UserLoginRet answer = new UserLoginRet();
			getLoginRecord(answer);
			userListener.OnLoginNotify(answer);
		}
	}

	/** Copies the login record into ret; without one, ret and flag stay non-zero. */
	public static void getLoginRecord(UserLoginRet ret) {
		if (record == null) {
			ret.ret = 1;
			ret.flag = 1;
			ret.msg = "not logged in";
			return;
		}
		ret.ret = 0;
		ret.flag = 0;
		ret.msg = "";
		ret.platform = record.platform;
		ret.open_id = record.open_id;
		ret.access_token = record.access_token;
		ret.pf = record.pf;
		ret.pf_key = record.pf_key;
	}

	public static String getPf() {
		return record == null ? "" : record.pf;
	}

	public static String getPfKey() {
		return record == null ? "" : record.pf_key;
	}

	public static void logout() {
		record = null;
	}

	public static boolean switchUser(boolean useWakeupAccount) {
		return false;
	}

	public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
			String ysdkExt, PayListener listener) {
		Log.d(TAG, "recharge " + saveValue + " coins, image " + appResData.length + " bytes");
		// Unlike YSDK, whose recharge opens its payment screen, this stub answers the listener at
		// once with the stored payState.
		PayRet ret = new PayRet();
		ret.payState = rechargeState;
		ret.ret = rechargeState == PayRet.PAYSTATE_PAYSUCC ? 0 : 1;
		ret.msg = rechargeState == PayRet.PAYSTATE_PAYSUCC ? "" : "unpaid";
		listener.OnPayNotify(ret);
	}

	/** For tests only: the payState that recharge answers with from now on. */
	public static void setRechargeResult(int payState) {
		rechargeState = payState;
	}
}
