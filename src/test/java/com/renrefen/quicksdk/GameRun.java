/*
 * Base of the Robolectric tests: each test calls startApp (or register alone), then drives the
 * adapters directly and waits on the main looper. Notifier callbacks land in events, which
 * waitForEvent polls; nextDialog remembers the dialog it last returned, so each call yields a
 * fresh one.
 */
package com.renrefen.quicksdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.UserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Does Android's and the game's part: registers the game's notifiers, which print what they
 * receive and keep it in events, and starts the manifest's launcher activity (Robolectric has
 * made GameApplication first).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {
	/**
	 * Copy-on-write, so polling in waitUntil sees a consistent list even if an event is added from
	 * another thread.
	 */
	protected final List<String> events = new CopyOnWriteArrayList<>();
	protected ActivityController<? extends Activity> controller;
	/**
	 * Identity of the dialog nextDialog last returned; null before the first call.
	 */
	private AlertDialog lastDialog;

	protected void register() {
		// Logs out first so a login record left by an earlier test cannot let login skip the
		// dialog.
		YSDKApi.logout();
		QuickSDK sdk = QuickSDK.getInstance();
		sdk.setInitNotifier(new InitNotifier() {
			public void onSuccess() {
				event("init.onSuccess");
			}

			public void onFailed(String message, String trace) {
				event("init.onFailed " + message);
			}
		});
		sdk.setLoginNotifier(new LoginNotifier() {
			public void onSuccess(UserInfo userInfo) {
				event("login.onSuccess " + userInfo.getUID());
			}

			public void onCancel() {
				event("login.onCancel");
			}

			public void onFailed(String message, String trace) {
				event("login.onFailed " + message);
			}
		});
		sdk.setLogoutNotifier(() -> event("logout.onSuccess"));
		sdk.setPayNotifier(new PayNotifier() {
			public void onSuccess(String orderId, String cpOrderId, String extrasParams) {
				event("pay.onSuccess " + orderId + " " + cpOrderId + " " + extrasParams);
			}

			public void onCancel(String cpOrderId) {
				event("pay.onCancel " + cpOrderId);
			}

			public void onFailed(String cpOrderId, String message, String trace) {
				event("pay.onFailed " + cpOrderId + " " + message + " " + trace);
			}
		});
		sdk.setExitNotifier(() -> event("exit.onSuccess"));
	}

	protected MainActivity startApp() throws Exception {
		register();
		Application app = RuntimeEnvironment.getApplication();
		// Resolves the launcher activity from the manifest rather than naming a class.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		// The cast holds only while the launcher is MainActivity.
		return (MainActivity) controller.get();
	}

	/** Logs in with a tap on "qq" or "wx" in the login dialog; returns the channel's login record. */
	protected UserLoginRet login(Activity activity, String platform) throws InterruptedException {
		UserAdapter.getInstance().login(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The clickable image is found by the resource name quick_img_ plus the platform, such as
		// quick_img_wx.
		dialog.findViewById(ActivityAdapter.getInstance().getResource("id", "quick_img_" + platform)).performClick();
		UserLoginRet record = new UserLoginRet();
		// Read after the click, so the expected UID is the account just logged in.
		YSDKApi.getLoginRecord(record);
		// The success report may be posted to the main looper, so it is awaited rather than
		// asserted.
		waitForEvent("login.onSuccess " + record.open_id);
		return record;
	}

	private void event(String event) {
		System.out.println("game: " + event);
		events.add(event);
	}

	/** Runs the main thread's messages until the condition holds, for at most 20 seconds. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Idles every 20 ms: messages posted to the main looper from the pay threads run only when
		// it is idled, so the loop both runs them and checks.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		// After 20 seconds the test fails instead of hanging.
		fail("timed out");
	}

	protected void waitForEvent(String event) throws InterruptedException {
		waitUntil(() -> events.contains(event));
	}

	/** Waits for an alert dialog newer than the last one this returned. */
	protected AlertDialog nextDialog() throws InterruptedException {
		// Must be newer by identity and still showing, so a dismissed or already returned dialog
		// is skipped.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != lastDialog
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		lastDialog = ShadowAlertDialog.getLatestAlertDialog();
		return lastDialog;
	}
}
