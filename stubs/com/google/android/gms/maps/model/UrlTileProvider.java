// Stand-in for Google Play services Maps v2 UrlTileProvider: a tile provider that names each tile
// of the given size by URL.
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {

    final int width;
    final int height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The URL of tile (x, y) at the zoom level, or null when there is no tile. */
    public abstract URL getTileUrl(int x, int y, int zoom);
}
