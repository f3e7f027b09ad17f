package com.daltetec.lib.ui;

import android.view.View;

/**
 * Previous arrow: moves one step back. The button is invisible on step 0.
 */
final class TripDirectionsMapActivity$2 implements View.OnClickListener {
    final TripDirectionsMapActivity activity;

    TripDirectionsMapActivity$2(TripDirectionsMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.selectManeuver(activity.selectedManeuver - 1);
    }
}
