/*
 * Unity host activity on the QuickSDK proxy base. It supplies fixed product credentials and hands
 * update requests to UpdateActivity through that class's static fields.
 */
package com.renrefen.quicksdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quicksdk.unity.QuickUnityPlayerproxyActivity;

public class MainActivity extends QuickUnityPlayerproxyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getProductCode() {
		return "YOUR_PRODUCT_CODE";
	}
	
	@Override
	public String getProductKey() {
		return "YOUR_PRODUCT_KEY";
	}
    
    /**
     * The statics are set before startActivity because UpdateActivity reads them in onCreate to
     * name the APK and choose its texts.
     */
    public void updateApplication(String downloadUrl, String appVersion, String localInfo)
	
	{
		UpdateActivity.DownloadUrl = downloadUrl;
		UpdateActivity.AppVersion =  appVersion;
		UpdateActivity.LocalInfo= localInfo;
		Log.i("unity", UpdateActivity.LocalInfo);
		Log.i("unity", UpdateActivity.AppVersion);
		Log.i("unity", UpdateActivity.DownloadUrl);
		Intent intent = new Intent(this, UpdateActivity.class);
		this.startActivity(intent);
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
    
    public void Test()
    {
    	Log.i("unity", "test");
    }
}
