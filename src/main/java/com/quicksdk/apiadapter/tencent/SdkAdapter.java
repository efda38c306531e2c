/*
 * Adapts Tencent's YSDK to QuickSDK's channel-level SDK interface. init reads the bundled
 * ysdkconf.ini asset, turns on QuickSDK debug mode when one exact YSDK_URL line appears, sets the
 * inited flag and reports the outcome through QuickSDK's init notifier. exit only reports success
 * to the exit notifier, and the Bugly crash callbacks attach no extra data. One shared instance
 * comes from a holder class, and the static platform field is written by UserAdapter when a login
 * starts.
 */
package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * As a Bugly listener it returns null from both crash callbacks, so crash reports get no extra
 * message or data.
 */
public class SdkAdapter implements ISdkAdapter,BuglyListener{

	private static final String TAG = ActivityAdapter.channelTag;
	private boolean inited;

	public SdkAdapter() {

	}

	/**
	 * 静态内部类实现单例
	 */
	public static SdkAdapter getInstance() {
		// The holder class is loaded only on the first call, and JVM class initialization makes
		// creating the instance thread-safe.
		return AdapterHolder.INSTANCE;
	}

	private static class AdapterHolder {
		static SdkAdapter INSTANCE = new SdkAdapter();
	}

	Activity activity;
	AlertDialog alertDialog;

	/**
	 * Holds the ePlatform value of the login most recently started by UserAdapter.startTenLogin,
	 * and is None until then.
	 */
	public static int platform = ePlatform.None.val();

	@Override
	public byte[] OnCrashExtDataNotify() {
		return null;
	}

	@Override
	public String OnCrashExtMessageNotify() {
		return null;
	}

	@Override
	public void checkUpdate(Activity activity) {
		
	}

	@Override
	public void exit(Activity activity) {
		Log.d(TAG, "=>exit");
		
		try{
			// No exit dialog is shown (isShowExitDialog is false), so exit only reports success;
			// an exception is reported to ExCollector under the EXIT node rather than to the
			// notifier.
			if(QuickSDK.getInstance().getExitNotifier()!=null){
				//执行回调
				Log.d(TAG, "=>exit onSuccess");
				QuickSDK.getInstance().getExitNotifier().onSuccess();
			}
			
		} catch (Exception e) {
			Log.e(TAG, "=>exit Exception");
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.EXIT);
		}
		Log.d(TAG, "<=exit");
	}
	
	public Activity getActivity() {
		return activity;
	}
	@Override
	public String getChannelSdkVersion() {
		return "1.3.2";
	}

	@Override
	public String getSdkSubVersion() {
		return "44";
	}

	@Override
	public void init(Activity activity) {
		
		Log.d(TAG, "=>init");
		// Without an activity the assets cannot be opened, so init fails at once and inited stays
		// false.
		if (activity == null) {
			Log.d(TAG, "=>init error, context is null");
			if (QuickSDK.getInstance().getInitNotifier() != null) {
				QuickSDK.getInstance().getInitNotifier().onFailed("context is null", "");
			}
			return;
		}
		try{
			// A missing asset or a read error goes to the catch below, which reports failure and
			// leaves inited false.
			InputStream is = activity.getAssets().open("ysdkconf.ini");
			InputStreamReader input = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(input);
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Lines starting with ';' are ini comments and are skipped.
				if (line.startsWith(";"))
					continue;
				// The whole line is compared, ignoring case only, so a variant such as one with
				// spaces around '=' does not match; the loop stops at the first match, and if
				// nothing matches, debug mode is left as it was.
				if ("YSDK_URL=https://ysdktest.qq.com".equalsIgnoreCase(line)) {
					Log.d(TAG, "=>init setDebugMode true");
					AppConfig.getInstance().setDebugMode(true);
					break;
				}
			}
			reader.close();
		} catch (Exception e) {
			Log.e(TAG, "=>init Exception");
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.INIT);
			if (QuickSDK.getInstance().getInitNotifier() != null) {
				QuickSDK.getInstance().getInitNotifier().onFailed("context is null", "");
			}
			return;
		}
		// The flag is set only after the config was read without error, and isInited reports it.
		inited = true;
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			//执行回调
			Log.d(TAG, "=>init onSuccess");
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
		Log.d(TAG, "<=init");
	}


	@Override
	public boolean isShowExitDialog() {
		return false;
	}
	
	public boolean isInited() {
		Log.d(TAG, "=>isInited = " + inited);
		return inited;
	}

}
