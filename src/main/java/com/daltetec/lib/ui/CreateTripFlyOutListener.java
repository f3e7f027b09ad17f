package com.daltetec.lib.ui;

import android.app.AlertDialog;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * Handles the routing result for a trip from CreateTripFlyOutActivity. The activity's routeReport
 * field holds the pending alternative route.
 */
final class CreateTripFlyOutListener implements com.octo.android.robospice.request.listener.RequestListener {
    final CreateTripFlyOutActivity activity;

    CreateTripFlyOutListener(CreateTripFlyOutActivity createTripFlyOutActivity) {
        this.activity = createTripFlyOutActivity;
    }

    CreateTripFlyOutListener(CreateTripFlyOutActivity createTripFlyOutActivity, byte b) {
        this(createTripFlyOutActivity);
    }

    /**
     * Progress is dismissed first. Then the cause's message is shown, or the exception's own
     * message if reading the cause throws.
     */
    public final void onRequestFailure(SpiceException spiceException) {
        this.activity.hideLoading();
        try {
            DialogHelper.showMessageDialog(this.activity, "", spiceException.getCause().getMessage(), null);
        } catch (Exception e) {
            DialogHelper.showMessageDialog(this.activity, "", spiceException.getMessage(), null);
        }
    }

    public final void onRequestSuccess(Object obj) {
        RouteReport routeReport = (RouteReport) obj;
        // The typed name in routeNameField replaces any name the result carried.
        routeReport.setName(this.activity.routeNameField.getText().toString());
        // Alternative routes need the user's consent, so progress stays up until the user answers.
        if (routeReport.isAlternativeRoute()) {
            this.activity.routeReport = routeReport;
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setMessage(routeReport.getStatus().getDescription()).setPositiveButton(StringResources.yes, new CreateTripFlyOutListener$1(this)).setNegativeButton(StringResources.no, new CreateTripFlyOutListener$2(this));
            builder.create().show();
            return;
        }
        this.activity.openTripReport(routeReport);
    }
}
