/*
 * Handles the reply to a trip report request. Success stores the report in ReportHelper, using the
 * current count as its id, and clears any alternative route and the flag. It then asks for a smart
 * route and computes the basic route's status and worst incident. After that it updates the map
 * and weather and refreshes the views. Failure shows the error, then either closes the screen or
 * refreshes it.
 */
package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.incident.RouteDisplayUtils;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.RouteReport;

final class GetTripReportRequestListener implements RequestListener
{
  GetTripReportRequestListener(TripReportActivity activity)
  {
    this.activity = activity;
  }

  GetTripReportRequestListener(TripReportActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public void onRequestFailure(SpiceException spiceException)
  {
    try
    {
      // A null cause throws here, so the catch shows and logs the exception's own message.
      Toast.makeText(activity, spiceException.getCause().getMessage(), Toast.LENGTH_LONG).show();
      TNLog.info("GetTripReportRequestListener.onRequestFailure::" + spiceException.getCause().getMessage());
    }
    catch(Exception ex)
    {
      Toast.makeText(activity, spiceException.getMessage(), Toast.LENGTH_LONG).show();
      TNLog.info("GetTripReportRequestListener.onRequestFailure::" + spiceException.getMessage());
    }

    activity.hideLoading();

    // With no report stored from before there is nothing to show, so the screen closes. Otherwise
    // the earlier report stays on screen.
    if(ReportHelper.getInstance().getRouteReport() == null)
      activity.finish();
    else
      activity.refreshTripViews();
  }

  @Override
  public void onRequestSuccess(Object result)
  {
    RouteReport report = (RouteReport)result;
    report.setId(ReportHelper.getInstance().getCount());
    ReportHelper.getInstance().setRouteReport(report);
    ReportHelper.getInstance().setAltRouteReport((RouteReport)null);
    ReportHelper.getInstance().setFlag(false);

    activity.requestSmartRoute();
    activity.basicRouteStatus = RouteDisplayUtils.getRouteStatus(ReportHelper.getInstance().getRouteReport());
    activity.basicRouteIncidents = RouteDisplayUtils.getMostSevereIncident(ReportHelper.getInstance().getRouteReport().getIncidents());
    activity.updateMapAndWeather();

    // The loading indicator is hidden five seconds later, while the views refresh right away.
    activity.handler.postDelayed(new Runnable()
    {
      @Override public void run()
      {
        activity.hideLoading();
      }
    }, 5000);
    activity.refreshTripViews();
  }

  final TripReportActivity activity;
}
