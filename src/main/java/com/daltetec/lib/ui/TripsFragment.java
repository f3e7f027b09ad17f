/*
 * Shows the user's saved trips in a drag-reorderable list with an ad banner, and an empty-state
 * message when there are none or the user is signed out. spiceManager is started in onStart and
 * stopped in onStop, so the requests issued from onResume, the refresh button, drops and removals
 * run while it is started. Fetch results arrive in RouteReportsCallback, which writes routeReports
 * and calls renderTrips, and TripsAdapter reads routeReports, mediumTypeface and navigating
 * directly. A drop reorders the list locally and sends the new order. The context menu removes a
 * trip and sends a RouteRequest whose success clears the cached trip data.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.commonsware.cwac.tlv.TouchListView;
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
import com.daltetec.lib.incident.SortType;
import com.daltetec.lib.incident.SortTypeComparator;
import com.daltetec.lib.incident.SortTypeOrder;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.requests.MyTripsCachedRequest;
import com.daltetec.lib.requests.MyTripsRequest;
import com.daltetec.lib.requests.RouteIdsRequest;
import com.daltetec.lib.requests.RouteRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.flyout.LoadingFragment;

import java.util.ArrayList;
import java.util.Collections;

public final class TripsFragment extends LoadingFragment implements TouchListView.DropListener,
        ProgressListener {

    private TouchListView listView;
    private FrameLayout adWrapper;
    private TextView noRouteHeading;
    private TextView noRouteText;
    private ImageView noRouteArrow;
    private AdBannerView adView;
    private TripsAdapter adapter;
    /**
     * Requests are handed to TNSpiceService through this manager; callbacks in this package reach
     * it directly to evict cache entries.
     */
    protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(
            TNSpiceService.class);
    /**
     * Shared with TripsAdapter and the request callbacks. It is null before the first load and
     * after an empty result, and onResume uses that to choose between the full loading screen and
     * a background refresh.
     */
    ArrayList<RouteReport> routeReports;
    Typeface mediumTypeface;
    private Typeface boldTypeface;
    /**
     * Set when a row tap starts TripReportActivity and cleared in onResume, so only one tap goes
     * through per visit.
     */
    boolean navigating = false;

    final void fetchRouteReports() {
        final MyTripsRequest lastRequest = new MyTripsRequest();
        lastRequest.setPriority(0);
        // The plain request is wrapped by the cached variant, both get priority 0, and the outcome
        // goes to RouteReportsCallback.
        final MyTripsCachedRequest cachedRequestb = new MyTripsCachedRequest(lastRequest);
        cachedRequestb.setPriority(0);
        spiceManager.execute(cachedRequestb, new RouteReportsCallback(this, (byte) 0));
    }

    private void showEmptyState(final boolean show) {
        if (show) {
            listView.setVisibility(View.GONE);
            // The pointer arrow appears only in portrait; landscape shows the heading and text
            // alone.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.noRouteArrow.setVisibility(View.VISIBLE);
            } else {
                this.noRouteArrow.setVisibility(View.GONE);
            }

            noRouteHeading.setVisibility(View.VISIBLE);
            noRouteText.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noRouteArrow.setVisibility(View.GONE);
            noRouteHeading.setVisibility(View.GONE);
            noRouteText.setVisibility(View.GONE);
        }
    }

    private void updateAd() {
        // Rebuilds the banner unless the activity is a MainActivity whose sliding menu is
        // showing. The old banner is destroyed before its wrapper is cleared.
        if (!(getActivity() instanceof MainActivity)
                || !((MainActivity) getActivity()).getSlidingMenu().isMenuShowing()) {
            if (adView != null) {
                adView.destroy();
            }
            adWrapper.removeAllViews();
            adView = new AdBannerView(getActivity(),
                    AdUnits.adUnitPath(AdUnits.myTrips));
            adView.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL));
            // The banner gets the best last known location when one exists, otherwise null.
            if (LocationHelper.getInstance() != null
                    && LocationHelper.getInstance().getBestLastKnownLocation() != null) {
                adView.setupAd(LocationHelper.getInstance()
                        .getBestLastKnownLocation());
            } else {
                adView.setupAd(null);
            }
            adWrapper.addView(adView);
        }
    }

    final void renderTrips() {
        try {
            if (routeReports != null && routeReports.size() > 0) {
                showEmptyState(false);
                // After sorting by ORDER_SORT, each report's order is rewritten to its index, so
                // orders run from 0 to n-1. For example, three reports become 0, 1 and 2 whatever
                // they held before.
                final SortType[] sortTypes = {SortType.ORDER_SORT};
                final SortTypeOrder sortOrder = new SortTypeOrder(sortTypes);
                Collections.sort(routeReports, new SortTypeComparator(sortOrder));
                for (int i = 0; i < routeReports.size(); i++) {
                    routeReports.get(i).setOrdered(i);
                }
                adapter.notifyDataSetChanged();
            } else {
                showEmptyState(true);
            }
        } catch (Exception e) {
            TNLog.info("Error Rendering Trips List::" + e.getMessage());
        }
    }

    private ArrayList<Integer> getTripIds() {
        final ArrayList<Integer> ids = new ArrayList<Integer>();
        // Paired with getTripPositions: element i here is the id of the report now at position i.
        for (int i = 0; i < routeReports.size(); i++) {
            ids.add(routeReports.get(i).getId());
        }
        return ids;
    }

    private ArrayList<Integer> getTripPositions() {
        final ArrayList<Integer> ids = new ArrayList<Integer>();
        // Positions are simply 0 to n-1, for example [0, 1, 2] for three trips, matching the order
        // rewritten in drop.
        for (int i = 0; i < routeReports.size(); i++) {
            ids.add(i);
        }
        return ids;
    }

    /**
     * Drop callback. Moves the dragged report from its old index to the new one, gives every
     * report its new index as its order (as renderTrips does) and refreshes the list locally before
     * sending the whole id/position order.
     */
    @Override
    public final void drop(final int from, final int to) {

        TNLog.info("Droplisten from:" + from + " to:" + to);
        final RouteReport routeReport = routeReports.get(from);
        // Example: moving from 0 to 2 on A, B, C removes A and inserts it at index 2, giving B, C,
        // A with orders 0, 1 and 2. The ids of B, C and A are then sent with positions 0, 1 and 2.
        routeReports.remove(routeReport);
        routeReports.add(to, routeReport);
        for (int i = 0; i < routeReports.size(); i++) {
            routeReports.get(i).setOrdered(i);
        }
        adapter.notifyDataSetChanged();
        spiceManager.execute(
                new RouteIdsRequest(getTripIds(), getTripPositions()),
                new TripOrderSavedCallback(this, (byte) 0));
    }

    @Override
    public final void showProgress() {
        // While progress is shown the banner is hidden. hideProgress rebuilds it through updateAd
        // only if a banner was created before.
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void hideProgress() {
        if (adView != null) {
            updateAd();
        }
    }

    @Override
    public final boolean onContextItemSelected(final MenuItem item) {
        AnalyticsTracker.trackEvent(AnalyticsEvents.MY_TRIPS_CATEGORY,
                AnalyticsEvents.REMOVE_TRIP_ACTION);
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // It indexes routeReports directly, which works because TripsAdapter's row positions are
        // routeReports indexes.
        final RouteReport routeReport = routeReports.get(info.position);
        routeReports.remove(info.position);
        // Only a logged-in user's removal is sent as a RouteRequest; CacheLoadCallback then evicts
        // the cached trips and alerts and hides the loading shown here. A signed-out removal stays
        // local.
        if (UserSession.getInstance().isLoggedIn()) {
            routeReports.remove(routeReport);
            renderTrips();
            showLoading();
            final RouteRequest request = new RouteRequest(routeReport);
            spiceManager.execute(request, new CacheLoadCallback(this, (byte) 0));
        }
        renderTrips();

        return true;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps routeReports across configuration changes, so onResume
        // refreshes in the background instead of showing the full loading screen.
        setRetainInstance(true);
    }

    @Override
    public final void onCreateContextMenu(final ContextMenu menu,
            final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getResources().getString(
                StringResources.mytrips_heading));
        // Item id 0 is the only entry added; onContextItemSelected does not check the id and
        // treats the selection as a removal.
        menu.add(0, 0, 0, StringResources.remove);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(Layouts.mytrips_fragment_layout, container,
                false);
    }

    @Override
    public final void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Cleared here so a row tap works again after returning from the report screen.
        navigating = false;
        hideLoading();
        // Signed-out users get the empty state, and a first load shows the loading view. Later
        // visits inside MainActivity refresh behind the existing rows with the refresh animation,
        // while other hosts skip the fetch.
        if (!UserSession.getInstance().isLoggedIn()) {
            showEmptyState(true);
        } else if (routeReports == null) {
            showLoading();
            fetchRouteReports();
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).startRefreshAnimation();
            fetchRouteReports();
        }

        AnalyticsTracker.trackEventWithVariables(
                AnalyticsEvents.MY_TRIPS_PAGE,
                AnalyticsEvents.MY_TRIPS_SECTION,
                AnalyticsEvents.MY_TRIPS_LABEL);
        com.google.ads.conversiontracking.GoogleConversionPing.recordRemarketingPing(getActivity()
                .getApplicationContext(), getString(StringResources.conversion_tracking_id),
                getString(StringResources.conversion_tracking_label), AnalyticsConfig.myTrips, null);

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The manager has to be started before any execute call, and onResume, which fetches, runs
        // after onStart.
        spiceManager.start(getActivity());
        if (getActivity() instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) getActivity();
            // The refresh button is offered only to logged-in users, matching onResume, which
            // fetches nothing for signed-out users.
            if (UserSession.getInstance().isLoggedIn()) {
                mainActivity.showRefreshButton(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity()).startRefreshAnimation();
                        fetchRouteReports();
                    }
                });
            }
            mainActivity.showRightButton(StringResources.new_trip,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AnalyticsTracker.trackEvent(
                                    AnalyticsEvents.MY_TRIPS_CATEGORY,
                                    AnalyticsEvents.NEW_TRIP_ACTION);
                            Intent intent = new Intent(getActivity(),
                                    CreateTripActivity.class);
                            startActivity(intent);
                        }
                    });
            mainActivity.setTitleResource(StringResources.my_trips);
        }

        ScreenTracker.trackScreen(getActivity(), StringResources.my_trips);
    }

    @Override
    public final void onStop() {
        // Stopping is skipped when the manager is not started.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adWrapper = (FrameLayout) getView().findViewById(ViewIds.adViewWarpper);
        listView = (TouchListView) getView().findViewById(
                ViewIds.touchListViewMyTrips);
        noRouteArrow = (ImageView) getView().findViewById(
                ViewIds.noRouteArrow);
        noRouteHeading = (TextView) getView().findViewById(
                ViewIds.noRouteHeading);
        noRouteText = (TextView) getView().findViewById(
                ViewIds.noRouteText);

        // The adapter is attached before the typefaces exist; it reads mediumTypeface only when
        // rows are drawn.
        adapter = new TripsAdapter(this);
        listView.setAdapter(adapter);
        listView.setDropListener(this);
        registerForContextMenu(listView);

        mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/dinotmedium.ttf");
        boldTypeface = Typeface.createFromAsset(getActivity()
                .getApplicationContext().getAssets(),
                "fonts/dinotbold.ttf");
        noRouteHeading.setTypeface(boldTypeface);
        noRouteText.setTypeface(mediumTypeface);
        // updateAd needs adWrapper, so it runs after the views are looked up.
        updateAd();
    }
}
