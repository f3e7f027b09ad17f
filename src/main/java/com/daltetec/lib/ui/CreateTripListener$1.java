package com.daltetec.lib.ui;

import android.content.DialogInterface;

import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;

/**
 * Yes button of the alternative-route dialog. It logs the choice, then opens the report held in
 * lastRouteReport.
 */
final class CreateTripListener$1 implements DialogInterface.OnClickListener {
    final CreateTripListener host;

    CreateTripListener$1(CreateTripListener createTripListener) {
        this.host = createTripListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        AnalyticsTracker.trackPage(AnalyticsEvents.alternativeRouteYes);
        dialogInterface.dismiss();
        this.host.activity.openTripReport(this.host.activity.lastRouteReport);
    }
}
