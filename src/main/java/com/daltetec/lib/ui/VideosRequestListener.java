package com.daltetec.lib.ui;

import android.widget.Toast;

import com.c.a.a.d.a.e;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;

import java.util.Iterator;

/**
 * Handles the video list for MapHomeFragment.
 */
final class VideosRequestListener implements com.c.a.a.f.a.c_2 {
    final MapHomeFragment listener;

    private VideosRequestListener(MapHomeFragment mapFragment) {
        this.listener = mapFragment;
    }

    VideosRequestListener(MapHomeFragment mapFragment, byte b) {
        this(mapFragment);
    }

    /**
     * Shows a short toast and logs the cause's message. If reading the cause throws, both use the
     * exception's own message.
     */
    public final void a(e spiceException) {
        try {
            Toast.makeText(this.listener.getActivity(), spiceException.getCause().getMessage(), 0).show();
            TNLog.info(new StringBuilder("MixedCachedVideosRequestListener.onRequestFailure::").append(spiceException.getCause().getMessage()).toString());
        } catch (Exception e) {
            Toast.makeText(this.listener.getActivity(), spiceException.getMessage(), 0).show();
            TNLog.info(new StringBuilder("MixedCachedVideosRequestListener.onRequestFailure::").append(spiceException.getMessage()).toString());
        }
    }

    /**
     * The new list is stored first. Then every old marker goes through a() and the list is
     * cleared. addVideoMarkers then builds onto an empty list.
     */
    public final void a(Object obj) {
        this.listener.videoBlocks = ((TnBlockVideos) obj).getVideos();
        for (Iterator iterator = this.listener.videoMarkers.iterator(); iterator.hasNext();) {
            com.google.android.gms.maps.model.k marker = (com.google.android.gms.maps.model.k) iterator.next();
            marker.a();
        }
        this.listener.videoMarkers.clear();
        MapHomeFragment.addVideoMarkers(this.listener);
    }
}
