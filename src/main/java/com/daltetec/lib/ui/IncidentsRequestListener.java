package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;

/**
 * Receives incidents and filters them on a separate thread.
 */
final class IncidentsRequestListener implements com.octo.android.robospice.request.listener.RequestListener {
    private Thread incidentsThread;
    final MapHomeFragment activity;

    IncidentsRequestListener(MapHomeFragment mapFragment) {
        this.activity = mapFragment;
    }

    IncidentsRequestListener(MapHomeFragment mapFragment, byte b) {
        this(mapFragment);
    }

    public final void onRequestFailure(SpiceException spiceException) {
        try {
            Toast.makeText(this.activity.getActivity(), spiceException.getCause().getMessage(), 0).show();
            TNLog.info(new StringBuilder("MixedCachedIncidentsRequestListener.onRequestFailure::").append(spiceException.getCause().getMessage()).toString());
        } catch (Exception e) {
            Toast.makeText(this.activity.getActivity(), spiceException.getMessage(), 0).show();
            TNLog.info(new StringBuilder("MixedCachedIncidentsRequestListener.onRequestFailure::").append(spiceException.getMessage()).toString());
        }
    }

    /**
     * incidents is nulled first, so nothing reads the old list while filtering runs. Priority 10
     * equals Thread.MAX_PRIORITY. Each result starts a new thread, and the field keeps only the
     * latest.
     */
    public final void onRequestSuccess(Object obj) {
        ExtentedIncidents incidents = (ExtentedIncidents) obj;
        this.activity.incidents = null;
        this.incidentsThread = new Thread(new IncidentsRequestListener$1(this, incidents));
        this.incidentsThread.setPriority(10);
        this.incidentsThread.start();
    }
}
