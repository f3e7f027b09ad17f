/*
 * Shows the configured forgot-password web page in a WebView with JavaScript enabled, with a
 * loading spinner over it. The pageLoading flag is set true before the first load and cleared when
 * any page finishes. Each page start shows the spinner and launches a 20-second watchdog thread
 * that stops a load still in progress. Load errors are shown as a long toast with the generic
 * error text followed by the WebView's description.
 */
package com.daltetec.lib.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.ui.flyout.HeaderActivity;

public class ForgotPasswordActivity extends HeaderActivity {
	
	WebView webView;
	boolean pageLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartupManager.getInstance().initialize(this, true);
		setContentView(Layouts.forgot_password_activity);
				
		showBackButtonDefault();
		setTitleResource(StringResources.forgotpass);
		TNLog.info("Initializing UI");
		// Set before the clients and the URL load, so the first watchdog sees a load in progress.
		pageLoading  = true;
		showLoading();
		
		webView = (WebView) findViewById(ViewIds.webViewPassword);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient(){
			
		});
	    
		webView.setWebViewClient(new WebViewClient() {
		 public void onPageFinished(WebView view, String url) {
			 // Cleared on every finished page and not set again by onPageStarted.
			 pageLoading = false;
			 hideLoading();
		 }
		 
		 @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showLoading();
			
			// After 20000 ms (20 s), if the page still has not finished, loading is stopped and
			// the spinner hidden, on the UI thread that owns the WebView and the flag.
			new Thread(new Runnable() {
				public void run() {
					try {
						// An interrupt only prints the stack trace; the UI check below still runs.
						Thread.sleep(20000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						public void run() {
							if(pageLoading){
								webView.stopLoading();
								hideLoading();
							}
						}
					});
					
				}
			}).start();

		}
		 
		 @Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Only shows the toast; hiding the spinner is left to onPageFinished or the watchdog.
			Toast.makeText(getBaseContext(), getString(StringResources.generic_error_message) + " "+ description, Toast.LENGTH_LONG).show();	 
		}
		});
		
		// The URL comes from AppConfig and is loaded after both clients are set, so their
		// callbacks cover the first page.
		webView.loadUrl(AppConfig.getInstance().getString(AppConfig.forgotPasswordUrl));
		
	}

}
