/*
 * Handles the route-creation request for CreateTripActivity. Success names the returned route from
 * routeNameInput, then opens the trip report directly. For an alternative route it instead stores
 * the report in lastRouteReport and shows a yes/no dialog. The nested listeners act on that stored
 * report: Yes opens it, No clears it and hides the loading view. Failure hides loading and shows
 * the cause's message, or the exception's own if that lookup throws.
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

final class CreateTripListener implements com.octo.android.robospice.request.listener.RequestListener {
    final CreateTripActivity activity;

    CreateTripListener(CreateTripActivity createTripActivity) {
        this.activity = createTripActivity;
    }

    CreateTripListener(CreateTripActivity createTripActivity, byte b) {
        this(createTripActivity);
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
        // The typed name overrides the response's name for both the direct and the alternative
        // path.
        routeReport.setName(this.activity.routeNameInput.getText().toString());
        if (routeReport.isAlternativeRoute()) {
            // The dialog's buttons run after this method returns, so the report must be reachable
            // from the activity.
            this.activity.lastRouteReport = routeReport;
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setMessage(routeReport.getStatus().getDescription()).setPositiveButton(StringResources.yes, new AlternativeRouteYes(this)).setNegativeButton(StringResources.no, new AlternativeRouteNo(this));
            builder.create().show();
            return;
        }
        this.activity.openTripReport(routeReport);
    }

	/**
	 * Logs acceptance, dismisses the dialog and opens the report kept in lastRouteReport.
	 */
	static final class AlternativeRouteYes implements DialogInterface.OnClickListener {
	    final CreateTripListener host;

	    AlternativeRouteYes(CreateTripListener createTripListener) {
	        this.host = createTripListener;
	    }

	    public final void onClick(DialogInterface dialogInterface, int i) {
	        AnalyticsTracker.trackPage(AnalyticsEvents.alternativeRouteYes);
	        dialogInterface.dismiss();
	        this.host.activity.openTripReport(this.host.activity.lastRouteReport);
	    }
	}

	/**
	 * Logs refusal, dismisses the dialog and drops the kept report. It also hides the loading
	 * view, which the alternative-route branch of onRequestSuccess left visible.
	 */
	static final class AlternativeRouteNo implements DialogInterface.OnClickListener {
	    final CreateTripListener host;

	    AlternativeRouteNo(CreateTripListener createTripListener) {
	        this.host = createTripListener;
	    }

	    public final void onClick(DialogInterface dialogInterface, int i) {
	        AnalyticsTracker.trackPage(AnalyticsEvents.alternativeRouteNo);
	        dialogInterface.dismiss();
	        this.host.activity.lastRouteReport = null;
	        this.host.activity.hideLoading();
	    }
	}
}
