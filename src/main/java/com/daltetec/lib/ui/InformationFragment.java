/*
 * Shows a configured information and settings web page in a WebView, opened at its #menu section
 * with user and device details appended. onViewCreated builds the URL and loads it through a
 * WebClient. That client shares the pageLoading and menuShowing flags with this fragment: it
 * clears pageLoading when a page finishes, and it sets menuShowing to false when a non-menu
 * section loads. onBackPressed and MenuClickListener send the page back to #menu and set
 * menuShowing to true again. handleFragment turns the section named in a loaded URL's fragment
 * into analytics events.
 */
package com.daltetec.lib.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.ScreenTracker;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.ui.flyout.LoadingFragment;

import java.util.Locale;

/**
 * This fragment will display the information page of the application.
 */
public final class InformationFragment extends LoadingFragment implements BackHandler {

    /**
     * Set in onViewCreated. WebClient, MenuClickListener and StopLoadingRunnable drive it through
     * this package-private field.
     */
    WebView webView;

    /**
     * True from onViewCreated until WebClient.onPageFinished. StuckPageChecker reads it from a
     * background thread to decide whether to abort a slow load.
     */
    boolean pageLoading;

    /**
     * True while the page shows its #menu section. It decides whether Back navigates inside the
     * page or is left to the caller.
     */
    boolean menuShowing;

    /**
     * InformationFragment Constructor.
     */
    public InformationFragment() {
        super();
        // Starts true because the first URL opens the #menu section.
        menuShowing = true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(Layouts.information_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the load begins, so a StuckPageChecker started from WebClient.onPageStarted
        // sees the load as pending.
        pageLoading = true;
        showLoading();
        webView = (WebView) getView().findViewById(ViewIds.webViewSettings);
        // Scripts must run for the javascript: URLs that onBackPressed and MenuClickListener load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // WebClient routes links, shows and hides the spinner and updates the flags above.
        webView.setWebViewClient(new WebClient(this));
        webView.loadUrl(buildMenuUrl());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Title and button changes apply only under a MainActivity host; screen tracking happens
        // under any host.
        if (getActivity() instanceof MainActivity) {
            final MainActivity activity = (MainActivity) getActivity();
            activity.setTitleResource(StringResources.information);
            activity.hideRightImageButton();
        }
        ScreenTracker.trackScreen(getActivity(), StringResources.information);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        // On a sub-page it asks the page script to go to #menu, restores the menu handle and
        // returns false; it assumes a MainActivity host. On the menu it returns true, leaving the
        // press to the caller. Example: after #credits loads, menuShowing is false, so the first
        // Back returns to #menu and the second returns true.
        if (!menuShowing) {
            webView.loadUrl("javascript:jQT.goTo('#menu','slideright');");
            ((MainActivity) getActivity()).showMenuHandle();
            menuShowing = true;
            return false;
        } else {
            return true;
        }

    }

    /**
     * Each keyword is an independent substring test, so a fragment containing several keywords
     * logs several events, and a URL without a fragment logs none. Example: a '#privacypolicy'
     * fragment logs the privacy policy event with the legal label.
     */
    protected static void handleFragment(final Uri uri) {
        if (uri.getFragment() != null) {
            if (uri.getFragment().contains("menu")) {
                AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.menuEvent,
                        AnalyticsEvents.menuCategory, AnalyticsEvents.menuLabel);
            }
            if (uri.getFragment().contains("help")) {
                AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.helpEvent,
                        AnalyticsEvents.infoCategory, AnalyticsEvents.aboutLabel);
            }
            if (uri.getFragment().contains("credits")) {
                AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.creditsEvent,
                        AnalyticsEvents.infoCategory, AnalyticsEvents.aboutLabel);
            }
            if (uri.getFragment().contains("useragreement")) {
                AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.userAgreementEvent,
                        AnalyticsEvents.infoCategory, AnalyticsEvents.legalLabel);
            }
            if (uri.getFragment().contains("privacypolicy")) {
                AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.privacyPolicyEvent,
                        AnalyticsEvents.infoCategory, AnalyticsEvents.legalLabel);
            }
        }
    }

    /**
     * Builds '<alerts settings URL>#menu?' and then the parameters email (optional), language,
     * device, version, apptype, appname and token (optional), each value URL-encoded. Because
     * everything follows '#', the parameters sit in the URL fragment and are read by the page, not
     * sent in the HTTP request.
     */
    private String buildMenuUrl() {
        final StringBuilder url = new StringBuilder();

        PackageInfo packageInfo = null;

        try {
            // The package info supplies versionName for the version parameter.
            packageInfo = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        url.append(AppConfig.getInstance().getString(AppConfig.alertsSettingsUrl));
        url.append("#menu?");

        // The email stays empty when signed out, and the length test then drops the parameter. The
        // trailing '&' keeps the language parameter separated when email is present.
        String email = "";
        if (UserSession.getInstance().isLoggedIn()) {
            email = UserSession.getInstance().getUser().getEmail();
        }

        if (email.length() > 0) {
            url.append("email=" + Uri.encode(email) + "&");
        }
        // The language is the default locale's code, for example 'en'.
        url.append("language=" + Uri.encode(Locale.getDefault().getLanguage()));
        // The device value is the manufacturer and model joined by '-', for example 'maker-model'
        // before encoding.
        url.append("&device=" + Uri.encode(Build.MANUFACTURER + "-" + Build.MODEL));
        url.append("&version=" + Uri.encode(packageInfo.versionName));
        url.append("&apptype=android");
        url.append("&appname=" + Uri.encode(getString(StringResources.app_name)));

        // The token is added as the last parameter only when the user is signed in and the token
        // is non-empty.
        String token = "";
        if (UserSession.getInstance().isLoggedIn()) {
            token = UserSession.getInstance().getAuthToken().getToken();
        }

        if (token.length() > 0) {
            url.append("&token=" + Uri.encode(token));
        }
        return url.toString();
    }
}
