package com.daltetec.lib.ui;

import android.view.View;

import com.google.android.gms.maps.e;
import com.daltetec.lib.Layouts;

/**
 * Registered so markers show no info window content. a() inflates the no_info_window layout and
 * b() returns null.
 */
final class TripDirectionsMapActivity$6 implements e {
    final TripDirectionsMapActivity activity;

    TripDirectionsMapActivity$6(TripDirectionsMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final View a() {
        return activity.getLayoutInflater().inflate(Layouts.no_info_window, null);
    }

    @Override
    public final View b() {
        return null;
    }
}
