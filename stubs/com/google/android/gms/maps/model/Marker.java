// Stand-in for Google Play services Maps v2 Marker: a marker on a GoogleMap stand-in, which keeps
// its state; nothing is drawn.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MapObjects.Owner owner;
    LatLng position;
    BitmapDescriptor icon;
    final String title;
    final String snippet;
    float anchorU;
    float anchorV;
    final boolean draggable;
    final boolean flat;
    boolean visible = true;
    float rotation;

    Marker(MapObjects.Owner owner, MarkerOptions options) {
        this.owner = owner;
        position = options.position;
        icon = options.icon;
        title = options.title;
        snippet = options.snippet;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        draggable = options.draggable;
        flat = options.flat;
    }

    /** Takes the marker off its map; later calls do nothing. */
    public void remove() {
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public void showInfoWindow() {
        owner.showInfoWindow(this);
    }
}
