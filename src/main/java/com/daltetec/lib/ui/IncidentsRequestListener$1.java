package com.daltetec.lib.ui;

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

    IncidentsRequestListener$1(IncidentsRequestListener incidentsRequestListener, ExtentedIncidents incidents) {
        this.requestListener = incidentsRequestListener;
        this.incidents = incidents;
    }

    public final void run() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.requestListener.activity.getActivity());
        boolean showConstructions = defaultSharedPreferences.getBoolean("pref_key_show_constructions", false);
        // Severity is stored as a string with default "20". A non-numeric value makes parseInt
        // throw. showConstructions defaults to false.
        Integer severity = Integer.valueOf(Integer.parseInt(defaultSharedPreferences.getString("pref_incidents_severity", "20")));
        this.requestListener.activity.incidents = IncidentHelper.filterBySeverity(this.incidents.getIncidents(), severity, showConstructions);
        this.requestListener.activity.getActivity().runOnUiThread(new IncidentsRequestListener$1$1(this));
    }
}
