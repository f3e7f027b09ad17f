package com.daltetec.lib.ui;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.daltetec.lib.Layouts;

/**
 * Registered so markers show no info window content. getInfoWindow inflates the no_info_window layout and
 * getInfoContents returns null.
 */
final class TripDirectionsMapActivity$6 implements GoogleMap.InfoWindowAdapter {
    final TripDirectionsMapActivity activity;

    TripDirectionsMapActivity$6(TripDirectionsMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        return activity.getLayoutInflater().inflate(Layouts.no_info_window, null);
    }

    @Override
    public final View getInfoContents(Marker marker) {
        return null;
    }
}
