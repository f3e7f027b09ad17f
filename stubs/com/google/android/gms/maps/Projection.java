// Stand-in for Google Play services Maps v2 Projection: converts between screen pixels and
// latitude/longitude for the camera position and view size at the time it was made. Web Mercator
// with 256 dp tiles; the camera bearing rotates the view, tilt is ignored (the view is drawn flat).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    /** Tile edge at zoom 0, in dp: the whole world is one tile. */
    static final int TILE_SIZE_DP = 256;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final int[] padding;
    private final double scale;
    private final double centerX;
    private final double centerY;
    private final double cos;
    private final double sin;

    /**
     * @param padding left, top, right and bottom map padding in pixels; the camera target sits in
     *            the middle of the area inside it.
     */
    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.padding = padding.clone();
        scale = TILE_SIZE_DP * density * Math.pow(2d, camera.zoom);
        centerX = padding[0] + (width - padding[0] - padding[2]) / 2d;
        centerY = padding[1] + (height - padding[1] - padding[3]) / 2d;
        double bearing = Math.toRadians(camera.bearing);
        cos = Math.cos(bearing);
        sin = Math.sin(bearing);
    }

    /** Mercator x of a longitude, as a fraction of the world width (0 at -180, 1 at 180). */
    static double worldX(double longitude) {
        return (longitude + 180d) / 360d;
    }

    /** Mercator y of a latitude, as a fraction of the world height (0 at the top). */
    static double worldY(double latitude) {
        double sinLat = Math.max(-0.9999d, Math.min(0.9999d, Math.sin(Math.toRadians(latitude))));
        return 0.5d - Math.log((1d + sinLat) / (1d - sinLat)) / (4d * Math.PI);
    }

    static double latitudeOf(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1d - 2d * worldY))));
    }

    static double longitudeOf(double worldX) {
        return worldX * 360d - 180d;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude) - worldX(camera.target.longitude);
        // the shorter way round the world
        dx -= Math.floor(dx + 0.5d);
        double dy = worldY(location.latitude) - worldY(camera.target.latitude);
        dx *= scale;
        dy *= scale;
        return new Point((int) Math.round(centerX + dx * cos + dy * sin),
                (int) Math.round(centerY - dx * sin + dy * cos));
    }

    public LatLng fromScreenLocation(Point point) {
        double sx = point.x - centerX;
        double sy = point.y - centerY;
        double dx = (sx * cos - sy * sin) / scale;
        double dy = (sx * sin + sy * cos) / scale;
        double y = Math.max(0d, Math.min(1d, worldY(camera.target.latitude) + dy));
        return new LatLng(latitudeOf(y), longitudeOf(worldX(camera.target.longitude) + dx));
    }

    /**
     * The area inside the map padding. All corners are (0, 0) while the map view has no size.
     */
    public VisibleRegion getVisibleRegion() {
        if (width == 0 || height == 0) {
            LatLng zero = new LatLng(0d, 0d);
            return new VisibleRegion(zero, zero, zero, zero, new LatLngBounds(zero, zero));
        }
        int left = padding[0];
        int top = padding[1];
        int right = width - padding[2];
        int bottom = height - padding[3];
        LatLng nearLeft = fromScreenLocation(new Point(left, bottom));
        LatLng nearRight = fromScreenLocation(new Point(right, bottom));
        LatLng farLeft = fromScreenLocation(new Point(left, top));
        LatLng farRight = fromScreenLocation(new Point(right, top));
        LatLngBounds bounds = new LatLngBounds.Builder().include(nearLeft).include(nearRight)
                .include(farLeft).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
