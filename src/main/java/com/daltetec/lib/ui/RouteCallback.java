/*
 * Reports the outcome of a route request to AdjustTripActivity. On success it stores the returned
 * RouteReport through saveRoute; on failure it calls showRoute and shows a toast. Both paths then
 * dismiss the activity's progress dialog.
 */
package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.R;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.retry.exception.RetryException;
import com.daltetec.lib.incident.ProgressDialogs;

final class RouteCallback implements com.octo.android.robospice.request.listener.RequestListener {
    final AdjustTripActivity activity;

    RouteCallback(AdjustTripActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRequestFailure(SpiceException arg0) {

        activity.showRoute();

        ProgressDialogs.dismissDialog(activity.progressDialog);

        try {
            // A RetryException cause has its own message shown. A null or other cause gets the
            // generic routing-failed string.
            if (arg0.getCause() instanceof RetryException) {
                Toast.makeText(activity, arg0.getCause().getMessage(), Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(activity, R.string.routingfailed,
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(activity, R.string.routingfailed,
                    Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public final void onRequestSuccess(Object arg0) {
        // The result must be a RouteReport, and the route is saved before the dialog is dismissed.
        RouteReport routeResponse = (RouteReport) arg0;
        activity.saveRoute(routeResponse);

        ProgressDialogs.dismissDialog(activity.progressDialog);
    }
}
