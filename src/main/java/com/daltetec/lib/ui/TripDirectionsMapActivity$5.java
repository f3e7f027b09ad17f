package com.daltetec.lib.ui;

/**
 * Callback for the zoom animation in zoomToRoute. It moves the map on to the selected step once
 * the animation finishes.
 */
final class TripDirectionsMapActivity$5 implements com.google.android.gms.maps.GoogleMap.CancelableCallback {
    final TripDirectionsMapActivity activity;

    TripDirectionsMapActivity$5(TripDirectionsMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        // When the camera reaches the route, select the current maneuver
        activity.selectManeuver(activity.selectedManeuver);
    }

    @Override
    public final void onCancel() {}
}
