package com.daltetec.lib.ui;

import android.view.View;
import android.widget.Toast;

import com.c.a.a.d.a.e;
import com.c.a.a.f.a.c_2;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;

/**
 * Fills the weather section of the trip report.
 */
final class GetWeatherForRouteRequestListener implements c_2
{
  private GetWeatherForRouteRequestListener(TripReportActivity activity)
  {
    this.activity = activity;
  }

  GetWeatherForRouteRequestListener(TripReportActivity activity, byte unused)
  {
    this(activity);
  }
  
  @Override
  public void a(e spiceException)
  {
    // On failure the whole weather section is hidden, not just its progress bar.
    activity.weatherProgress.setVisibility(View.GONE);
    activity.weatherWrapper.setVisibility(View.GONE);
    try
    {
      // If the cause is null, the catch shows and logs the exception's own message.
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
  public void a(Object result)
  {
    TnWeatherListDto weatherlistdto = (TnWeatherListDto)result;
    // Weather is stored only while ReportHelper holds a route report; otherwise the result is
    // dropped.
    if (!ReportHelper.isUninitialized() && ReportHelper.getInstance().getRouteReport() != null) 
    {
      ReportHelper.getInstance().setWeather(weatherlistdto);
      activity.weatherProgress.setVisibility(View.GONE);
      activity.populateWeather();
    }
  }

  final TripReportActivity activity;
}
