/*
 * Runs the user login flow on top of YSDK for QQ and WeChat (WX) accounts. login stores the
 * activity, marks a login as in progress and reads YSDK's saved login record; a usable record goes
 * straight to letUserLogin, otherwise a custom dialog with QQ and WX buttons starts a YSDK login.
 * letUserLogin checks the record's ret and flag, logging out and reporting failure on error.
 * Otherwise startTenLogin packs pf, access token, pf_key and platform into JSON, Base64-encodes it
 * as the UserInfo token and hands it to Connect.login with a forwarding notifier. Helper dialogs
 * cover login errors and a platform-switch prompt, and logout clears the locally held user and
 * role data.
 */
package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;

public class UserAdapter implements IUserAdapter {

	static final String TAG = ActivityAdapter.channelTag;
	/**
	 * Built afresh by startTenLogin before Connect.login reports back, so getUserInfo can return
	 * it before server confirmation; null before the first login and after logout.
	 */
	private UserInfo userInfo;
	private GameRoleInfo gameRoleInfo;
	private boolean skmLogin;
	private Dialog loginDialog = null;
	/**
	 * Updated by isLogined from YSDK's login record each time it is called.
	 */
	public static int platform = ePlatform.None.val();
	/**
	 * Set true by login and cleared when letUserLogin begins or login throws; setOnLogining lets
	 * other callers change it.
	 */
	private boolean onLogining = false;
	Activity activity = null;

	public UserAdapter() {
	}

	public static UserAdapter getInstance() {
		return AdapterHolder.INSTANCE;
	}

	private static class AdapterHolder {
		static UserAdapter INSTANCE = new UserAdapter();
	}
	
	public void dismissLoginView() {
		Log.d(TAG, "=>dismissLoginView");
		// The field is cleared only when the dialog is visible; a dialog that is not showing stays
		// referenced.
		if (this.loginDialog != null && this.loginDialog.isShowing()) {
			Log.d(TAG, "=>dismissLoginView...dismiss");
			this.loginDialog.dismiss();
			this.loginDialog = null;
		}
	}

	public GameRoleInfo getGameRoleInfo() {
		Log.d(TAG, "=>getGameRoleInfo");
 		return this.gameRoleInfo;
	}
	
	/**
	 * 获取用户信息
	 */
	@Override
	public UserInfo getUserInfo(Activity ctx) {
		Log.d(TAG, "=>getUserInfo");
		return this.userInfo;
	}

	/**
	 * 判断是否已经登陆
	 */
	public boolean isLogined() {
		// Besides answering, this overwrites the static platform from the record. Only flag is
		// checked here, while letUserLogin also checks ret.
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		platform = ret.platform;
		if(ret.flag != 0){
			Log.d(TAG, "=>isLogined...return false");
			return false;
		}
		Log.d(TAG, "=>isLogined...return true");
		return true;
	}
	
	public boolean isOnLogining() {
		Log.d(TAG, "=>isOnLogining = "+onLogining);
		return onLogining;
	}

	public boolean isSkmLogin() {
		Log.d(TAG, "=>showLoginErrorDialog isSkmLogin = "+skmLogin);
		return skmLogin;
	}

