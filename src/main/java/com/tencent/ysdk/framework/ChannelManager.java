/*
 * Keeps one shared ChannelManager that caches channel and build details for the running app. init
 * gets the channel id from the APK comment, then from the CHANNEL key in assets/channel.ini, and
 * uses "00000000" if both are empty. It then reads the channel name and version code for the
 * package, and the screen orientation declared for the activity in the manifest. The getters only
 * return these cached fields, so until init runs they give the defaults set on the fields.
 */
package com.tencent.ysdk.framework;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.ysdk.framework.common.ScreenOrientation;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.verification.VerificationManager;
import com.tencent.ysdk.libware.apk.ApkCommentReader;
import com.tencent.ysdk.libware.apk.PackageUtil;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.libware.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ChannelManager
{
	/**
	 * volatile so that a thread reading instance without the lock sees a fully built object.
	 */
	private static volatile ChannelManager instance;
	/**
	 * The same "00000000" sentinel is used by readChannelId as its last fallback and by
	 * isDefaultChannel as the default marker.
	 */
	private String channelId = "00000000";
	private String channelExtra = "";
	private String channelName = "";
	private int versionCode = 0;
	private ScreenOrientation sourceType = ScreenOrientation.SENSOR;

	private ChannelManager() {
		Class<Fix> localClass = Fix.class;
	}

	public static ChannelManager getInstance()
	{
		// The first check skips the lock once the instance exists. The second check stops two
		// threads that both passed the first check from each creating an instance.
		if (instance == null) {
			synchronized (ChannelManager.class) {
				if (instance == null) {
					instance = new ChannelManager();
				}
			}
		}
		return instance;
	}

	// Reads the channel id from the APK comment, falling back to assets/channel.ini
	private String readChannelId(Activity activity)
	{
		String apkPath = activity.getPackageCodePath();
		String channelId;
		try {
			channelId = ApkCommentReader.readComment(new File(apkPath));
			Logger.debug("Comment: " + channelId);

			if (!StringUtil.isEmpty(channelId)) {
				return channelId;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			Logger.error("Read apk file for channelId Error");
		}

		// Reached when the comment is empty or could not be read.
		channelId = readChannelFromAssets();
		if (StringUtil.isEmpty(channelId)) {
			channelId = "00000000";
		}
		return channelId;
	}

	private String readChannelName(Activity activity)
	{
		String packageName = activity.getApplicationContext().getPackageName();
		return PackageUtil.getChannelName(activity, packageName);
	}

	private int readVersionCode(Activity activity) {
		String packageName = activity.getApplicationContext().getPackageName();
		return PackageUtil.getVersionCode(activity, packageName);
	}

	private String readChannelFromAssets()
	{
		// VerificationManager.verify is called before any asset is opened.
		VerificationManager.verify();

		String channelNumber = "";
		InputStream input = null;
		try {
			input = SdkContext.getInstance().getContext().getResources().getAssets().open("channel.ini");

			Properties properties = new Properties();
			properties.load(input);

			// Returns "" when the file is missing or has no CHANNEL key, and readChannelId then
			// substitutes the default.
			channelNumber = properties.getProperty("CHANNEL", "");
		} catch (IOException ex) {
			ex.printStackTrace();
			Logger.debug("YSDKGame", "CHANNEL ID ERROR");
		} finally {
			// The stream is closed in finally so it is released even if load fails. A close
			// failure is only printed.
			if (input != null)
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return channelNumber;
	}

	public void init(Activity activity)
	{
		channelId = readChannelId(activity);
		channelName = readChannelName(activity);
		versionCode = readVersionCode(activity);

		// Needs SdkContext to already hold an application context.
		String packageName = SdkContext.getInstance().getApplicationContext().getPackageName();
		try {
			ActivityInfo ai = SdkContext.getInstance().getApplicationContext().getPackageManager()
					.getActivityInfo(
							new ComponentName(packageName, activity.getClass().getName()),
							PackageManager.GET_META_DATA);
			sourceType = ScreenOrientation.fromActivityInfo(ai);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * null, "" and "00000000" give true. Any other value, for example "12345678", gives false.
	 */
	protected boolean isDefaultChannel(String reg_channel) {
		boolean isDefault = true;

		if ((!StringUtil.isEmpty(reg_channel)) && (!reg_channel.equals("00000000"))) {
			isDefault = false;
			Logger.debug("YSDKGame", "reg channel is not default");
		}

		return isDefault;
	}

	protected String getChannelId() {
		return channelId;
	}

	protected String getChannelName() {
		return channelName;
	}

	protected int getVersionCode() {
		return versionCode;
	}

	protected ScreenOrientation getSourceType() {
		return sourceType;
	}
}
