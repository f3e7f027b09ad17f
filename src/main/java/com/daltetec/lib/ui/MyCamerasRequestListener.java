/*
 * Collects the id of every camera in a MyCameras response and stores the list through
 * UserSession.setReportedIncidents, replacing what was set before. Failure shows a short toast and
 * logs the message, preferring the cause's message. The public constructor accepts any support
 * Fragment, and the byte constructor takes a MapHomeFragment.
 */
package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.MyCamera;
import com.daltetec.lib.mytraffic.entity.MyCameras;

import java.util.ArrayList;

/**
 * Turns the user's camera list into the session's reported ids, for the map or a camera preview.
 */
public final class MyCamerasRequestListener implements com.octo.android.robospice.request.listener.RequestListener {
    final android.support.v4.app.Fragment listener;

    public MyCamerasRequestListener(android.support.v4.app.Fragment mapFragment) {
        this.listener = mapFragment;
    }

    /**
     * The byte argument is unused; the fragment is passed on to the public constructor.
     */
    MyCamerasRequestListener(MapHomeFragment mapFragment, byte b) {
        this(mapFragment);
    }

    public final void onRequestFailure(SpiceException spiceException) {
        try {
            Toast.makeText(this.listener.getActivity(), spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
            TNLog.info(new StringBuilder("MyCamerasRequestListener.onRequestFailure::").append(spiceException.getCause().getMessage()).toString());
        } catch (Exception e) {
            Toast.makeText(this.listener.getActivity(), spiceException.getMessage(), Toast.LENGTH_SHORT).show();
            TNLog.info(new StringBuilder("MyCamerasRequestListener.onRequestFailure::").append(spiceException.getMessage()).toString());
        }
    }

    public final void onRequestSuccess(Object obj) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        try {
            // If the response or its list is null, the loop throws, the error is logged and the
            // ids gathered so far are kept, possibly none.
            for (MyCamera myCamera : ((MyCameras) obj).getMyCameras()) {
                arrayList.add(myCamera.getId());
            }
        } catch (Exception e) {
            TNLog.info("PlayStore NPE MyCamerasRequestListener.onRequestSuccess");
        }
        // This runs after any caught exception too, so the session is always set, possibly to an
        // empty list.
        UserSession.getInstance().setReportedIncidents(arrayList);
    }
}
