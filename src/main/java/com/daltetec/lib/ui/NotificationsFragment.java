package com.daltetec.lib.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdUnits;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.AnalyticsConfig;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.ScreenTracker;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.ProgressDialogs;
import com.daltetec.lib.mytraffic.entity.BasicRouteWithAlert;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.requests.MyTripsCacheLoader;
import com.daltetec.lib.requests.TripAlertsRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.flyout.LoadingFragment;
import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * Lists the user's routes with their alerts and reloads them on every resume. The ad banner is
 * hidden while progress is shown.
 */
public final class NotificationsFragment extends LoadingFragment implements ProgressListener
{
    /**
     * The keys are fully qualified so they can't clash with other extras in the same intent.
     */
    public static String ALERT_EXTRA = "com.daltetec.lib.ui.NotificationsFragment.Alert";
    public static String NAME_EXTRA = "com.daltetec.lib.ui.NotificationsFragment.Name";
    public static String ROUTE_EXTRA = "com.daltetec.lib.ui.NotificationsFragment.Route";
    public static String DEVICES_EXTRA = "com.daltetec.lib.ui.NotificationsFragment.Devices";
    UserWithDevice userWithDevice;
    Typeface typeface;
    protected com.octo.android.robospice.SpiceManager spiceManager;
    private Handler handler;
    private ListView listView;
    private TextView emptyView;
    RouteAdapter adapter;
    private AdBannerView adView;
    private FrameLayout adContainer;
    private ProgressDialog progressDialog;
    
