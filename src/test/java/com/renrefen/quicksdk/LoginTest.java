/*
 * Login tests over UserAdapter and YsdkCallback. Each starts the app afresh and checks what
 * reaches the game's notifiers and the login record.
 */
package com.renrefen.quicksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.tencent.UserAdapter;
import com.quicksdk.apiadapter.tencent.callback.YsdkCallback;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class LoginTest extends GameRun {
	private final UserAdapter user = UserAdapter.getInstance();

	@Test
	public void aTapOnQqOrWxLogsInWithTheChannelAccount() throws Exception {
		MainActivity activity = startApp();
		// Each pass logs out at the end, so the next platform shows the dialog again.
		for (String platform : new String[] {"qq", "wx"}) {
			UserLoginRet record = login(activity, platform);
			// The login view is dismissed once the result arrives.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			UserInfo info = user.getUserInfo(activity);
			assertEquals(record.open_id, info.getUID());
			// The token is Base64 JSON, and its fields must equal the login record's.
			JSONObject token = new JSONObject(new String(Base64.decode(info.getToken(), Base64.NO_WRAP)));
			assertEquals(platform, token.getString("platform"));
			assertEquals(record.pf, token.getString("pf"));
			assertEquals(record.access_token, token.getString("access_token"));
			assertEquals(record.pf_key, token.getString("pf_key"));
			user.logout(activity);
		}
	}

	@Test
	public void aSecondLoginUsesTheRecordWithoutTheDialog() throws Exception {
		MainActivity activity = startApp();
		UserLoginRet record = login(activity, "wx");
		Dialog loginDialog = ShadowDialog.getLatestDialog();
		events.clear();
		user.login(activity);
		// Same dialog object: the second login showed no new dialog.
		assertSame(loginDialog, ShadowDialog.getLatestDialog());
		// Exactly one success event, so nothing else reached the game.
		assertEquals(Arrays.asList("login.onSuccess " + record.open_id), events);
	}

	@Test
	public void cancellingTheDialogReportsCancel() throws Exception {
		MainActivity activity = startApp();
		user.login(activity);
		ShadowDialog.getLatestDialog().cancel();
		waitForEvent("login.onCancel");
	}

	@Test
	public void failedLoginsReportFailure() throws Exception {
		MainActivity activity = startApp();
		YsdkCallback callback = new YsdkCallback(activity);
		UserLoginRet notInstalled = new UserLoginRet();
		notInstalled.flag = 1004;
		notInstalled.msg = "QQ not installed";
		callback.OnLoginNotify(notInstalled);
		AlertDialog dialog = nextDialog();
		// Flag 1004 picks the missing-app branch, which shows an error dialog.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("您的手机没有安装QQ"));
		// Nothing is reported until the dialog goes; dismissing it reports the failure with the
		// result's msg.
		assertEquals(Arrays.asList("init.onSuccess"), events);
		dialog.dismiss();
		waitForEvent("login.onFailed QQ not installed");

		login(activity, "qq");
		UserLoginRet expired = new UserLoginRet();
		// 3100 matches no case, so the default branch logs out and reports failure.
		expired.flag = 3100;
		expired.msg = "token expired";
		callback.OnLoginNotify(expired);
		// No wait is needed: the test runs on the UI thread, where runOnUiThread runs the switch
		// at once.
		assertTrue(events.contains("login.onFailed token expired"));
		assertFalse(user.isLogined());

		// With no login notifier, the error dialog must still dismiss without throwing.
		QuickSDK.getInstance().setLoginNotifier(null);
		callback.OnLoginNotify(notInstalled);
		nextDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aWakeupWithAnotherAccountAsksAndEndsTheLogin() throws Exception {
		MainActivity activity = startApp();
		UserLoginRet record = login(activity, "qq");
		// Same open_id as the record: no dialog.
		controller.newIntent(new Intent().putExtra("open_id", record.open_id));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Another open_id brings up the different-account dialog.
		controller.newIntent(new Intent().putExtra("open_id", "ANOTHER"));
		AlertDialog dialog = nextDialog();
		events.clear();
		// Positive ends the login: the game gets onCancel and the user is logged out.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForEvent("login.onCancel");
		assertFalse(user.isLogined());
	}

	@Test
	public void theRoleIsKeptUntilLogoutClearsUserAndRole() throws Exception {
		MainActivity activity = startApp();
		login(activity, "qq");
		GameRoleInfo role = new GameRoleInfo();
		user.setGameRoleInfo(activity, role, true);
		// setGameRoleInfo keeps the very object passed in.
		assertSame(role, user.getGameRoleInfo());
		events.clear();
		user.logout(activity);
		assertNull(user.getUserInfo(activity));
		assertNull(user.getGameRoleInfo());
		assertFalse(user.isLogined());
		// Logout reports only logout.onSuccess.
		assertEquals(Arrays.asList("logout.onSuccess"), events);
	}
}
