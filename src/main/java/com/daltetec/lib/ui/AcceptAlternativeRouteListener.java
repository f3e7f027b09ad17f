/*
 * Handles the positive button of the alternative-route dialog opened by
 * AdjustTripActivity.onRouteResult: it logs the acceptance, closes the dialog, saves the pending
 * alternative route through saveRoute and then clears it.
 */
package com.daltetec.lib.ui;

import android.content.DialogInterface;

import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;

final class AcceptAlternativeRouteListener implements DialogInterface.OnClickListener {
	final AdjustTripActivity activity;
	
	AcceptAlternativeRouteListener(AdjustTripActivity param) {
		activity = param;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		AnalyticsTracker
		.trackPage(AnalyticsEvents.ALTERNATIVE_ROUTE_ACCEPTED);
		dialog.dismiss();
		activity.saveRoute(activity.alternativeRoute);
		activity.alternativeRoute = null;
	}
}
