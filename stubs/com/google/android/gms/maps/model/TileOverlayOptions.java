// Stand-in for Google Play services Maps v2 TileOverlayOptions.
package com.google.android.gms.maps.model;

/**
 * Defaults to no provider, z-index 0 and fading in.
 */
public final class TileOverlayOptions {

    TileProvider tileProvider;
    float zIndex;
    boolean fadeIn = true;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TileOverlayOptions fadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }
}
