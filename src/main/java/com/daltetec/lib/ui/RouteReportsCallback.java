/*
 * Receives the trip list requested by TripsFragment.fetchRouteReports. Success replaces the
 * fragment's routeReports and asks it to render. Both outcomes hide the loading indicator and stop
 * the MainActivity refresh animation, and failure also shows the error message.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.ui.dialogs.DialogHelper;

import java.util.ArrayList;

final class RouteReportsCallback implements com.octo.android.robospice.request.listener.RequestListener {

    final TripsFragment fragment;

    private RouteReportsCallback(final TripsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    RouteReportsCallback(final TripsFragment fragment, final byte unused) {
        this(fragment);
    }

    @Override
    public final void onRequestFailure(final SpiceException exception) {
        fragment.hideLoading();
        if (fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).stopRefreshAnimation();
        }
        // When the exception has no cause, the first call throws and the top-level message is
        // shown instead.
        try {
            DialogHelper.showMessageDialog(fragment.getActivity(), "",
                    exception.getCause().getMessage(), null);
        } catch (Exception e) {
            DialogHelper.showMessageDialog(fragment.getActivity(), "",
                    exception.getMessage(), null);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onRequestSuccess(final Object result) {

        final RouteReports routeReports = (RouteReports) result;
        // Clearing first means a null result leaves routeReports null, which renderTrips turns
        // into the empty state rather than keeping stale trips.
        fragment.routeReports = null;
        if (routeReports != null) {
            fragment.routeReports = (ArrayList<RouteReport>) routeReports.getReports();
        }
        fragment.renderTrips();
        fragment.hideLoading();
        if (fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).stopRefreshAnimation();
        }
    }
}
