/*
 * Receives the incident list for MapHomeFragment and filters it off the UI thread. Success clears
 * the fragment's incidents and starts a FilterIncidents thread. That thread reads the construction
 * and severity preferences, stores the filtered list on the fragment and posts
 * RedrawIncidentMarkers to the UI thread. A sequence number shared under a static lock keeps an
 * older filter run that finishes late from overwriting a newer result. Failure shows a short toast
 * and logs the message.
 */
package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;
import java.util.Iterator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.daltetec.lib.incident.IncidentHelper;

final class IncidentsRequestListener implements com.octo.android.robospice.request.listener.RequestListener {
    /**
     * Holds only the most recently started thread; earlier threads keep running and are not
     * joined.
     */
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
            Toast.makeText(this.activity.getActivity(), spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
            TNLog.info(new StringBuilder("MixedCachedIncidentsRequestListener.onRequestFailure::").append(spiceException.getCause().getMessage()).toString());
        } catch (Exception e) {
            Toast.makeText(this.activity.getActivity(), spiceException.getMessage(), Toast.LENGTH_SHORT).show();
            TNLog.info(new StringBuilder("MixedCachedIncidentsRequestListener.onRequestFailure::").append(spiceException.getMessage()).toString());
        }
    }

    public final void onRequestSuccess(Object obj) {
        ExtentedIncidents incidents = (ExtentedIncidents) obj;
        // Cleared before filtering starts, so the fragment holds null until a filter run stores
        // its result.
        this.activity.incidents = null;
        this.incidentsThread = new Thread(new FilterIncidents(this, incidents));
        // 10 is Thread.MAX_PRIORITY.
        this.incidentsThread.setPriority(10);
        this.incidentsThread.start();
    }

	/**
	 * Runs on the UI thread. Each old incident marker is removed and the list is cleared.
	 * Markers are then rebuilt from the filtered incidents.
	 */
	static final class RedrawIncidentMarkers implements Runnable {
	    final FilterIncidents task;

	    RedrawIncidentMarkers(FilterIncidents filterIncidents) {
	        this.task = filterIncidents;
	    }

	    public final void run() {
	        for (Iterator iterator = this.task.requestListener.activity.incidentMarkers.iterator(); iterator.hasNext();) {
	            com.google.android.gms.maps.model.Marker marker = (com.google.android.gms.maps.model.Marker) iterator.next();
	            marker.remove();
	        }
	        this.task.requestListener.activity.incidentMarkers.clear();
	        this.task.requestListener.activity.drawIncidentMarkers();
	    }
	}

	static final class FilterIncidents implements Runnable {
	    final IncidentsRequestListener requestListener;
	    private final ExtentedIncidents incidents;
	    /**
	     * LOCK and both counters are static, so the ordering holds across all listener instances,
	     * not just one.
	     */
	    private static final Object LOCK = new Object();
	    private static long nextSequence;
	    private static long appliedSequence;
	    private final long sequence;

	    FilterIncidents(IncidentsRequestListener incidentsRequestListener, ExtentedIncidents incidents) {
	        this.requestListener = incidentsRequestListener;
	        this.incidents = incidents;
	        synchronized (LOCK) {
	            // Numbers are handed out in construction order, which is the order in which
	            // onRequestSuccess ran.
	            this.sequence = ++nextSequence;
	        }
	    }

	    public final void run() {
	        Activity activity = this.requestListener.activity.getActivity();
	        // Without an attached activity there is no context for the preferences or the UI
	        // thread, so the result is dropped and appliedSequence is left unchanged.
	        if (activity == null) {
	            return;
	        }
	        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
	        boolean showConstructions = defaultSharedPreferences.getBoolean("pref_key_show_constructions", false);
	        // The severity preference is stored as a string and defaults to "20" when unset.
	        Integer severity = Integer.valueOf(Integer.parseInt(defaultSharedPreferences.getString("pref_incidents_severity", "20")));
	        synchronized (LOCK) {
	            // For example, runs 1 and 2 start and run 2 finishes first, setting
	            // appliedSequence to 2. Run 1 then sees 1 < 2 and returns without touching
	            // incidents or posting a redraw.
	            if (this.sequence < appliedSequence) {
	                return;
	            }
	            appliedSequence = this.sequence;
	            // The check and the store happen under the same lock, so another run cannot slip
	            // in between them.
	            this.requestListener.activity.incidents = IncidentHelper.filterBySeverity(this.incidents.getIncidents(), severity, showConstructions);
	        }
	        // Marker changes are made on the UI thread through this post.
	        activity.runOnUiThread(new RedrawIncidentMarkers(this));
	    }
	}
}