	public void letUserLogin() {
		Log.d(TAG, "=>letUserLogin");
		// Cleared first so that every outcome below, success or failure, ends the in-progress
		// state.
		onLogining = false;
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		Log.d(TAG, "=>letUserLogin platform = "+ret.platform);
		// A nonzero ret means the record is not usable, so the YSDK session is ended before
		// failure is reported with the record's message.
		if (ret.ret != 0) {
			Log.d(TAG, "=>letUserLogin if failed return");
			letUserLogout();
			if (QuickSDK.getInstance().getLoginNotifier() != null) {
				QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
			}
			return;
		}
		// The QQ and WX branches act the same way: a nonzero flag means logout plus failure,
		// otherwise startTenLogin. Any other platform value, such as None, fails with ret.msg.
		if (ret.platform == ePlatform.QQ.val()) {
			Log.d(TAG, "=>letUserLogin if ret.platform == ePlatform.PLATFORM_ID_QQ");
			if (ret.flag != 0) {
				Log.d(TAG, "=>letUserLogin if ret.platform == ePlatform.PLATFORM_ID_QQ...failed return");
				letUserLogout();
				if(QuickSDK.getInstance().getLoginNotifier() != null){
					QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
				}
				return;
			}
			startTenLogin( ret);
		}else if (ret.platform == ePlatform.WX.val()) {
			Log.d(TAG, "=>letUserLogin if ret.platform == ePlatform.PLATFORM_ID_WX");
			if (ret.flag != 0) {
				Log.d(TAG, "=>letUserLogin if ret.platform == ePlatform.PLATFORM_ID_WX...failed return");
				letUserLogout();
				if(QuickSDK.getInstance().getLoginNotifier() != null){
					QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
				}
				return;
			}
			Log.d(TAG, "=>letUserLogin...else login");
			startTenLogin( ret);
		}else{
			Log.d(TAG, "=>letUserLogin...else letUserLogout");
			letUserLogout();
			if(QuickSDK.getInstance().getLoginNotifier() != null){
				QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
			}
		}
		Log.d(TAG, "<=letUserLogin");
	}
	
	public void letUserLogout(){
		Log.d(TAG, "=>letUserLogout");
		// Ends only the YSDK session; userInfo and gameRoleInfo are kept, unlike in logout.
		YSDKApi.logout();
	}

