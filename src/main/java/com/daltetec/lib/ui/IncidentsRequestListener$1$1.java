package com.daltetec.lib.ui;

import java.util.Iterator;

/**
 * Runs on the UI thread. Each old incident marker is removed and the list is cleared.
 * Markers are then rebuilt from the filtered incidents.
 */
final class IncidentsRequestListener$1$1 implements Runnable {
    final IncidentsRequestListener$1 task;

    IncidentsRequestListener$1$1(IncidentsRequestListener$1 incidentsRequestListener$1) {
        this.task = incidentsRequestListener$1;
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
