package com.daltetec.lib.ui;

import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;

final class TripDirectionsMapActivity$7 implements com.google.android.gms.maps.h {
    final TripDirectionsMapActivity activity;

    TripDirectionsMapActivity$7(TripDirectionsMapActivity activity) {
        this.activity = activity;
    }

    /**
     * Untagged markers are ignored. A maneuver tag passes the stored index to selectManeuver; an
     * incident tag opens the incident dialog.
     */
    @Override
    public final boolean a(com.google.android.gms.maps.model.k marker) {
        // If there is a custom marker tag, select the maneuver or show the incident it stands for.
        if (marker.c() != null && !marker.c().isEmpty()) {
            if (marker.c().contentEquals(TripDirectionsMapActivity.maneuverTag)) {
                AnalyticsTracker.trackEvent(AnalyticsEvents.directionsMapCategory, AnalyticsEvents.markerSelectedAction);
                activity.selectManeuver(Integer.parseInt(marker.d()));
            }

            if (marker.c().contentEquals(TripDirectionsMapActivity.incidentTag))
                activity.showIncidentDialog(marker);
        }

        // Returns true for every marker, whatever its tag.
        return true;
    }
}
