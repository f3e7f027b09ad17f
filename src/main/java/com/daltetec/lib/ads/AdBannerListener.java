/*
 * Passes a banner's load results from the Google Mobile Ads listener to its AdBannerView. A
 * successful load notifies the view's AdViewListener and plays the view's load animation; a
 * failure notifies that listener and hides the view. setupAd creates a new instance for each load,
 * and each callback reads the view's fields at the moment it fires.
 */
package com.daltetec.lib.ads;

import android.view.View;

import com.daltetec.lib.incident.TNLog;

/**
 * Ad listener class.
 */
final class AdBannerListener extends com.google.android.gms.ads.AdListener {

    final AdBannerView owner;

    /**
     * @param adView - the ad view.
     */
    AdBannerListener(final AdBannerView adView) {
        owner = adView;
    }

    @Override
    public final void onAdLoaded() {
        TNLog.info("ad loaded - success");
        if (owner.tnAdListener != null) {
            owner.tnAdListener.onAdLoaded();
        }
        if (owner.animationEnabled) {
            owner.startAnimation(owner.loadAnimation);
        }
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdOpened() {
    }

    @Override
    public final void onAdLeftApplication() {
    }

    /**
     * @param errorCode - the error code.
     */
    @Override
    public final void onAdFailedToLoad(final int errorCode) {
        TNLog.info("ad loaded - failed:" + errorCode);
        if (owner.tnAdListener != null) {
            owner.tnAdListener.onAdFailed();
        }
        // GONE rather than INVISIBLE also frees the banner's space in the layout.
        owner.setVisibility(View.GONE);
    }
}
