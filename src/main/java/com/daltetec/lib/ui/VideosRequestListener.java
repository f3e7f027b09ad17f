/*
 * Receives the video block list for MapHomeFragment. Success stores the new list on the fragment,
 * removes and forgets the old video markers, and redraws. Failure shows a short toast and logs the
 * cause's message.
 */
package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;

import java.util.Iterator;

final class VideosRequestListener implements com.octo.android.robospice.request.listener.RequestListener {
    final MapHomeFragment listener;

    VideosRequestListener(MapHomeFragment mapFragment) {
        this.listener = mapFragment;
    }

    /**
     * The byte argument is ignored, and this constructor only delegates.
     */
    VideosRequestListener(MapHomeFragment mapFragment, byte b) {
        this(mapFragment);
    }

    /**
     * When getCause() is null, getMessage() throws inside the try, and the catch repeats the toast
     * and log with the SpiceException's own message.
     */
    public final void onRequestFailure(SpiceException spiceException) {
        try {
            Toast.makeText(this.listener.getActivity(), spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
            TNLog.info(new StringBuilder("MixedCachedVideosRequestListener.onRequestFailure::").append(spiceException.getCause().getMessage()).toString());
        } catch (Exception e) {
            Toast.makeText(this.listener.getActivity(), spiceException.getMessage(), Toast.LENGTH_SHORT).show();
            TNLog.info(new StringBuilder("MixedCachedVideosRequestListener.onRequestFailure::").append(spiceException.getMessage()).toString());
        }
    }

    /**
     * The new list is stored first. Then every old marker is removed and the list is
     * cleared. drawVideoMarkers then builds onto an empty list.
     */
    public final void onRequestSuccess(Object obj) {
        this.listener.videoBlocks = ((TnBlockVideos) obj).getVideos();
        // Marker.remove takes each marker off the map, and clear() below then drops the
        // references.
        for (Iterator iterator = this.listener.videoMarkers.iterator(); iterator.hasNext();) {
            com.google.android.gms.maps.model.Marker marker = (com.google.android.gms.maps.model.Marker) iterator.next();
            marker.remove();
        }
        this.listener.videoMarkers.clear();
        this.listener.drawVideoMarkers();
    }
}
