// Stand-in for Google Play services Maps v2 GoogleMap. It draws nothing, but keeps the markers,
// polylines, circles, tile overlays and camera position it is given, answers its projection from
// the camera position and its view's size, and calls back the listeners: camera changes (when a
// move has ended, and when the view gets its size while no move is under way), a tap on the view
// as a marker or map click, and a long press on a draggable marker as a drag.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapObjects;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    private static final int DEFAULT_ANIMATION_MS = 300;
    /** Hit box of a marker without an icon of its own. */
    private static final int DEFAULT_MARKER_DP = 40;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();
    /** Left, top, right, bottom. */
    final int[] padding = new int[4];
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0d, 0d), MIN_ZOOM, 0f, 0f);
    private View view;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private boolean indoorEnabled = true;

    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;

    private Marker infoWindowMarker;
    private Runnable animation;
    private CancelableCallback animationCallback;

    private float downX;
    private float downY;
    private boolean tapping;
    private Marker pressedMarker;
    private Marker draggedMarker;

    private final Runnable cameraChange = new Runnable() {
        @Override
        public void run() {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(cameraPosition);
            }
        }
    };

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            tapping = false;
            draggedMarker = pressedMarker;
            if (onMarkerDragListener != null) {
                onMarkerDragListener.onMarkerDragStart(draggedMarker);
            }
        }
    };

    private final MapObjects.Owner owner = new MapObjects.Owner() {
        @Override
        public void remove(Object mapObject) {
            markers.remove(mapObject);
            polylines.remove(mapObject);
            if (mapObject == infoWindowMarker) {
                infoWindowMarker = null;
            }
        }

        @Override
        public void showInfoWindow(Marker marker) {
            GoogleMap.this.showInfoWindow(marker);
        }
    };

    GoogleMap() {
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Applies the update at once; the camera change listener is called from the main looper. */
    public void moveCamera(CameraUpdate update) {
        CameraPosition next = limit(update.move.apply(this, cameraPosition));
        cancelAnimation();
        cameraPosition = next;
        postCameraChange();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, DEFAULT_ANIMATION_MS, callback);
    }

    /**
     * The end position is worked out now; the camera gets there when {@code durationMs} has passed
     * on the main looper, and then the camera change listener and {@code callback.onFinish()} are
     * called. Another camera move before that cancels this one ({@code callback.onCancel()}).
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        // The camera takes the end position in one step when the delay runs out, so
        // getCameraPosition returns the old position until then; the real map passes through
        // intermediate positions while it animates.
        final CameraPosition next = limit(update.move.apply(this, cameraPosition));
        cancelAnimation();
        animationCallback = callback;
        animation = new Runnable() {
            @Override
            public void run() {
                animation = null;
                animationCallback = null;
                cameraPosition = next;
                cameraChange.run();
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        handler.postDelayed(animation, durationMs);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = MapObjects.newMarker(owner, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = MapObjects.newPolyline(owner, options);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = MapObjects.newCircle(options);
        circles.add(circle);
        return circle;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = MapObjects.newTileOverlay(options);
        tileOverlays.add(overlay);
        return overlay;
    }

    /**
     * This setter and the traffic and indoor setters only store a flag and no layer is drawn,
     * unlike the real map, which shows the my-location, traffic or indoor layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    /** The camera target stays in the middle of the area inside the padding. */
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** A snapshot: it does not follow later camera moves. */
    public Projection getProjection() {
        return new Projection(cameraPosition, viewWidth(), viewHeight(), padding, density());
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    int viewWidth() {
        return view != null ? view.getWidth() : 0;
    }

    int viewHeight() {
        return view != null ? view.getHeight() : 0;
    }

    float density() {
        Resources resources = view != null ? view.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics().density;
    }

    void attach(View mapView) {
        view = mapView;
    }

    void detach(View mapView) {
        if (view == mapView) {
            view = null;
            handler.removeCallbacks(startDrag);
            tapping = false;
            draggedMarker = null;
        }
    }

    /** A new view size changes what the camera shows; a move under way reports when it ends. */
    void onSizeChanged(int width, int height) {
        if (width > 0 && height > 0 && animation == null) {
            postCameraChange();
        }
    }

    /**
     * Only single-finger taps and long-press marker drags are handled here; moving past the touch
     * slop or adding a second finger just cancels the tap and any pending drag, whereas the real
     * map pans, zooms, tilts or rotates the camera with those gestures.
     */
    void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapping = true;
                pressedMarker = markerAt(downX, downY);
                if (pressedMarker != null && MapObjects.isDraggable(pressedMarker)) {
                    handler.postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggedMarker != null) {
                    draggedMarker.setPosition(getProjection().fromScreenLocation(
                            new Point(Math.round(event.getX()), Math.round(event.getY()))));
                    if (onMarkerDragListener != null) {
                        onMarkerDragListener.onMarkerDrag(draggedMarker);
                    }
                } else if (tapping && Math.hypot(event.getX() - downX, event.getY() - downY)
                        > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    tapping = false;
                    handler.removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(startDrag);
                if (draggedMarker != null) {
                    endDrag();
                } else if (tapping) {
                    tap(event.getX(), event.getY());
                }
                tapping = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(startDrag);
                if (draggedMarker != null) {
                    endDrag();
                }
                tapping = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handler.removeCallbacks(startDrag);
                tapping = false;
                break;
            default:
                break;
        }
    }

    private void endDrag() {
        Marker marker = draggedMarker;
        draggedMarker = null;
        if (onMarkerDragListener != null) {
            onMarkerDragListener.onMarkerDragEnd(marker);
        }
    }

    /**
     * A marker click, or else a map click. An unhandled marker click shows the marker's info
     * window and centres the camera on it.
     */
    private void tap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null) {
            if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                showInfoWindow(marker);
                animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            }
            return;
        }
        infoWindowMarker = null;
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    /** The top-most (last added) visible marker whose icon covers the point. */
    private Marker markerAt(float x, float y) {
        if (view == null) {
            return null;
        }
        Projection projection = getProjection();
        int defaultSize = Math.round(DEFAULT_MARKER_DP * density());
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (MapObjects.isVisible(marker) && MapObjects.iconBounds(marker,
                    projection.toScreenLocation(marker.getPosition()), view.getContext(), defaultSize)
                    .contains(Math.round(x), Math.round(y))) {
                return marker;
            }
        }
        return null;
    }

    /** Asks the adapter for the window's view, as the real map does before drawing it. */
    private void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        infoWindowMarker = marker;
        if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
            infoWindowAdapter.getInfoContents(marker);
        }
    }

    private void postCameraChange() {
        handler.removeCallbacks(cameraChange);
        handler.post(cameraChange);
    }

    private void cancelAnimation() {
        if (animation != null) {
            handler.removeCallbacks(animation);
            CancelableCallback callback = animationCallback;
            animation = null;
            animationCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private static CameraPosition limit(CameraPosition position) {
        // Zoom is held to fixed bounds here, while the real map's zoom range depends on map type
        // and location; tilt passes through unchanged, whereas the real map limits it.
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        float bearing = (position.bearing % 360f + 360f) % 360f;
        if (zoom == position.zoom && bearing == position.bearing) {
            return position;
        }
        return new CameraPosition(position.target, zoom, position.tilt, bearing);
    }
}
