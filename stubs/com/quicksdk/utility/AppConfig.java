package com.quicksdk.utility;

import android.content.Context;

import com.quicksdk.ex.ExUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Stand-in for the aggregation SDK framework's settings: the properties in
 * assets/quicksdk.properties, loaded by QuickSdkApplication, and the channel's debug mode.
 */
public class AppConfig {
	private static final AppConfig INSTANCE = new AppConfig();
	private final Properties properties = new Properties();
	private boolean debugMode;

	public static AppConfig getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		try (InputStream in = context.getAssets().open("quicksdk.properties")) {
			properties.load(new InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			ExUtils.printThrowableInfo(e);
		}
	}

	public String getConfigValue(String key) {
		return properties.getProperty(key);
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}
}
