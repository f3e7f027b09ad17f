/*
 * WebViewClient for InformationFragment that keeps navigation on the configured alerts-settings
 * site and sends every other link out of the WebView. Page start shows the spinner and launches a
 * StuckPageChecker thread. Page finish clears pageLoading, hides the spinner and logs analytics
 * for the URL fragment. On a non-menu section it also installs a MenuClickListener back button.
 * Clicked links always go through handleUrl, and so do outside-host resources once a hit-test
 * check passes.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.incident.TNLog;

/**
 * This WebClient will handle all the Web events called by the Webview.
 */
final class WebClient extends WebViewClient {

    final InformationFragment owner;

    WebClient(final InformationFragment fragment) {
        owner = fragment;
    }

    /**
     * Branches are checked in order. Any URL containing the alerts-settings URL loads in this
     * view. Next, mailto: opens a send-to intent. Next, an exact match of the forgot-password URL
     * opens ForgotPasswordActivity. Everything else goes to an ACTION_VIEW intent, so a link to
     * another site opens outside the app.
     */
    private void handleUrl(final WebView view, final String urlParam) {
        final Uri uri = Uri.parse(urlParam);
        if (uri.getPath() != null
                && urlParam.contains(
                        AppConfig.getInstance().getString(AppConfig.alertsSettingsUrl))) {
            view.loadUrl(urlParam);
        } else if (urlParam.contains("mailto:")) {
            final Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
            intent.setData(uri);
            owner.startActivity(intent);
        } else if (urlParam
                .contentEquals(AppConfig.getInstance().getString(AppConfig.forgotPasswordUrl))) {
            TNLog.info("Forgot password::"
                    + AppConfig.getInstance().getString(AppConfig.forgotPasswordUrl));
            final Intent intent = new Intent(owner.getActivity(), ForgotPasswordActivity.class);
            owner.startActivity(intent);

            view.stopLoading();
        } else {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlParam));
            owner.startActivity(intent);
        }
    }

    @Override
    public void onLoadResource(final WebView view, final String url) {
        TNLog.info(url);
        try {
            final Uri uri = Uri.parse(AppConfig.getInstance().getString(
                    AppConfig.alertsSettingsUrl));
            // Any resource whose URL lacks the settings host has its load stopped. If the hit test
            // reports something under the touch (a type above 0, since the unknown type is 0), the
            // URL is first routed through handleUrl.
            if (!url.contains(uri.getHost())) {

                if (view.getHitTestResult().getType() > 0)
                    handleUrl(view, url);
                view.stopLoading();
            }
        } catch (Exception e) {
            TNLog.info("WebViewClient.onLoadResource Error");
        }
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        try {
            // The flag is cleared first, so StuckPageChecker's later check does not abort a
            // finished page.
            owner.pageLoading = false;
            owner.hideLoading();
            final Uri uri = Uri.parse(url);
            owner.handleFragment(uri);
            // A fragment without 'menu' marks a sub-page: menuShowing goes false and a back button
            // returning to #menu appears. A URL with no fragment makes getFragment() null, and the
            // catch logs the resulting exception.
            if (!uri.getFragment().contains("menu")) {
                owner.menuShowing = false;
                ((MainActivity) owner.getActivity())
                        .showBackButton(new MenuClickListener(this));
            }
        } catch (Exception e) {
            TNLog.info("PlayStore NPE");
        }
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        // Each page start launches its own watcher thread, which checks pageLoading after 20
        // seconds.
        owner.showLoading();
        (new Thread(new StuckPageChecker(this))).start();
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        TNLog.info(url);
        handleUrl(view, url);
        // Returning true stops the WebView from loading the URL itself. handleUrl decides instead,
        // and it reloads settings URLs through loadUrl.
        return true;
    }
}
