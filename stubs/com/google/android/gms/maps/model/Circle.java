// Stand-in for Google Play services Maps v2 Circle: a circle kept by a GoogleMap stand-in; nothing is
// drawn.
package com.google.android.gms.maps.model;

public final class Circle {

    LatLng center;
    double radius;
    final int strokeColor;
    final int fillColor;
    final float strokeWidth;

    Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        strokeWidth = options.strokeWidth;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
