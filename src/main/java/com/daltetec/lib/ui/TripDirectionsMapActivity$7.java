package com.daltetec.lib.ui;

import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;

final class TripDirectionsMapActivity$7 implements com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {
    final TripDirectionsMapActivity activity;

    TripDirectionsMapActivity$7(TripDirectionsMapActivity activity) {
        this.activity = activity;
    }

    /**
     * Untagged markers are ignored. A maneuver tag passes the stored index to selectManeuver; an
     * incident tag opens the incident dialog.
     */
    @Override
    public final boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        // If there is a custom marker tag, select the maneuver or show the incident it stands for.
        if (marker.getTitle() != null && !marker.getTitle().isEmpty()) {
            if (marker.getTitle().contentEquals(TripDirectionsMapActivity.maneuverTag)) {
                AnalyticsTracker.trackEvent(AnalyticsEvents.directionsMapCategory, AnalyticsEvents.markerSelectedAction);
                activity.selectManeuver(Integer.parseInt(marker.getSnippet()));
            }

            if (marker.getTitle().contentEquals(TripDirectionsMapActivity.incidentTag))
                activity.showIncidentDialog(marker);
        }

        // Returns true for every marker, whatever its tag.
        return true;
    }
}
