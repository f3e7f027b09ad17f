/*
 * Handles the outcome of a request started from AdjustTripActivity. On failure it hides the
 * progress dialog, shows the error text and enables the save button again. On success it drops the
 * cached trip list and trip alerts, clears the shared report flag and the activity's route cache,
 * and disables saving.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.incident.ProgressDialogs;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.requests.MyTripsRequest;
import com.daltetec.lib.requests.TripAlertsRequest;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class AdjustTripRefreshListener implements com.octo.android.robospice.request.listener.RequestListener {
    final AdjustTripActivity activity;

    private AdjustTripRefreshListener(AdjustTripActivity adjustTripActivity) {
        this.activity = adjustTripActivity;
    }

    /**
     * The byte argument is unused, and this constructor only forwards to the private one.
     */
    AdjustTripRefreshListener(AdjustTripActivity adjustTripActivity, byte b) {
        this(adjustTripActivity);
    }

    /**
     * The cause's message is shown first. If getCause() returns null, that call throws, and the
     * catch shows the SpiceException's own message instead.
     */
    public final void onRequestFailure(SpiceException spiceException) {
        ProgressDialogs.dismissDialog(this.activity.progressDialog);
        try {
            DialogHelper.showMessageDialog(this.activity, "", spiceException.getCause().getMessage(), null);
        } catch (Exception e) {
            DialogHelper.showMessageDialog(this.activity, "", spiceException.getMessage(), null);
        }
        this.activity.saveButton.setEnabled(true);
    }

    public final void onRequestSuccess(Object obj) {
        ProgressDialogs.dismissDialog(this.activity.progressDialog);
        // Entries are removed by result class plus each request's static key, so the next
        // trip-list or alerts request cannot be answered from the stale cache.
        this.activity.spiceManager.removeDataFromCache(RouteReports.class, MyTripsRequest.createCacheKey());
        this.activity.spiceManager.removeDataFromCache(UserWithDevice.class, TripAlertsRequest.getCacheKey());
        ReportHelper.getInstance().setFlag(false);
        this.activity.clearRouteCache();
        this.activity.saveButton.setEnabled(false);
    }
}
