/*
 * Handles the route-creation request for CreateTripFlyOutActivity. Success names the returned
 * route from routeNameField, then either opens the trip report at once or, for an alternative
 * route, keeps the report on the activity and asks the user whether to accept it. The two nested
 * dialog listeners read that kept report: Yes opens it, No drops it and hides the loading view.
 * Failure hides loading and shows the error message, falling back to the exception's own when the
 * cause lookup throws.
 */
package com.daltetec.lib.ui;

import android.app.AlertDialog;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import android.content.DialogInterface;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;

final class CreateTripFlyOutListener implements com.octo.android.robospice.request.listener.RequestListener {
    final CreateTripFlyOutActivity activity;

    CreateTripFlyOutListener(CreateTripFlyOutActivity createTripFlyOutActivity) {
        this.activity = createTripFlyOutActivity;
    }

    CreateTripFlyOutListener(CreateTripFlyOutActivity createTripFlyOutActivity, byte b) {
        this(createTripFlyOutActivity);
    }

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
        // The name typed in the field replaces whatever name the response carried, before either
        // branch uses the report.
        routeReport.setName(this.activity.routeNameField.getText().toString());
        if (routeReport.isAlternativeRoute()) {
            // It is stored on the activity because the dialog buttons run later and read it from
            // there.
            this.activity.routeReport = routeReport;
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            // The dialog text is the route status description, and the buttons use the shared yes
            // and no strings.
            builder.setMessage(routeReport.getStatus().getDescription()).setPositiveButton(StringResources.yes, new AlternativeRouteYes(this)).setNegativeButton(StringResources.no, new AlternativeRouteNo(this));
            builder.create().show();
            return;
        }
        this.activity.openTripReport(routeReport);
    }

	/**
	 * Accepts the alternative route. It logs the choice, closes the dialog and opens the report
	 * stored in onRequestSuccess.
	 */
	static final class AlternativeRouteYes implements DialogInterface.OnClickListener {
	    final CreateTripFlyOutListener host;

	    AlternativeRouteYes(CreateTripFlyOutListener createTripFlyOutListener) {
	        this.host = createTripFlyOutListener;
	    }

	    public final void onClick(DialogInterface dialogInterface, int i) {
	        AnalyticsTracker.trackPage(AnalyticsEvents.alternativeRouteYes);
	        dialogInterface.dismiss();
	        this.host.activity.openTripReport(this.host.activity.routeReport);
	    }
	}

	/**
	 * Declines the alternative route. It logs the choice, closes the dialog and clears the stored
	 * report. It also hides the loading view, which the alternative-route branch of
	 * onRequestSuccess leaves showing.
	 */
	static final class AlternativeRouteNo implements DialogInterface.OnClickListener {
	    final CreateTripFlyOutListener host;

	    AlternativeRouteNo(CreateTripFlyOutListener createTripFlyOutListener) {
	        this.host = createTripFlyOutListener;
	    }

	    public final void onClick(DialogInterface dialogInterface, int i) {
	        AnalyticsTracker.trackPage(AnalyticsEvents.alternativeRouteNo);
	        dialogInterface.dismiss();
	        this.host.activity.routeReport = null;
	        this.host.activity.hideLoading();
	    }
	}
}
