package com.daltetec.lib.ui;

import android.content.DialogInterface;

import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;

/**
 * Yes button of the alternative-route dialog. It logs the choice, then opens the report held in
 * the activity's routeReport.
 */
final class CreateTripFlyOutListener$1 implements DialogInterface.OnClickListener {
    final CreateTripFlyOutListener host;

    CreateTripFlyOutListener$1(CreateTripFlyOutListener createTripFlyOutListener) {
        this.host = createTripFlyOutListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        AnalyticsTracker.trackPage(AnalyticsEvents.alternativeRouteYes);
        dialogInterface.dismiss();
        this.host.activity.openTripReport(this.host.activity.routeReport);
    }
}
