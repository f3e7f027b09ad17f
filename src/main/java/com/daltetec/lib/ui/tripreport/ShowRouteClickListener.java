/*
 * Opens the playlist screen for the route shown by the owning TripRouteFragment, logging a page
 * view first.
 */
package com.daltetec.lib.ui.tripreport;

import android.content.Intent;
import android.view.View;

import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;
import com.daltetec.lib.ui.PlayListActivity;

final class ShowRouteClickListener implements View.OnClickListener {
    final TripRouteFragment fragment;

    ShowRouteClickListener(TripRouteFragment tripRouteFragment) {
        this.fragment = tripRouteFragment;
    }

    @Override
    public final void onClick(View v) {
        Intent showRouteIntent = new Intent(this.fragment.getActivity(), PlayListActivity.class);
        // SmartRoute sends the alternative route report with its own analytics event, and any
        // other route type falls back to the basic route report. Both reports are read from
        // ReportHelper at click time and go under the same extra key.
        if (this.fragment.routeType == RouteType.SmartRoute) {
            AnalyticsTracker.trackPage(AnalyticsEvents.SMART_ROUTE_PLAYLIST);
            showRouteIntent.putExtra("com.daltetec.lib.ui.TRIP", ReportHelper.getInstance().getAltRouteReport());
        } else {
            AnalyticsTracker.trackPage(AnalyticsEvents.BASIC_ROUTE_PLAYLIST);
            showRouteIntent.putExtra("com.daltetec.lib.ui.TRIP", ReportHelper.getInstance().getRouteReport());
        }
        this.fragment.startActivity(showRouteIntent);
    }
}
