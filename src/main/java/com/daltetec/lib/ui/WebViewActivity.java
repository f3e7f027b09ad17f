/*
 * Shows a web page given by the launching intent's data URI after replacing the in-app scheme
 * string with http. It also titles the screen for the terms of use and privacy policy pages.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ui.flyout.HeaderActivity;

public class WebViewActivity extends HeaderActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.activity_web_view);
		webView = (WebView) this.findViewById(ViewIds.webView1);
		String public_scheme = getString(StringResources.inapp_http_scheme);

		// Get the intent
		Intent intent = getIntent();
		String url = intent.getDataString().replace(public_scheme, "http");
		// Only these two exact endings set a title; every other URL keeps the header's default.
		if (url.endsWith("terms_of_use.htm?no=hf")) {
			this.setTitleResource(StringResources.terms_of_service);
		} else if (url.endsWith("privacy_policy.htm?no=hf")) {
			this.setTitleResource(StringResources.privacy_policy);
		}
		webView.loadUrl(url);
		showBackButtonDefault();
	}
}
