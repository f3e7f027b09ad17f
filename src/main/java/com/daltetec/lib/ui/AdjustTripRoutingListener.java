/*
 * Handles the routing request made while a trip is adjusted. On failure it puts the waypoint from
 * selectedWayPoint back into the shared route report at selectedWayPointIndex, hides the progress
 * dialog and shows a long toast. On success it clears the activity's route cache, passes the
 * returned route to saveRoute and only then hides the dialog.
 */
package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.incident.ProgressDialogs;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.retry.exception.RetryException;

final class AdjustTripRoutingListener implements com.octo.android.robospice.request.listener.RequestListener {
    final AdjustTripActivity activity;

    private AdjustTripRoutingListener(AdjustTripActivity adjustTripActivity) {
        this.activity = adjustTripActivity;
    }

    AdjustTripRoutingListener(AdjustTripActivity adjustTripActivity, byte b) {
        this(adjustTripActivity);
    }

    public final void onRequestFailure(SpiceException spiceException) {
        // A negative index means no waypoint was taken out, so nothing is restored. With index 2,
        // for example, the saved waypoint goes back in at position 2 and the later waypoints shift
        // one place right.
        if (this.activity.selectedWayPointIndex >= 0) {
            ReportHelper.getInstance().getRouteReport().getWaypoints().add(this.activity.selectedWayPointIndex, this.activity.selectedWayPoint);
        }
        ProgressDialogs.dismissDialog(this.activity.progressDialog);
        try {
            // Only a RetryException cause shows its own message, and the method returns there. Any
            // other cause, including a null one (instanceof is false for null), gets the generic
            // routing-failed text.
            if (spiceException.getCause() instanceof RetryException) {
                Toast.makeText(this.activity, spiceException.getCause().getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(this.activity, StringResources.routingfailed, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this.activity, StringResources.routingfailed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * clearRouteCache() runs before saveRoute gets the new report, so the old report's cache keys are used.
     */
    public final void onRequestSuccess(Object obj) {
        RouteReport routeReport = (RouteReport) obj;
        this.activity.clearRouteCache();
        this.activity.saveRoute(routeReport);
        ProgressDialogs.dismissDialog(this.activity.progressDialog);
    }
}
