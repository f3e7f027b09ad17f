// Stand-in for Google Play services Maps v2 Polyline: a line kept by a GoogleMap stand-in; nothing is
// drawn.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final MapObjects.Owner owner;
    final List<LatLng> points;
    int color;
    final float width;
    float zIndex;

    Polyline(MapObjects.Owner owner, PolylineOptions options) {
        this.owner = owner;
        points = new ArrayList<LatLng>(options.points);
        color = options.color;
        width = options.width;
        zIndex = options.zIndex;
    }

    public void remove() {
        owner.remove(this);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