	/**
	 * 登陆接口
	 */
	@Override
	public void login(Activity activity) {
		Log.d(TAG, "=>login");
		// A null activity returns with no notifier callback and leaves onLogining unchanged.
		if(activity == null){
			Log.e(TAG, "=>login, but activity is null");
			return;
		}
		try {
			this.activity = activity;
			onLogining = true;
			// A saved record with flag 0 skips the login dialog entirely.
			if(isLogined()){
				Log.d(TAG, "=>login letUserLogin");
				letUserLogin();
			}else{
				Log.d(TAG, "=>login showLoginView");
				// On this path onLogining stays true until letUserLogin runs or setOnLogining
				// changes it.
				UserAdapter.getInstance().showLoginView();
			}
		} catch (Exception e) {
			Log.e(TAG, "=>login Exception");
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.LOGIN);
			onLogining = false;
			if (QuickSDK.getInstance().getLoginNotifier() != null) {
				QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), "");
			}
		}
		Log.d(TAG, "<=login");
	}
	
	public void showToastTips(final String msg) {
		if(activity != null){
			// A Toast must be shown on the UI thread; nothing is shown if login never stored an
			// activity.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	

	/**
	 * Forwards each callback to the notifier captured when it was built; with a null notifier
	 * every callback is dropped.
	 */
	private class TenLoginNotifier implements LoginNotifier {

		private LoginNotifier notifier;

		public TenLoginNotifier(LoginNotifier loginNotifier) {
			Log.d(TAG, "=>TenLoginNotifier");
			this.notifier = loginNotifier;
		}

		@Override
		public void onCancel() {
			if (this.notifier != null) {
				Log.d(TAG, "=>TenLoginNotifier...notifier.onCancel");
				this.notifier.onCancel();
			}
		}

		@Override
		public void onFailed(String msg, String trace) {
			if (this.notifier != null) {
				Log.d(TAG, "=>TenLoginNotifier...notifier.onFailed");
				this.notifier.onFailed(msg, trace);
			}
		}

		@Override
		public void onSuccess(UserInfo info) {
			if (this.notifier != null) {
				Log.d(TAG, "=>TenLoginNotifier...notifier.onSuccess");
				this.notifier.onSuccess(info);
			}
		}
	}

	/**
	 * 登出
	 */
	@Override
	public void logout(Activity ctx) {
		Log.d(TAG, "=>logout");
		// Local state is cleared before the YSDK logout, and success is reported unconditionally.
		this.userInfo = null;
		this.gameRoleInfo = null;
		letUserLogout();
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
		Log.d(TAG, "<=logout");
	}

	private void startTenLogin(UserLoginRet ret) {
		Log.d(TAG, "=>login");

		// Uses ActivityAdapter's context rather than the activity passed to login.
		Activity ctx = ActivityAdapter.getInstance().getCtx();
		Log.d(TAG, "=>login...ctx = " + ctx);
		this.userInfo = new UserInfo();
		JSONObject json = new JSONObject();
		try {
			// Their return values are discarded; the JSON takes pf and pf_key from the login
			// record instead.
			YSDKApi.getPf();
			YSDKApi.getPfKey();
			// If building the JSON throws, the error is only logged and the token is encoded from
			// whatever keys were already put.
			json.put("pf", ret.pf);
			json.put("access_token",ret.getAccessToken());
			json.put("pf_key", ret.pf_key);
			// The platform key is left out for any platform other than QQ or WX.
			if(ret.platform == ePlatform.WX.val()){
				json.put("platform", "wx");
			}else if(ret.platform == ePlatform.QQ.val()){
				json.put("platform", "qq");
			}
			Log.d(TAG, "=>login json = "+json.toString());
		} catch (Exception e) {
			Log.e(TAG, "=>login Exception = "+e.getMessage());
			e.printStackTrace();
		}
		
		// For example, {"pf":"a","access_token":"t","pf_key":"k","platform":"qq"} becomes one
		// Base64 string with no line breaks because of NO_WRAP; getBytes uses the platform default
		// charset.
		String token = Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP);
		this.userInfo.setToken(token);

		// open_id serves as both the UID and the user name.
		this.userInfo.setUID(ret.open_id);
		this.userInfo.setUserName(ret.open_id);
		// Lets SdkAdapter know the platform of the most recently started login.
		SdkAdapter.platform = ret.platform;
		TenLoginNotifier loginNotifier = new TenLoginNotifier(QuickSDK.getInstance().getLoginNotifier());
		// Connect.login's result reaches QuickSDK's login notifier through the forwarding wrapper.
		Connect.getInstance().login(ctx, this.userInfo, loginNotifier);
		Log.d(TAG, "<=login");
	}

	@Override
	public void setGameRoleInfo(Activity activity,
			GameRoleInfo gameRoleInfo, boolean isToTheServer) {
		Log.d(TAG, "=>setGameRoleInfo");
		// Role info is only kept in memory for getGameRoleInfo, and logout clears it.
		this.gameRoleInfo = gameRoleInfo;
	}
	
	public void setOnLogining(boolean onLogining) {
		Log.d(TAG, "=>setOnLogining = "+onLogining);
		this.onLogining = onLogining;
	}

	public void showDiffLogin() {
		Log.d(TAG, "=>showDiffLogin");
		final Activity ctx = ActivityAdapter.getInstance().getCtx();
		Log.d(TAG, "=>showDiffLogin ctx = " + ctx);
		// With no context no dialog can be shown, so the YSDK session is ended and no notifier is
		// called.
		if (ctx == null) {
			Log.d(TAG, "=>showDiffLogin...if return");
			UserAdapter.getInstance().letUserLogout();
			return;
		}
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);// 创建AlertDialog.Builder对象
				builder.setTitle("提示");
				final String msg = String.format("通过QQ登陆过的号码只能使用QQ进行登陆，\n请使用QQ方式进行登陆。");
				builder.setMessage(msg);
				// The cancel button has no listener, so cancelling reports nothing to the login
				// notifier.
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("继续登录", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// If switchUser returns false, the session is ended and the login
								// is reported as cancelled; on true nothing is reported here.
								boolean ret= YSDKApi.switchUser(false);
								if(!ret){
									UserAdapter.this.letUserLogout();
									if (QuickSDK.getInstance().getLoginNotifier() != null) {
										QuickSDK.getInstance().getLoginNotifier().onCancel();
									}
								}
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
		Log.d(TAG, "<=showDiffLogin");
	}

	public void showLoginErrorDialog(final UserLoginRet ret) {
		Log.d(TAG, "=>showLoginErrorDialog");
		final Activity ctx = ActivityAdapter.getInstance().getCtx();
		Log.d(TAG, "=>showLoginErrorDialog ctx = " + ctx);
		// The dialog is built and shown on the calling thread, so callers must already be on the
		// UI thread.
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("提示");
		String app = null;
		String prefix = null;
		// 2000/2001: 微信未安装/版本太低, 1004/1005: QQ未安装/版本太低
		switch (ret.flag) {
		case 2000:
			app = "微信";
			prefix = String.format("您的手机没有安装%s，", app);
			break;
		case 2001:
			app = "微信";
			prefix = String.format("您的%s版本太低，", app);
			break;
		case 1004:
			app = "QQ";
			prefix = String.format("您的手机没有安装%s，", app);
			break;
		case 1005:
			app = "QQ";
			prefix = String.format("您的%s版本太低，", app);
			break;
		default:
			// Any other flag reports failure at once, with no dialog.
			if (QuickSDK.getInstance().getLoginNotifier() != null) {
				QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
			}
			return;
		}
		// For example, flag 1005 yields "您的QQ版本太低，" followed by the prompt to download the latest
		// QQ.
		final String msg = String.format("%s请到官网下载最新版本的%s后再进行登录", prefix,
				app);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", null);
		AlertDialog alertDialog = builder.create();
		// Failure is reported only when the dialog is dismissed, whether by the button or another
		// way.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				if (QuickSDK.getInstance().getLoginNotifier() != null) {
					QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
				}
			}
		});
		alertDialog.show();
		Log.d(TAG, "=>showLoginErrorDialog msg = " + msg);
	}

	public void showLoginView() {
		Log.d(TAG, "=>showLoginView");
		// Prevents stacking a second login dialog while one is visible.
		if (this.loginDialog != null && this.loginDialog.isShowing()) {
			Log.d(TAG, "=>showLoginView...dialog is showing, return");
			return;
		}
		Activity ctx = ActivityAdapter.getInstance().getCtx();
		Log.d(TAG, "=>showLoginView ctx = " + ctx);
		LayoutInflater layoutInflater = ctx.getLayoutInflater();
		Log.d(TAG, "=>showLoginView layoutInflater");
		// The style is looked up by name at runtime; if it is missing, getIdentifier returns 0 and
		// the dialog uses the default theme.
		this.loginDialog = new Dialog(ctx, ctx.getResources().getIdentifier("qk_game_style_loading","style", ctx.getPackageName()));
		// It has to be requested before setContentView.
		this.loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d(TAG, "=>showLoginView dialog");
		int resourceId = ActivityAdapter.getInstance().getResource("layout","quick_tencent_login");
		View rootView = layoutInflater.inflate(resourceId, null);
		Log.d(TAG, "=>showLoginView rootView");
		int idQQImg = ActivityAdapter.getInstance().getResource("id","quick_img_qq");
		ImageView qqImg = rootView.findViewById(idQQImg);
		Log.d(TAG, "=>showLoginView qqImg");
		qqImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Log.d(TAG, "=>showLoginView qqImg onClick");
				// The buttons only start a YSDK login; the dialog stays open, and no result is
				// handled here.
				YSDKApi.login(ePlatform.QQ);
			}
		});
		int idWXImg = ActivityAdapter.getInstance().getResource("id","quick_img_wx");
		ImageView wxImg = rootView.findViewById(idWXImg);
		Log.d(TAG, "=>showLoginView wxImg");
		wxImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Log.d(TAG, "=>showLoginView wxImg onClick");
				YSDKApi.login(ePlatform.WX);
			}
		});
		this.loginDialog.setContentView(rootView);
		// Back key or outside-touch cancellation reports onCancel, while dismissLoginView's plain
		// dismiss does not trigger this listener.
		this.loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (QuickSDK.getInstance().getLoginNotifier() != null) {
					QuickSDK.getInstance().getLoginNotifier().onCancel();
				}
			}
		});
		this.loginDialog.show();
		Log.d(TAG, "<=showLoginView");
	}
}
