/*
 * Builds the upgrade dialog in three steps: newInstance packs the URLs and the forced flag into
 * the arguments, onCreate reads them back and picks the theme, and onCreateView loads the page and
 * wires the buttons. onResume then gives the window a fixed size. Both buttons report to the host
 * activity, which must implement DialogEventListener.
 */
package com.daltetec.lib.ui.dialogs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.daltetec.lib.Dimens;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;

/**
 * Shows the upgrade page from the URL given to newInstance. Upgrade opens the store page; the
 * dismiss button, hidden when the upgrade is forced, lets the user go on. The host activity is
 * told through DialogEventListener.
 */
public final class UpgradeDialog extends DialogFragment {
    /**
     * Set from the arguments in onCreate; null until then.
     */
    private String contentUrl;
    private String storeUrl;
    private boolean forced;
    ProgressBar progressBar;
    private WebView webView;

    /**
     * The values go in the arguments bundle, so they survive the fragment being recreated.
     */
    public static UpgradeDialog newInstance(String contentUrl, String storeUrl, boolean forced) {
        // The three keys here must match the ones onCreate reads back.
        UpgradeDialog dialog = new UpgradeDialog();
        Bundle args = new Bundle();
        args.putString("content_url", contentUrl);
        args.putString("store_url", storeUrl);
        args.putBoolean("forced", forced);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @SuppressLint("InlinedApi")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only filled when the dialog was made through newInstance.
        this.contentUrl = getArguments().getString("content_url");
        this.storeUrl = getArguments().getString("store_url");
        this.forced = getArguments().getBoolean("forced");
        // Same theme choice as ShutdownDialog.
        setStyle(STYLE_NORMAL, Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Dialog);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(Layouts.upgrade_dialog, container, false);
        this.progressBar = (ProgressBar) root.findViewById(ViewIds.progressBarWebView);
        this.webView = (WebView) root.findViewById(ViewIds.webViewMain);
        // JavaScript is on so that the upgrade page's scripts run inside the dialog.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hide the spinner once the page is nearly loaded
                if (newProgress >= 95) {
                    // Hidden only once, at 95 percent or more; it is never shown again for a later
                    // load.
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The page is loaded each time the view is created, so a recreated dialog fetches it
        // again.
        this.webView.loadUrl(this.contentUrl);

        Button upgradeButton = (Button) root.findViewById(ViewIds.buttonUpgrade);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page first, then tells the host, which decides whether the
                // dialog stays.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                ((DialogEventListener) getActivity()).onDialogShown(UpgradeDialog.this);
            }
        });

        Button dismissButton = (Button) root.findViewById(ViewIds.buttonDismiss);
        if (this.forced) {
            // A forced upgrade has no listener on this button, so Upgrade is the only way out
            // offered.
            dismissButton.setVisibility(View.GONE);
        } else {
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DialogEventListener) getActivity()).onDialogDismissed(UpgradeDialog.this);
                }
            });
        }
        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Sized on every resume, once the dialog's window exists; both dimensions are read in
        // pixels from resources.
        int width = getResources().getDimensionPixelSize(Dimens.upgrade_dialog_width);
        int height = getResources().getDimensionPixelSize(Dimens.upgrade_dialog_height);
        getDialog().getWindow().setLayout(width, height);
    }
}
