package com.daltetec.lib.ui.dialogs;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes WebView loading progress on to the ShutdownDialog spinner.
 */
final class ProgressChromeClient extends WebChromeClient {
    final ShutdownDialog dialog;

    ProgressChromeClient(ShutdownDialog shutdownDialog) {
        this.dialog = shutdownDialog;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // Hide the spinner once the page is nearly loaded
        if (newProgress >= 95) {
            // GONE rather than INVISIBLE, so the spinner also gives up its space.
            this.dialog.progressBar.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, newProgress);
    }
}
