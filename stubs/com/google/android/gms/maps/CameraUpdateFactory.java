// Stand-in for Google Play services Maps v2 CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate((map, current) -> cameraPosition);
    }

    /** Moves the target, keeping zoom, tilt and bearing. */
    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((map, current) -> new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((map, current) -> new CameraPosition(current.target, current.zoom - 1f, current.tilt, current.bearing));
    }

    /**
     * Centres the bounds and takes the largest zoom that shows them whole inside the map view, less
     * the map padding and {@code padding} pixels on every side; bearing and tilt go to 0.
     *
     * @throws IllegalStateException (when applied) if the map view has not been laid out yet.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((map, current) -> {
            if (map.viewWidth() == 0 || map.viewHeight() == 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                        + "Most likely, layout has not yet occured for the map view.");
            }
            int width = Math.max(1, map.viewWidth() - map.padding[0] - map.padding[2] - 2 * padding);
            int height = Math.max(1, map.viewHeight() - map.padding[1] - map.padding[3] - 2 * padding);
            double west = Projection.worldX(bounds.southwest.longitude);
            double spanX = Projection.worldX(bounds.northeast.longitude) - west;
            if (spanX < 0d) {
                // crosses the 180th meridian
                spanX += 1d;
            }
            double north = Projection.worldY(bounds.northeast.latitude);
            double spanY = Projection.worldY(bounds.southwest.latitude) - north;
            double tile = Projection.TILE_SIZE_DP * map.density();
            double zoom = GoogleMap.MAX_ZOOM;
            if (spanX > 0d) {
                zoom = Math.min(zoom, Math.log(width / (spanX * tile)) / Math.log(2d));
            }
            if (spanY > 0d) {
                zoom = Math.min(zoom, Math.log(height / (spanY * tile)) / Math.log(2d));
            }
            LatLng target = new LatLng(Projection.latitudeOf(north + spanY / 2d),
                    Projection.longitudeOf(west + spanX / 2d));
            return new CameraPosition(target, (float) zoom, 0f, 0f);
        });
    }
}
