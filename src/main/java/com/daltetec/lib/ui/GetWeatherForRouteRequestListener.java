/*
 * Handles the reply to a weather request for the current route. Success stores the weather list in
 * ReportHelper and populates the weather section. Failure hides both the section and its progress
 * indicator and shows the error in a short toast.
 */
package com.daltetec.lib.ui;

import android.view.View;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;

final class GetWeatherForRouteRequestListener implements RequestListener
{
  GetWeatherForRouteRequestListener(TripReportActivity activity)
  {
    this.activity = activity;
  }

  GetWeatherForRouteRequestListener(TripReportActivity activity, byte unused)
  {
    this(activity);
  }
  
  @Override
  public void onRequestFailure(SpiceException spiceException)
  {
    activity.weatherProgress.setVisibility(View.GONE);
    activity.weatherWrapper.setVisibility(View.GONE);
    // A null cause throws when read, so the catch falls back to the exception's own message.
    try
    {
      Toast.makeText(activity, spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
      TNLog.info("GetWeatherForRouteRequestListener.onRequestFailure::" + spiceException.getCause().getMessage());
    }
    catch(Exception ex)
    {
      Toast.makeText(activity, spiceException.getMessage(), Toast.LENGTH_SHORT).show();          
      TNLog.info("GetWeatherForRouteRequestListener.onRequestFailure::" + spiceException.getMessage());           
    }
  }
  
  @Override
  public void onRequestSuccess(Object result)
  {
    TnWeatherListDto weatherlistdto = (TnWeatherListDto)result;
    // Without an initialized helper and a stored route report, the result is discarded and the
    // progress indicator stays visible.
    if (!ReportHelper.isUninitialized() && ReportHelper.getInstance().getRouteReport() != null) 
    {
      ReportHelper.getInstance().setWeather(weatherlistdto);
      activity.weatherProgress.setVisibility(View.GONE);
      activity.populateWeather();
    }
  }

  final TripReportActivity activity;
}
