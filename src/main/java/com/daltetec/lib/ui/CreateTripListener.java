package com.daltetec.lib.ui;

import android.app.AlertDialog;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * Handles the routing result for a new trip in CreateTripActivity.
 */
final class CreateTripListener implements com.octo.android.robospice.request.listener.RequestListener {
    final CreateTripActivity activity;

    CreateTripListener(CreateTripActivity createTripActivity) {
        this.activity = createTripActivity;
    }

    CreateTripListener(CreateTripActivity createTripActivity, byte b) {
        this(createTripActivity);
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
        // The name typed by the user replaces any name the result carried.
        routeReport.setName(this.activity.routeNameInput.getText().toString());
        // An alternative route waits in lastRouteReport while the user decides. Progress stays up
        // until the user answers.
        if (routeReport.isAlternativeRoute()) {
            this.activity.lastRouteReport = routeReport;
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setMessage(routeReport.getStatus().getDescription()).setPositiveButton(StringResources.yes, new CreateTripListener$1(this)).setNegativeButton(StringResources.no, new CreateTripListener$2(this));
            builder.create().show();
            return;
        }
        this.activity.openTripReport(routeReport);
    }
}
