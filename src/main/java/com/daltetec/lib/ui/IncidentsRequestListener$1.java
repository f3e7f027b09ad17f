package com.daltetec.lib.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.daltetec.lib.incident.IncidentHelper;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;

/**
 * Runs off the UI thread. It filters incidents by the saved preferences, then posts marker work to
 * the UI thread.
 */
final class IncidentsRequestListener$1 implements Runnable {
    final IncidentsRequestListener requestListener;
    private final ExtentedIncidents incidents;
    private static final Object LOCK = new Object();
    private static long nextSequence;
    private static long appliedSequence;
    private final long sequence;

    IncidentsRequestListener$1(IncidentsRequestListener incidentsRequestListener, ExtentedIncidents incidents) {
        this.requestListener = incidentsRequestListener;
        this.incidents = incidents;
        synchronized (LOCK) {
            this.sequence = ++nextSequence;
        }
    }

    public final void run() {
        Activity activity = this.requestListener.activity.getActivity();
        if (activity == null) {
            return;
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean showConstructions = defaultSharedPreferences.getBoolean("pref_key_show_constructions", false);
        // Severity is stored as a string with default "20". A non-numeric value makes parseInt
        // throw. showConstructions defaults to false.
        Integer severity = Integer.valueOf(Integer.parseInt(defaultSharedPreferences.getString("pref_incidents_severity", "20")));
        synchronized (LOCK) {
            if (this.sequence < appliedSequence) {
                return;
            }
            appliedSequence = this.sequence;
            this.requestListener.activity.incidents = IncidentHelper.filterBySeverity(this.incidents.getIncidents(), severity, showConstructions);
        }
        activity.runOnUiThread(new IncidentsRequestListener$1$1(this));
    }
}
