/*
 * MainActivity hosts one content fragment beside a sliding side menu and routes incoming intents
 * to the right screen. onCreate restores both from the fragment manager or creates them, picking
 * the first page from a deep-link intent. handleIntent turns geo URIs, maps.google.com links, the
 * app's own deep links and notification extras into side-menu changes or launches of other
 * activities. currentFragment is the shared state behind the back, result, progress and dismiss
 * hooks, each of which checks it for an optional interface. sideMenu and slidingMenuManager are
 * assigned in onCreate, and the other methods rely on them being set there first.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.daltetec.lib.AnimResources;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.gcm.data.NotificationData;
import com.daltetec.lib.gcm.data.NotificationType;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.helpers.SlidingMenuHelper;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.LocationUrlParser;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.ui.auth.SignInListener;
import com.daltetec.lib.ui.flyout.HeaderActivity;
import com.daltetec.lib.ui.listeners.ActivityResultListener;
import com.daltetec.lib.ui.listeners.FragmentHostListener;
import com.daltetec.lib.ui.listeners.MenuNavigationListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Main Activity for the app - this activity consists of the main UI within its layout file
 */
public class MainActivity extends HeaderActivity implements MenuNavigationListener,
        FragmentHostListener, SignInListener {

    /**
     * Handler for the sliding menu
     */
    private SlidingMenuHelper slidingMenuManager;

    /**
     * Fragment displayed currently
     */
    private Fragment currentFragment;

    /**
     * Sliding menu navigation list
     */
    private SlidingMenuFragment sideMenu;

    @Override
    protected void onHeaderReady() {
        if (currentFragment instanceof Tagged) {
            final Tagged fragment = (Tagged) currentFragment;
        }
    }

    /**
     * Passes the session's pending count to the side menu as the row index to select. This is how
     * a finished sign-in returns the user to the row that was waiting.
     */
    @Override
    public final void syncMenuSelection() {
        final UserSession session = UserSession.getInstance();
        sideMenu.selectItem(session.getPendingCount());
    }

    /**
     * A sign-in from SignInOrSignUpFragment returns to the row kept as pending.
     */
    @Override
    public final void onAuthenticated() {
        syncMenuSelection();
    }

    @Override
    public final void showHomeFragment() {
        // Home is the sign-in/sign-up fragment. It goes through showFragment so the header and
        // menu are reset the same way as for any other page.
        showFragment(new SignInOrSignUpFragment());
    }

    /**
     * Replaces the content frame, resets the header, sets the menu's touch mode back to 1 and
     * closes the menu if it is open. Clearing backPressCount stops a half-finished exit carrying
     * over: after one back press (count 1), navigating sets it to 0, so the next back press shows
     * the toast again instead of exiting.
     */
    public final void showFragment(final Fragment fragment) {
        // Reset back press counter
        backPressCount = 0;

        // Set before the transaction commits, which runs later, so the hooks below already see the
        // new fragment.
        currentFragment = fragment;
        // Update content frame
        getSupportFragmentManager().beginTransaction().replace(ViewIds.content_frame, fragment).commit();

        // Hide header elements
        hideRefreshButton();
        // Fragments that need the right-hand header buttons must show them again after this call.
        hideRightButton();
        hideRightImageButton();

        // Show menu button
        showMenuHandle();

        // Set title text
        setTitleText(getTitle().toString());

        // Re-enable sliding menu
        slidingMenuManager.menu.setTouchModeAbove(1);
        // Closing the menu makes sure the newly placed content is what the user sees.
        if (slidingMenuManager.menu.isMenuShowing()) {
            slidingMenuManager.menu.showContent();
        }
    }

    /**
     * showContent is called only when the menu is open, so calling this with a closed menu does
     * nothing.
     */
    public final void closeSlidingMenu() {
        if (slidingMenuManager.menu.isMenuShowing()) {
            slidingMenuManager.menu.showContent();
        }
    }

    /**
     * Sets a different touch mode from the 1 that showFragment sets; the next showFragment call
     * puts 1 back.
     */
    public final void enableMenuTouchAbove() {
        // Touch mode for the content above the menu
        slidingMenuManager.menu.setTouchModeAbove(2);
    }

    /**
     * Fragments that do not implement Checkable always count as not on top.
     */
    public final boolean isCurrentFragmentTop() {
        if (currentFragment instanceof Checkable) {
            return ((Checkable) currentFragment).isActive();
        }

        return false;
    }

    public final SlidingMenu getSlidingMenu() {
        return slidingMenuManager.menu;
    }

    /**
     * Ad state of this activity; its fragments add their banners only while ads are not disabled.
     */
    public static final class AdSettings {
        private boolean adsDisabled = false;

        public final boolean isAdsDisabled() {
            return adsDisabled;
        }
    }

    /**
     * One AdSettings per activity instance, handed to fragments through getAdSettings.
     */
    private final AdSettings adSettings = new AdSettings();

    public final AdSettings getAdSettings() {
        return adSettings;
    }

    /**
     * Fragments that do not implement Dismissable can always be closed.
     */
    public final boolean canCloseFragment() {
        if (currentFragment instanceof Dismissable) {
            return ((Dismissable) currentFragment).isDismissable();
        }

        return true;
    }

    /**
     * Does nothing unless the current fragment implements ProgressListener; notifyFragmentHidden
     * below works the same way.
     */
    public final void notifyFragmentShown() {
        if (currentFragment instanceof ProgressListener) {
            final ProgressListener fragment = (ProgressListener) currentFragment;
            fragment.showProgress();
        }
    }

    public final void notifyFragmentHidden() {
        if (currentFragment instanceof ProgressListener) {
            ((ProgressListener) currentFragment).hideProgress();
        }
    }

    @Override
    protected final void onContentReady() {
        if (currentFragment instanceof Tagged) {
            final Tagged fragment = (Tagged) currentFragment;
        }
    }

    /**
     * Results go only to the current fragment, and only if it implements ActivityResultListener;
     * other fragments get nothing from here.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment instanceof ActivityResultListener) {
            final ActivityResultListener fragment = (ActivityResultListener) currentFragment;
            fragment.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Counts back presses on the home page. Only showFragment resets it.
     */
    private int backPressCount = 0;

    /**
     * On any row other than home, back goes to home and is not counted. On home, a BackHandler
     * fragment can consume the press by returning false, which leaves the count unchanged.
     * Otherwise the count goes up, and the activity exits on the second counted press.
     */
    @Override
    public void onBackPressed() {
        TNLog.info("onBackPressed Called");

        if (sideMenu.getSelectedItem() != 0) {
            // Any menu items besides home show the home
            sideMenu.selectItem(0);
        } else if (!(currentFragment instanceof BackHandler) ||
                ((BackHandler) currentFragment).onBackPressed()) {
            // Show double back confirmation
            backPressCount++;
            // With a count of 1 the user sees the toast; with 2, 2 > 1 holds and the default back
            // behaviour runs.
            if (backPressCount > 1) {
                // Default behavior
                super.onBackPressed();
            } else {
                // Confirm before leaving
                Toast.makeText(this, StringResources.twice_back_to_exit, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TNLog.info("SplashBUG::MainActivity.onCreate");

        // Startup is initialized before the layout is inflated. onNewIntent repeats this call.
        StartupManager.getInstance().initialize(this, true);

        setContentView(Layouts.activity_main);

        // Set menu button
        menuHandleButton.setImageResource(DrawableIds.slidingmenu_handle);

        // Sliding menu setup
        slidingMenuManager = new SlidingMenuHelper();

        // Check for any existing fragments
        currentFragment = getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
        // After the activity is recreated, both lookups return the fragments the manager restored;
        // on a fresh start both are null.
        sideMenu = (SlidingMenuFragment) getSupportFragmentManager().findFragmentById(ViewIds.menu_frame);

        // Track desired fragment from deep-linking
        int requestedPage = -1;

        // If there is no existing content
        if (currentFragment == null) {

            // Active fragment initialization
            requestedPage = SlidingMenuFragment.getPageFromIntent(getIntent(),
                    getString(StringResources.deep_link_scheme),
                    getString(StringResources.deep_link_host));

            // The first page comes from the launching intent, so a deep link opens its own page
            // instead of home.
            currentFragment = SlidingMenuFragment.createFragment(requestedPage);

            // On a fresh start the menu fragment usually does not exist yet; its selection is then
            // set when it is created below.
            if (sideMenu != null) {
                // Sync side menu selection
                sideMenu.setSelectedItem(requestedPage);
            }

            // Show initial fragment
            getSupportFragmentManager().beginTransaction().replace(ViewIds.content_frame, currentFragment).commit();

            // The first launch from the splash screen shows the welcome screen and, under it while
            // no answer is stored, the question how the user heard about the app.
            if (getIntent().getBooleanExtra("com.daltetec.lib.ui.MainActivity.startedBySplash", false)
                    && UserSession.getInstance().isFirstLaunch()) {
                // Both activities are started here; the hear-about-us question is only started
                // while no answer is stored.
                if (UserSession.getInstance().getHearAboutUs().isEmpty()) {
                    startActivity(new Intent(this, HearAboutUsActivity.class));
                }
                startActivity(new Intent(this, WelcomeLoginSignUpActivity.class));
            }
        }

        // A new menu fragment is added through setup with true; a restored one is only attached,
        // with false.
        if (sideMenu == null) {
            // Side menu initialization
            sideMenu = new SlidingMenuFragment();

            // requestedPage stays -1 when the content fragment was restored, so the selection is
            // only set when this call worked out a page.
            if (requestedPage >= 0) {
                // Sync side menu selection
                sideMenu.setSelectedItem(requestedPage);
            }

            // Create and add side menu
            slidingMenuManager.setup(this, sideMenu, menuHandleButton, true);
        } else {
            // Attach to resumed instance and setup manger
            slidingMenuManager.setup(this, sideMenu, menuHandleButton, false);
        }

        // setupRootLayoutListener is inherited from HeaderActivity.
        setupRootLayoutListener();

        // Set analytics environment
        AnalyticsTracker.configureTracker(this);

        // Hide refresh button by default
        hideRefreshButton();
        hideRightButton();

        // Deep Linking
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        TNLog.info("Activity Main Destory");
        // isFinishing is false when the activity is only being recreated, for example on rotation,
        // so services stop only when it really closes.
        if (isFinishing()) {
            StartupManager.getInstance().stopServices(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent gets the new intent directly, because getIntent() still returns the one
        // that started the activity.
        StartupManager.getInstance().initialize(this, true);

        TNLog.info("GCM onNewIntent called");

        handleIntent(intent);
    }

    /**
     * Tracking is reset on pause and set up again in onResume, so the two always come in pairs.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.resetTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.initTracker(this);
    }

    /**
     * The four checks are separate ifs, not else-ifs, so one intent can match more than one. Only
     * a maps link that yields coordinates returns early.
     */
    private void handleIntent(Intent intent) {

        //From Maps Intent
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                && intent.getData().getScheme().equalsIgnoreCase("geo")) {
            // Decoded, with line breaks turned into spaces, so the location parser sees one line.
            String url = Uri.decode(intent.getDataString()).replace("\n", " ").replace("\r", " ");
            sideMenu.selectItem(0);
            TNLog.info("URI:" + url);
            LocationUrlParser _locationParser = new LocationUrlParser();
            // A q parameter wins over coordinates. Coordinates are used only when both are
            // nonzero, so a point on the equator or the prime meridian opens nothing.
            if (_locationParser.parse(url)) {
                if (_locationParser.getParam("q") != null) {
                    openCreateTripWithAddress(_locationParser.getParam("q"));
                } else if (_locationParser.getLatitude() != 0 && _locationParser.getLongitude() != 0) {
                    openCreateTripAt(_locationParser.getLatitude(), _locationParser.getLongitude());
                }
            }
        }
        //From Maps Intent
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                && intent.getData().getScheme().equalsIgnoreCase("http")
                && intent.getData().getHost().equalsIgnoreCase("maps.google.com")) {
            Uri uri = intent.getData();
            sideMenu.selectItem(0);
            TNLog.info("URI:" + uri.toString());
            String addr = "";
            if (uri.getQueryParameter("daddr") != null) {
                addr = uri.getQueryParameter("daddr");
            }
            // When both are present, q overrides daddr: ?daddr=A&q=B gives B.
            if (uri.getQueryParameter("q") != null) {
                addr = uri.getQueryParameter("q");
            }

            if (!addr.isEmpty()) {
                // Finds the first "number,number" pair in which both numbers have a decimal point
                // and an optional sign and are not followed by another digit, sign or dot.
                // "40.7128,-74.0060" gives group 1 "40.7128" and group 3 "-74.0060". "40,-74" does
                // not match and falls through to the address search.
                String strregex = ".*?" + "([+-]?\\d*\\.\\d+)(?![-+0-9\\.])" + "(,)" + "([+-]?\\d*\\.\\d+)(?![-+0-9\\.])" + ".*?";
                Pattern ptrn = Pattern.compile(strregex, Pattern.CASE_INSENSITIVE
                        | Pattern.DOTALL);
                Matcher m = ptrn.matcher(addr);
                if (m.find()) {
                    try {
                        openCreateTripAt(Double.parseDouble(m.group(1)), Double.parseDouble(m
                                .group(3)));
                        TNLog.info("Regex Found lat lon");
                        // Returning skips the deep-link and notification checks for this intent.
                        return;
                    } catch (Exception e) {
                        TNLog.info("Regex Found lat lon but was unable to convert to double:" + e
                                .getMessage());
                    }
                }
                // Anything other than letters, digits, commas and whitespace is removed: "12 Main
                // St., Springfield" becomes "12 Main St, Springfield".
                openCreateTripWithAddress(addr.replaceAll("[^a-zA-Z0-9,\\s]+", ""));
            }
        }

        //From the app's own deep link scheme
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                && intent.getData().getScheme().equalsIgnoreCase(getString(StringResources.deep_link_scheme))
                && intent.getData().getHost().equalsIgnoreCase(getString(StringResources.deep_link_host))) {
            // The page is worked out with the same scheme and host as in onCreate, so a link opens
            // the same page whether it starts or resumes the activity.
            TNLog.info("URI USED TO OPEN THE APP::" + intent.getData().toString());
            sideMenu.selectItem(SlidingMenuFragment.getPageFromIntent(intent,
                    getString(StringResources.deep_link_scheme),
                    getString(StringResources.deep_link_host)));
        }

        // Both the notification marker and its data must be present; either one alone is ignored.
        if (intent.getExtras() != null
                && intent.getExtras().containsKey("com.daltetec.lib.ui.MainActivity.startedByGCMNotification")
                && intent.getExtras().containsKey("com.daltetec.lib.ui.MainActivity.gcmNotificationData")) {
            NotificationData notificationData = (NotificationData) intent.getExtras().getSerializable("com.daltetec.lib.ui.MainActivity.gcmNotificationData");

            TNLog.info("handleGCMNotificationIntent data::" + notificationData.toString());

            if (notificationData.getType() == NotificationType.DELAY) {
                AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.CATEGORY_NOTIFICATION,
                        AnalyticsEvents.ACTION_NOTIFICATION_OPENED,
                        AnalyticsEvents.LABEL_DELAY_NOTIFICATION);

                Intent tripReportIntent = new Intent(this,
                        TripReportActivity.class);

                // The shared ReportHelper is cleared before the notification's request id and the
                // alt flag are set, so no values from an earlier report are left behind.
                ReportHelper.reset();

                ReportHelper.getInstance().setCount(notificationData.getRequestId());

                ReportHelper.getInstance().setAltFlag(true);

                // CLEAR_TOP brings an existing TripReportActivity to the front and clears the
                // activities above it, rather than stacking a second one.
                tripReportIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(tripReportIntent);
            }

            // Incident notifications without an incident id are ignored. The request id is passed
            // as the route id and the message as the route name.
            if (notificationData.getType() == NotificationType.INCIDENT && notificationData.getIncidentId() != null) {

                AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.CATEGORY_NOTIFICATION,
                        AnalyticsEvents.ACTION_NOTIFICATION_OPENED,
                        AnalyticsEvents.LABEL_INCIDENT_NOTIFICATION);

                Intent incidentIntent = new Intent(this, IncidentDetailActivity.class);
                incidentIntent.putExtra(IncidentDetailActivity.EXTRA_INCIDENT_ID,
                        notificationData.getIncidentId());
                incidentIntent.putExtra(IncidentDetailActivity.EXTRA_ROUTE_ID,
                        notificationData.getRequestId());
                incidentIntent.putExtra(IncidentDetailActivity.EXTRA_ROUTE_NAME, notificationData.getMessage());

                startActivity(incidentIntent);
            }
        }
    }

    /**
     * Opens trip creation with a text destination under the endAddress key. openCreateTripAt sends
     * the same analytics event but passes a LatLng under endLocation instead.
     */
    private void openCreateTripWithAddress(String address) {
        AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.CATEGORY_CREATE_TRIP,
                AnalyticsEvents.ACTION_OPEN_CREATE_TRIP,
                AnalyticsEvents.LABEL_EXTERNAL_LOCATION);

        Intent intent = new Intent(this, CreateTripFlyOutActivity.class);
        intent.putExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.endAddress", address);
        startActivity(intent);

        // The flyout slides up, and the 0 means the screen being left has no animation.
        overridePendingTransition(AnimResources.flyout_slide_up, 0);
    }

    private void openCreateTripAt(double destinationLatitude, double destinationLongitude) {
        AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.CATEGORY_CREATE_TRIP,
                AnalyticsEvents.ACTION_OPEN_CREATE_TRIP,
                AnalyticsEvents.LABEL_EXTERNAL_LOCATION);

        Intent intent = new Intent(this, CreateTripFlyOutActivity.class);
        intent.putExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.endLocation",
                new LatLng(destinationLatitude, destinationLongitude));
        startActivity(intent);

        overridePendingTransition(AnimResources.flyout_slide_up, 0);
    }

}
