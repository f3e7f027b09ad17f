package com.daltetec.lib.ui;

import android.content.DialogInterface;

import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;

/**
 * No button of the alternative-route dialog. It logs the choice, drops lastRouteReport and ends
 * the progress left showing.
 */
final class CreateTripListener$2 implements DialogInterface.OnClickListener {
    final CreateTripListener host;

    CreateTripListener$2(CreateTripListener createTripListener) {
        this.host = createTripListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        AnalyticsTracker.trackPage(AnalyticsEvents.alternativeRouteNo);
        dialogInterface.dismiss();
        this.host.activity.lastRouteReport = null;
        this.host.activity.hideLoading();
    }
}