    public NotificationsFragment()
    {
        // Created with the fragment and handed the activity in onStart, before any request from
        // onResume.
        spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);
        handler = new Handler();
    }
    
    /**
     * Opens the details of the notification at the given position
     * @param position
     */
    final void openNotificationDetails(int position) {
        // The position must be valid in the adapter.
        BasicRouteWithAlert route = adapter.getRouteAt(position);
        AnalyticsTracker.trackAnonymousEvent(AnalyticsEvents.notificationSelectedEvent);
        Intent intent = new Intent(getActivity(), NotificationDetailsActivity.class);
        // The alert extra is added only when the alert has an id; the name and route id are always
        // added.
        if (route.getAlert() != null && route.getAlert().getId() != null) {
            intent.putExtra(ALERT_EXTRA, route.getAlert());
        }
        intent.putExtra(NAME_EXTRA, route.getName());
        intent.putExtra(ROUTE_EXTRA, route.getId());
        startActivity(intent);
    }
    
    /**
     * Load data
     * @param forceUpdate
     */
    final void loadData(boolean forceUpdate) {
        // Any earlier progress dialog is dismissed before a new load.
        ProgressDialogs.dismissDialog(progressDialog);
        UserSession session = UserSession.getInstance();
        if (session.isLoggedIn()) {
            // A forced refresh shows the refresh indicator, only inside MainActivity; otherwise
            // the full loading view appears. NotificationsLoadCallback clears both on success and
            // on error.
            if (forceUpdate) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).startRefreshAnimation();
                }
            } else {
                this.showLoading();
            }
            
            TripAlertsRequest tripRequest = new TripAlertsRequest();
            tripRequest.setPriority(0);
            MyTripsCacheLoader cacheLoader = new MyTripsCacheLoader(tripRequest);
            cacheLoader.setPriority(0);
            // NotificationsLoadCallback sorts and renders the result.
            spiceManager.execute(cacheLoader, new NotificationsLoadCallback(this, (byte) 0));
        }
        else {
            // Logged-out users get a login prompt, and no request is sent.
            DialogHelper.showLoginPrompt(getActivity(), StringResources.please_login_setup_notification);
        }
    }
    
    /**
     * Refreshes advertisement on view
     */
    private void refreshAd() {
        // Inside MainActivity the banner is rebuilt only while the sliding menu is not showing;
        // elsewhere it is always rebuilt.
        if (!(getActivity() instanceof MainActivity) || !((MainActivity) getActivity()).getSlidingMenu().isMenuShowing()) {
            if (adView != null) {
                // The old banner is destroyed and the container emptied, so only one banner exists
                // at a time.
                adView.destroy();
            }
            
            adContainer.removeAllViews();
            adView = new AdBannerView(
                    getActivity(),
                    AdUnits.adUnitPath(AdUnits.myAlerts));
            // Without a known location, the ad is set up with null.
            if (LocationHelper.getInstance() != null 
                    && LocationHelper.getInstance().getBestLastKnownLocation() != null) {
                adView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
            } else {
                adView.setupAd(null);
            }
            adContainer.addView(adView);
        }
    }
    
    /**
     * Render routes
     */
    public final void renderRoutes() {
        // The adapter is made and attached once, also to an empty list; later calls only refresh it.
        if (adapter == null) {
            adapter = new RouteAdapter(this, (byte) 0);
            listView.setAdapter(adapter);
            if (userWithDevice != null && userWithDevice.getRoutes() != null && userWithDevice.getRoutes().size() > 0) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE); 
            }
        }
        // The list shows only when there is at least one route. A null user, a null list or an
        // empty list shows the empty view.
        if (userWithDevice != null && userWithDevice.getRoutes() != null && userWithDevice.getRoutes().size() > 0) {
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE); 
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE); 
        }
    }
    
    
    /**
     * Lifecycle management method. Android documentation has the following to say...
     * <p>
     * Called to do initial creation of a fragment. 
     * This is called after onAttach(Activity) and before onCreateView(LayoutInflater, ViewGroup, Bundle). 
     * Note that this can be called while the fragment's activity is still in the process of being created. 
     * As such, you can not rely on things like the activity's content view hierarchy being initialized at this point. If you want to do work once the activity itself is created, see onActivityCreated(Bundle).
     * </p>
     * @param savedInstanceState
     */
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    /**
     * Lifecycle management method. Android documentation has the following to say...
     * <p>
     * Called to have the fragment instantiate its user interface view. 
     * This is optional, and non-graphical fragments can return null (which is the default implementation). 
     * This will be called between onCreate(Bundle) and onActivityCreated(Bundle).
     * <p>
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return View
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                Layouts.notifications_fragment,
                container,
                false);
    }
    
    /**
     * Lifecycle management method. Android documentation has the following to say...
     * <p>
     * Called when the fragment is no longer in use. 
     * This is called after onStop() and before onDetach().
     * <p>
     */
    public final void onDestroy() {
        // The banner is destroyed along with the fragment.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    
    /**
     * Lifecycle management method. Android documentation has the following to say...
     * <p>
     * Called when the Fragment is no longer resumed. 
     * This is generally tied to Activity.onPause of the containing Activity's lifecycle.
     * <p>
     *
     */
    public final void onPause() {
        // Banner pause and resume follow the fragment's own.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    
    /**
     * Lifecycle management method. Android documentation has the following to say...
     * <p>
     * Called when the fragment is visible to the user and actively running. This is generally tied to Activity.onResume of
     * the containing Activity's lifecycle. 
     * <p>
     */
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Every resume reloads without forcing, so the full loading view appears each time.
        loadData(false);
        //LOG EVENTS
        AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.notificationsEvent, AnalyticsEvents.notificationsEventKey, AnalyticsEvents.notificationsEventValue);

        com.google.ads.conversiontracking.GoogleConversionPing.recordRemarketingPing(getActivity().getApplicationContext(),
                getString(StringResources.conversion_tracking_id),
                getString(StringResources.conversion_tracking_label),
                AnalyticsConfig.notifications, null);
    }
    
    /**
     * Lifecycle management method. Android documentation has the following to say...
     * <p>
     * Called when the Fragment is visible to the user. This is generally tied to Activity.onStart of the containing Activity's lifecycle. 
     * <p>
     *
     */
    public final void onStart() {
        super.onStart();
        // onStart runs before onResume, so this call always precedes the request sent by loadData.
        spiceManager.start(getActivity());
        if (getActivity() instanceof MainActivity) {
            MainActivity activty = (MainActivity) getActivity();
            // The refresh listener is installed only if the user is logged in when the fragment
            // starts.
            if (UserSession.getInstance().isLoggedIn()) {
                activty.showRefreshButton(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        NotificationsFragment.this.loadData(true);
                    }
                });
            }
            activty.setTitleResource(StringResources.notifications);
        }
        ScreenTracker.trackScreen(getActivity(), StringResources.notifications);
    }
    
    /**
     * Lifecycle management method. Android documentation has the following to say...
     * <p>
     * Called when the Fragment is no longer started. 
     * This is generally tied to Activity.onStop of the containing Activity's lifecycle. 
     * <p>
     */
    public final void onStop() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        handler.removeCallbacks(null);
        super.onStop();
    }
    
    /**
     * Lifecycle management method. Android documentation has the following to say...
     * <p>
     * Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle) has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once they know their view hierarchy has been completely created. 
     * The fragment's view hierarchy is not however attached to its parent at this point.
     * <p>
     * @param view
     * @param savedInstanceState
     */
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here because onCreateView only inflates the layout.
        listView = (ListView) getView().findViewById(ViewIds.listViewNotifications);
        emptyView = (TextView) getView().findViewById(ViewIds.textViewNoTrips);
        adContainer = (FrameLayout) getView().findViewById(ViewIds.adViewWarpper);
        // createFromAsset throws if the font asset is missing.
        typeface = Typeface.createFromAsset(
                getActivity().getApplicationContext().getAssets(),
                "fonts/dinotbold.ttf");
        emptyView.setTypeface(typeface);
        // Must follow the view lookups, since refreshAd uses adContainer.
        this.refreshAd();
    }
    
    /**
     * Hides the banner while progress is shown.
     */
    @Override
    public final void showProgress() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Rebuilds the banner only if one was made before.
     */
    @Override
    public final void hideProgress() {
        if (adView != null) {
            this.refreshAd();
        }
    }
}
