/*
 * Handles the save request for an adjusted trip. Failure hides the progress dialog, shows the
 * cause's message, or the exception's own when that lookup throws, and enables the save button
 * again. Success copies the server's result into the report held by ReportHelper and evicts the
 * cached trip list, trip alerts and route report. It then clears the activity's route cache and
 * disables saving.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.incident.ProgressDialogs;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.requests.MyTripsRequest;
import com.daltetec.lib.requests.TripAlertsRequest;
import com.daltetec.lib.requests.RouteReportRequest;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class AdjustTripSaveListener implements com.octo.android.robospice.request.listener.RequestListener {
    final AdjustTripActivity activity;

    private AdjustTripSaveListener(AdjustTripActivity adjustTripActivity) {
        this.activity = adjustTripActivity;
    }

    AdjustTripSaveListener(AdjustTripActivity adjustTripActivity, byte b) {
        this(adjustTripActivity);
    }

    /**
     * If getCause() is null, the first dialog call throws, and the catch shows the
     * SpiceException's own message.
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
        RouteReport routeReport = (RouteReport) obj;
        ProgressDialogs.dismissDialog(this.activity.progressDialog);
        // The returned id and name are copied into the shared route report and the count, and
        // the flag is cleared.
        ReportHelper.getInstance().getRouteReport().setId(routeReport.getId());
        ReportHelper.getInstance().getRouteReport().setName(routeReport.getName());
        ReportHelper.getInstance().setCount(routeReport.getId());
        ReportHelper.getInstance().setFlag(false);
        // Only the requests' static cache keys go to spiceManager, each with its result class.
        this.activity.spiceManager.removeDataFromCache(RouteReports.class, MyTripsRequest.createCacheKey());
        this.activity.spiceManager.removeDataFromCache(UserWithDevice.class, TripAlertsRequest.getCacheKey());
        // This request is created only for its cache key, never run. It wraps the shared report
        // after setId and setName above, so the key is computed from the updated report.
        RouteReportRequest routeReportRequest = new RouteReportRequest(ReportHelper.getInstance().getRouteReport());
        this.activity.spiceManager.removeDataFromCache(RouteReport.class, routeReportRequest.getCacheKey());
        // The route cache is cleared only after every spiceManager removal has been made.
        this.activity.clearRouteCache();
        this.activity.saveButton.setEnabled(false);
    }
}
