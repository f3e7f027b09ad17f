package com.daltetec.lib.ui;

import android.content.DialogInterface;

import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;

/**
 * No button of the alternative-route dialog. It logs the choice, clears routeReport and ends the
 * progress left showing.
 */
final class CreateTripFlyOutListener$2 implements DialogInterface.OnClickListener {
    final CreateTripFlyOutListener host;

    CreateTripFlyOutListener$2(CreateTripFlyOutListener createTripFlyOutListener) {
        this.host = createTripFlyOutListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        AnalyticsTracker.trackPage(AnalyticsEvents.alternativeRouteNo);
        dialogInterface.dismiss();
        this.host.activity.routeReport = null;
        this.host.activity.hideLoading();
    }
}
