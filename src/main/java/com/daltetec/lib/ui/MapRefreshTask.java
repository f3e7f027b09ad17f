/*
 * Timer task that, each time it fires, sends an empty message with what 0 to MapHomeFragment's
 * markersHandler, so the work happens on that handler's thread rather than the timer thread.
 */
package com.daltetec.lib.ui;

import java.util.TimerTask;

final class MapRefreshTask extends TimerTask {
    final MapHomeFragment activity;

    MapRefreshTask(MapHomeFragment mapFragment) {
        this.activity = mapFragment;
    }

    public final void run() {
        this.activity.markersHandler.sendEmptyMessage(0);
    }
}
