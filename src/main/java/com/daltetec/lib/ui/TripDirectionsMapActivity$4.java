package com.daltetec.lib.ui;

import com.google.android.gms.maps.model.CameraPosition;
import com.daltetec.lib.helpers.ReportHelper;

/**
 * One-shot camera listener for the basic route. It zooms to the route report's waypoints, then
 * unregisters itself so later pans don't re-zoom.
 */
final class TripDirectionsMapActivity$4 implements com.google.android.gms.maps.GoogleMap.OnCameraChangeListener {
    final TripDirectionsMapActivity activity;

    TripDirectionsMapActivity$4(TripDirectionsMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCameraChange(CameraPosition position) {
        activity.zoomToRoute(
                ReportHelper.getInstance().getRouteReport()
                .getWaypoints());

        activity.map.setOnCameraChangeListener((com.google.android.gms.maps.GoogleMap.OnCameraChangeListener) null);
    }
}
