/*
 * Shows a web page in a fixed-size dialog with no title bar. newInstance stores the base URL in
 * the fragment arguments, and onCreate reads it back and picks a theme. onCreateView builds the
 * full URL and loads it into a WebView with JavaScript enabled. The spinner field is
 * package-visible because ProgressChromeClient hides it once loading reaches 95 percent. onResume
 * sizes the window from dimension resources once the dialog exists.
 */
package com.daltetec.lib.ui.dialogs;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.daltetec.lib.Dimens;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.Environment;
import com.daltetec.lib.incident.TNLog;

import java.util.Locale;

public final class ShutdownDialog extends DialogFragment {
    private String contentUrl;
    ProgressBar progressBar;
    private WebView webView;

    /**
     * Keeping the URL in the arguments bundle rather than a field lets it survive the system
     * recreating the fragment.
     */
    public static ShutdownDialog newInstance(String contentUrl) {
        ShutdownDialog dialog = new ShutdownDialog();
        Bundle args = new Bundle();
        args.putString("content_url", contentUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @SuppressLint("InlinedApi")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.contentUrl = getArguments().getString("content_url");
        // API 11 and later get the Holo Light dialog theme, and older versions get the plain
        // dialog theme; both show no title bar.
        setStyle(STYLE_NO_TITLE, Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Dialog);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(Layouts.shutdown_dialog, container, false);
        this.progressBar = (ProgressBar) root.findViewById(ViewIds.progressBarWebView);
        this.webView = (WebView) root.findViewById(ViewIds.webViewMain);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebChromeClient(new ProgressChromeClient(this));
        this.webView.loadUrl(buildUrl());
        return root;
    }

    /**
     * Appends fixed query parameters to the stored URL, so the base URL must not already contain a
     * query string. For the language en the result reads
     * base?language=en&device=MANUFACTURER-MODEL&version=..., followed by the app type, name,
     * identifier and platform. The URL is logged before it is returned.
     */
    private String buildUrl() {
        StringBuilder url = new StringBuilder();
        PackageInfo pi = null;
        try {
            pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        url.append(this.contentUrl);
        url.append("?language=" + Locale.getDefault().getLanguage());
        url.append("&device=" + Build.MANUFACTURER + "-" + Build.MODEL);
        url.append("&version=" + pi.versionName);
        url.append("&apptype=android");
        url.append("&appname=" + getString(StringResources.app_name));
        url.append("&appidentifier=" + Environment.getInstance().getAwsPath());
        url.append("&platform=android");
        TNLog.info("Shutdown URL: " + url.toString());
        return url.toString();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Sizing happens here rather than in onCreateView because the dialog window must already
        // exist; it is applied again on every resume.
        int width = getResources().getDimensionPixelSize(Dimens.shutdown_dialog_width);
        int height = getResources().getDimensionPixelSize(Dimens.shutdown_dialog_height);
        getDialog().getWindow().setLayout(width, height);
    }
}
