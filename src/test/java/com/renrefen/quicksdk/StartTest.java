/*
 * Start-up and lifecycle tests: init from assets/ysdkconf.ini, tracking of the activity context,
 * exit, and the extend functions.
 */
package com.renrefen.quicksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.ExtendAdapter;
import com.quicksdk.apiadapter.tencent.SdkAdapter;
import com.quicksdk.apiadapter.ui.QuickTencentWebActivity;
import com.quicksdk.utility.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends GameRun {

	/** MainActivity as a build without assets/ysdkconf.ini would give it. */
	public static class NoYsdkconfActivity extends MainActivity {
		@Override
		public AssetManager getAssets() {
			return Resources.getSystem().getAssets();
		}
	}

	@Test
	public void startInitsTheChannelFromYsdkconf() throws Exception {
		MainActivity activity = startApp();
		// Robolectric created the manifest's application class before the activity.
		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
		assertEquals("channel.tencent", ActivityAdapter.channelTag);
		assertEquals(Arrays.asList("init.onSuccess"), events);
		assertTrue(AppConfig.getInstance().isDebugMode());
		assertTrue(SdkAdapter.getInstance().isInited());
		// The adapter's context is the started activity.
		assertSame(activity, ActivityAdapter.getInstance().getCtx());
	}

	@Test
	public void initFailsWithoutYsdkconf() {
		// register without startApp, so only this activity starts.
		register();
		Robolectric.buildActivity(NoYsdkconfActivity.class).setup();
		// Init fails, and no init success is reported.
		assertEquals(Arrays.asList("init.onFailed context is null"), events);
	}

	@Test
	public void lifecycleCallsReachTheChannelSdk() throws Exception {
		MainActivity first = startApp();
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		// The newest created activity becomes the context.
		assertSame(second.get(), ActivityAdapter.getInstance().getCtx());
		second.pause().stop();
		controller.pause().stop().restart().start().resume().newIntent(new Intent());
		// Resuming the first activity makes it the context once more.
		assertSame(first, ActivityAdapter.getInstance().getCtx());
		Intent request = new Intent(Intent.ACTION_PICK);
		first.startActivityForResult(request, 7);
		// Delivers a result, so onActivityResult is forwarded too.
		shadowOf(first).receiveResult(request, MainActivity.RESULT_OK, null);
		controller.pause().stop().destroy();

		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YSDK")) {
			// The first word of each YSDK log line names the forwarded call.
			calls.add(item.msg.split(" ")[0]);
		}
		assertTrue(calls.containsAll(Arrays.asList("onCreate", "handleIntent", "onResume", "onPause",
				"onStop", "onRestart", "onActivityResult", "onDestroy")));
	}

	@Test
	public void exitReportsSuccessWithoutAChannelDialog() throws Exception {
		MainActivity activity = startApp();
		SdkAdapter sdk = SdkAdapter.getInstance();
		assertFalse(sdk.isShowExitDialog());
		assertEquals("1.3.2", sdk.getChannelSdkVersion());
		assertEquals("44", sdk.getSdkSubVersion());
		// No channel dialog, so exit reports success at once.
		sdk.exit(activity);
		assertEquals(Arrays.asList("init.onSuccess", "exit.onSuccess"), events);
	}

	@Test
	public void function101OpensTheForumAndOthersAreRefused() throws Exception {
		MainActivity activity = startApp();
		ExtendAdapter extend = ExtendAdapter.getInstance();
		assertTrue(extend.isFunctionSupported(101));
		// An empty string means the function ran.
		assertEquals("", extend.callFunction(activity, 101));
		QuickTencentWebActivity web = Robolectric.buildActivity(QuickTencentWebActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// The WebView is the content root's only child, since the activity sets it as its whole
		// content view.
		WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://bbs.example.com/", shadowOf(page).getLastLoadedUrl());

		assertFalse(extend.isFunctionSupported(102));
		// Unsupported numbers return a failure string instead of throwing.
		assertEquals("Failed, no such function", extend.callFunction(activity, 102));
	}

	@Test
	public void testLogs() throws Exception {
		startApp().Test();
		// The first log under the tag unity must be test.
		assertEquals("test", ShadowLog.getLogsForTag("unity").get(0).msg);
	}
}
