package com.daltetec.lib.ui;

import android.view.View;

/**
 * Next arrow: moves one step forward. The button is invisible on the last step.
 */
final class TripDirectionsMapActivity$1 implements View.OnClickListener {
    final TripDirectionsMapActivity activity;

    TripDirectionsMapActivity$1(TripDirectionsMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.selectManeuver(activity.selectedManeuver + 1);
    }
}
