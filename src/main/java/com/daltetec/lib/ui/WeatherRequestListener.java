package com.daltetec.lib.ui;

import android.view.View;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;

/**
 * Fills the weather overlay of MapHomeFragment with the weather around the map centre.
 */
final class WeatherRequestListener implements RequestListener {
    final MapHomeFragment listener;

    WeatherRequestListener(MapHomeFragment mapFragment) {
        this.listener = mapFragment;
    }

    /**
     * Hides the progress bar, then shows a short toast and logs the cause's message. If reading
     * the cause throws, both use the exception's own message.
     */
    public final void onRequestFailure(SpiceException spiceException) {
        this.listener.weatherProgress.setVisibility(View.GONE);
        try {
            Toast.makeText(this.listener.getActivity(), spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
            TNLog.info("WeatherRequestListener.onRequestFailure::" + spiceException.getCause().getMessage());
        } catch (Exception e) {
            Toast.makeText(this.listener.getActivity(), spiceException.getMessage(), Toast.LENGTH_SHORT).show();
            TNLog.info("WeatherRequestListener.onRequestFailure::" + spiceException.getMessage());
        }
    }

    /**
     * The first report is the one for the requested point. With no report the previous weather,
     * if any, is shown again.
     */
    public final void onRequestSuccess(Object obj) {
        TnWeatherListDto weatherList = (TnWeatherListDto) obj;
        if (weatherList != null && weatherList.getWeather() != null && weatherList.getWeather().size() > 0) {
            this.listener.weather = weatherList.getWeather().get(0);
        }
        if (this.listener.weather != null) {
            this.listener.updateWeatherOverlay();
        } else {
            this.listener.weatherProgress.setVisibility(View.GONE);
        }
    }
}
