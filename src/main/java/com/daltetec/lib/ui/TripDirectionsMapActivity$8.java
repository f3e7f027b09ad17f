package com.daltetec.lib.ui;

import android.view.View;

import com.daltetec.lib.ads.AdViewListener;

/**
 * Ad listener: a() swaps in the fallback image, while b() only hides the spinner.
 */
final class TripDirectionsMapActivity$8 implements AdViewListener {
    final TripDirectionsMapActivity activity;

    TripDirectionsMapActivity$8(TripDirectionsMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() { 
        activity.showFailbackAd();
    }

    @Override
    public final void b() {
        activity.progressBar3.setVisibility(View.GONE);
    }
}
