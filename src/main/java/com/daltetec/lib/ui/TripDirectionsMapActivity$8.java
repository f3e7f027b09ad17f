package com.daltetec.lib.ui;

import android.view.View;

import com.daltetec.lib.ads.AdViewListener;

/**
 * Ad listener: onAdFailed swaps in the fallback image, while onAdLoaded only hides the spinner.
 */
final class TripDirectionsMapActivity$8 implements AdViewListener {
    final TripDirectionsMapActivity activity;

    TripDirectionsMapActivity$8(TripDirectionsMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailed() { 
        activity.showFailbackAd();
    }

    @Override
    public final void onAdLoaded() {
        activity.progressBar3.setVisibility(View.GONE);
    }
}
