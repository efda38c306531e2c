/*
 * run asks for the balance and reports by message. The static request is the shared HTTP step that
 * TencentBuypropsTask also uses; it reads the login record afresh on every call, so each request
 * carries the current account.
 */
package com.quicksdk.apiadapter.tencent.task;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.PayAdapter;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the pay server for the user's game coin balance and posts the answer to PayAdapter's
 * handler as what 10, arg1 the query type: arg2 21 with the Integer balance in obj, 23 with the
 * server's message, 24 when no answer came.
 */
public class TencentQueryTask implements Runnable {

	private static final String TAG = ActivityAdapter.channelTag;
	private final Activity activity;
	/**
	 * Echoed back as arg1 so the handler can tell which query answered, such as 11 from the
	 * refresh dialog.
	 */
	private final int type;

	public TencentQueryTask(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		Log.d(TAG, "=>TencentQueryTask type = " + type + ", activity = " + activity);
		Handler handler = PayAdapter.getInstance().getHandler();
		try {
			JSONObject answer = request("balance", "");
			if (answer.getInt("ret") == 0) {
				handler.obtainMessage(10, type, 21, answer.getInt("balance")).sendToTarget();
			} else {
				handler.obtainMessage(10, type, 23, answer.optString("msg")).sendToTarget();
			}
		} catch (Exception e) {
			Log.e(TAG, "=>TencentQueryTask no answer: " + e);
			handler.obtainMessage(10, type, 24).sendToTarget();
		}
	}

	/**
	 * Sends one request to the pay server at the tencent_pay_url setting, with the login record's
	 * open_id, token, pf and pf_key and the extra query params, and returns its JSON answer.
	 */
	static JSONObject request(String action, String params) throws IOException, JSONException {
		// Read per request rather than cached, so a logout or account switch between query and
		// purchase changes what is sent.
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		// params must start with "&", as buy_props passes "&amt=60&billno=order-1"; the balance
		// query passes none.
		URL url = new URL(AppConfig.getInstance().getConfigValue("tencent_pay_url") + "/" + action
				+ "?openid=" + URLEncoder.encode(ret.open_id, "UTF-8")
				+ "&openkey=" + URLEncoder.encode(ret.getAccessToken(), "UTF-8")
				+ "&pf=" + URLEncoder.encode(ret.pf, "UTF-8")
				+ "&pfkey=" + URLEncoder.encode(ret.pf_key, "UTF-8") + params);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Connect and read each give up after 10 seconds, which surfaces as an IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// On an HTTP error status getInputStream throws, so error statuses count as no answer
			// too.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				body.write(buf, 0, len);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			// Runs on both the return path and the thrown path.
			conn.disconnect();
		}
	}
}
