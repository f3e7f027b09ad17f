package com.daltetec.lib.ui;

import java.util.TimerTask;

/**
 * Posts a weather refresh to the UI thread, where the fragment's views may be touched. The
 * refresh runs only while the weather layer is shown.
 */
final class WeatherRefreshTask extends TimerTask {
    final MapHomeFragment activity;

    WeatherRefreshTask(MapHomeFragment mapFragment) {
        this.activity = mapFragment;
    }

    public final void run() {
        this.activity.uiHandler.post(new Runnable() {
            public void run() {
                if (activity.weatherVisible) {
                    activity.refreshWeather();
                }
            }
        });
    }
}
