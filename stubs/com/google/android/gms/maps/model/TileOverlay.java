// Stand-in for Google Play services Maps v2 TileOverlay: a tile layer kept by a GoogleMap stand-in.
// No tiles are fetched, so there is no cache to clear.
package com.google.android.gms.maps.model;

public final class TileOverlay {

    final TileProvider tileProvider;
    final float zIndex;
    final boolean fadeIn;
    private boolean visible = true;

    TileOverlay(TileOverlayOptions options) {
        tileProvider = options.tileProvider;
        zIndex = options.zIndex;
        fadeIn = options.fadeIn;
    }

    public void clearTileCache() {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
