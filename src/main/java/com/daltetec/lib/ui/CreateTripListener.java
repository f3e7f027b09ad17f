package com.daltetec.lib.ui;

import android.app.AlertDialog;

import com.c.a.a.d.a.e;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.ui.dialogs.DialogHelper;

/**
 * Handles the routing result for a new trip in CreateTripActivity.
 */
final class CreateTripListener implements com.c.a.a.f.a.c_2 {
    final CreateTripActivity activity;

    private CreateTripListener(CreateTripActivity createTripActivity) {
        this.activity = createTripActivity;
    }

    CreateTripListener(CreateTripActivity createTripActivity, byte b) {
        this(createTripActivity);
    }

    /**
     * Progress is dismissed first. Then the cause's message is shown, or the exception's own
     * message if reading the cause throws.
     */
    public final void a(e spiceException) {
        this.activity.dismissProgress();
        try {
            DialogHelper.showMessageDialog(this.activity, "", spiceException.getCause().getMessage(), null);
        } catch (Exception e) {
            DialogHelper.showMessageDialog(this.activity, "", spiceException.getMessage(), null);
        }
    }

    public final void a(Object obj) {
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
