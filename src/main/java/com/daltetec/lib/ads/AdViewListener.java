package com.daltetec.lib.ads;

/**
 * Told by AdBannerView whether its ad loaded or failed to load.
 */
public interface AdViewListener {

    void onAdLoaded();

    void onAdFailed();
}
