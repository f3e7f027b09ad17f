/*
 * Handles the negative button of the alternative-route dialog: it logs the rejection, closes the
 * dialog, discards the pending alternative route and redraws the route already stored in
 * ReportHelper.
 */
package com.daltetec.lib.ui;

import android.content.DialogInterface;

import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;

final class RejectAlternativeRouteListener implements DialogInterface.OnClickListener {
	final AdjustTripActivity activity;
	
	RejectAlternativeRouteListener(AdjustTripActivity param) {
		activity = param;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		AnalyticsTracker
		.trackPage(AnalyticsEvents.ALTERNATIVE_ROUTE_REJECTED);
		dialog.dismiss();
		activity.alternativeRoute = null;
		activity.showRoute();
	}
}
