package com.daltetec.lib.ui.dialogs;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressWebChromeClient extends WebChromeClient {
	
	final WebViewDialog owner;
	
	ProgressWebChromeClient(WebViewDialog owner){
		this.owner = owner;
	}
	  
	  @Override
	  public void onProgressChanged(WebView view, int newProgress)
	  {
	    // The bar is hidden once progress reaches 95; nothing here shows it
	    // again.
	    if (newProgress >= 95)
	    {
	      this.owner.progressBar.setVisibility(View.GONE);
	    }
	    super.onProgressChanged(view, newProgress);
	  }

}
