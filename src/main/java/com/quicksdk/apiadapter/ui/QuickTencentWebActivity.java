/*
 * Standalone activity that builds its only view in code, with no layout resource.
 */
package com.quicksdk.apiadapter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quicksdk.utility.AppConfig;

/** Shows the channel's forum page, the tencent_bbs_url setting, in a WebView. */
public class QuickTencentWebActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// With a WebViewClient set, links open inside this WebView instead of being handed to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(AppConfig.getInstance().getConfigValue("tencent_bbs_url"));
	}
}
