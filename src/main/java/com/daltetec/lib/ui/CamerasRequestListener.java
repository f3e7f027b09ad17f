/*
 * Receives the camera list for MapHomeFragment. Success replaces the fragment's cameras and
 * redraws their markers. Failure shows a short toast and logs the message.
 */
package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.Cameras;

import java.util.Iterator;

final class CamerasRequestListener implements com.octo.android.robospice.request.listener.RequestListener {
    final MapHomeFragment listener;

    CamerasRequestListener(MapHomeFragment mapFragment) {
        this.listener = mapFragment;
    }

    /**
     * The byte argument is ignored, and the call is passed on to the one-argument constructor.
     */
    CamerasRequestListener(MapHomeFragment mapFragment, byte b) {
        this(mapFragment);
    }

    /**
     * The cause's message is used first. When getCause() is null the toast call throws, and the
     * catch repeats the toast and log with the SpiceException's own message.
     */
    public final void onRequestFailure(SpiceException spiceException) {
        try {
            Toast.makeText(this.listener.getActivity(), spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
            TNLog.info(new StringBuilder("GetCamerasRequestListener.onRequestFailure::").append(spiceException.getCause().getMessage()).toString());
        } catch (Exception e) {
            Toast.makeText(this.listener.getActivity(), spiceException.getMessage(), Toast.LENGTH_SHORT).show();
            TNLog.info(new StringBuilder("GetCamerasRequestListener.onRequestFailure::").append(spiceException.getMessage()).toString());
        }
    }

    /**
     * The new list is stored first. Then every old marker is removed and the list is
     * cleared. drawCameraMarkers then builds onto an empty list.
     */
    public final void onRequestSuccess(Object obj) {
        this.listener.cameras = ((Cameras) obj).getCameras();
        // Marker.remove takes the marker off the map, and the clear() below then empties the
        // fragment's list of them.
        for (Iterator iterator = this.listener.cameraMarkers.iterator(); iterator.hasNext();) {
            com.google.android.gms.maps.model.Marker marker = (com.google.android.gms.maps.model.Marker) iterator.next();
            marker.remove();
        }
        this.listener.cameraMarkers.clear();
        this.listener.drawCameraMarkers();
    }
}
