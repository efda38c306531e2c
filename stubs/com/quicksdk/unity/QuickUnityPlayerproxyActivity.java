package com.quicksdk.unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.ISdkAdapter;

/**
 * Stand-in for the aggregation SDK framework's Unity activity, a plain Activity here (the engine
 * is not present): forwards each lifecycle call to the channel's ActivityAdapter and starts the
 * channel SDK's init on create.
 */
public abstract class QuickUnityPlayerproxyActivity extends Activity {
	private IActivityAdapter activityAdapter;

	public abstract String getProductCode();

	public abstract String getProductKey();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityAdapter = (IActivityAdapter) QuickSDK.getInstance().getAdapter("ActivityAdapter");
		activityAdapter.onCreate(this);
		((ISdkAdapter) QuickSDK.getInstance().getAdapter("SdkAdapter")).init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		activityAdapter.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityAdapter.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityAdapter.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityAdapter.onStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		activityAdapter.onRestart(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityAdapter.onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		activityAdapter.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		activityAdapter.onActivityResult(this, requestCode, resultCode, data);
	}
}
