package com.daltetec.lib.ui;

import android.widget.Toast;

import com.c.a.a.d.a.e;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.Cameras;

import java.util.Iterator;

/**
 * Handles the camera list for MapHomeFragment.
 */
final class CamerasRequestListener implements com.c.a.a.f.a.c_2 {
    final MapHomeFragment listener;

    private CamerasRequestListener(MapHomeFragment mapFragment) {
        this.listener = mapFragment;
    }

    CamerasRequestListener(MapHomeFragment mapFragment, byte b) {
        this(mapFragment);
    }

    /**
     * Shows a short toast and logs the cause's message. If reading the cause throws, both use the
     * exception's own message.
     */
    public final void a(e spiceException) {
        try {
            Toast.makeText(this.listener.getActivity(), spiceException.getCause().getMessage(), 0).show();
            TNLog.info(new StringBuilder("GetCamerasRequestListener.onRequestFailure::").append(spiceException.getCause().getMessage()).toString());
        } catch (Exception e) {
            Toast.makeText(this.listener.getActivity(), spiceException.getMessage(), 0).show();
            TNLog.info(new StringBuilder("GetCamerasRequestListener.onRequestFailure::").append(spiceException.getMessage()).toString());
        }
    }

    /**
     * The new list is stored first. Then every old marker goes through a() and the list is
     * cleared. addCameraMarkers then builds onto an empty list.
     */
    public final void a(Object obj) {
        this.listener.cameras = ((Cameras) obj).getCameras();
        for (Iterator iterator = this.listener.cameraMarkers.iterator(); iterator.hasNext();) {
            com.google.android.gms.maps.model.k marker = (com.google.android.gms.maps.model.k) iterator.next();
            marker.a();
        }
        this.listener.cameraMarkers.clear();
        MapHomeFragment.addCameraMarkers(this.listener);
    }
}
