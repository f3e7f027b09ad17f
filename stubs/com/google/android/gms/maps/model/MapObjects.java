// Stand-in internals with no counterpart in the real API: lets the GoogleMap stand-in (another
// package) make the map objects and read the marker state it needs to handle taps and drags.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class MapObjects {

    /** The map that holds the objects. */
    public interface Owner {
        void remove(Object mapObject);

        void showInfoWindow(Marker marker);
    }

    private MapObjects() {
    }

    public static Marker newMarker(Owner owner, MarkerOptions options) {
        return new Marker(owner, options);
    }

    public static Polyline newPolyline(Owner owner, PolylineOptions options) {
        return new Polyline(owner, options);
    }

    public static Circle newCircle(CircleOptions options) {
        return new Circle(options);
    }

    public static TileOverlay newTileOverlay(TileOverlayOptions options) {
        return new TileOverlay(options);
    }

    public static boolean isVisible(Marker marker) {
        return marker.visible;
    }

    public static boolean isDraggable(Marker marker) {
        return marker.draggable;
    }

    /**
     * Screen rectangle of the marker's icon when its position lies at {@code screenPosition}: the
     * drawable's own size, or a square of {@code defaultSize} pixels for the default icon.
     */
    public static Rect iconBounds(Marker marker, Point screenPosition, Context context, int defaultSize) {
        int width = defaultSize;
        int height = defaultSize;
        if (marker.icon != null) {
            try {
                Drawable drawable = context.getResources().getDrawable(marker.icon.resourceId, context.getTheme());
                if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                    width = drawable.getIntrinsicWidth();
                    height = drawable.getIntrinsicHeight();
                }
            } catch (Resources.NotFoundException e) {
                // keeps the default size
            }
        }
        int left = Math.round(screenPosition.x - marker.anchorU * width);
        int top = Math.round(screenPosition.y - marker.anchorV * height);
        return new Rect(left, top, left + width, top + height);
    }
}
