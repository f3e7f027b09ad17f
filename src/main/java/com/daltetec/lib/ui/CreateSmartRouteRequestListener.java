/*
 * Handles the reply to a smart-route request on the trip report screen. Success stores the
 * returned report as the alternative route in ReportHelper. It then recomputes the status and most
 * severe incident of both routes and redraws the action bar and smart route. Finally it switches
 * the progress state to SmartRoute. Failure clears all alternative-route data held in the helper
 * and removes the smart route's lines. It then falls back to the Recommended state and the basic
 * route.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.incident.RouteDisplayUtils;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;

final class CreateSmartRouteRequestListener implements RequestListener
{
  CreateSmartRouteRequestListener(TripReportActivity activity)
  {
    this.activity = activity;
  }

  CreateSmartRouteRequestListener(TripReportActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public void onRequestFailure(SpiceException spiceException)
  {
    // All three alternative-route values are cleared so that no smart route, videos or overview
    // video from an earlier request remain.
    ReportHelper.getInstance().setAltRouteReport((RouteReport)null);
    ReportHelper.getInstance().setAltBlockVideos((TnBlockVideos)null);
    ReportHelper.getInstance().setAltBlockVideoDto((TnBlockVideoDto)null);
    activity.removeSmartRoutePolylines();
    activity.showProgressState(TripReportMode.Recommended);
    activity.showBasicRoute();
    try
    {
      // A null cause makes getMessage throw, so the catch logs the exception's own message
      // instead.
      TNLog.info("CreateSmartRouteRequestListener.onRequestFailure::" + spiceException.getCause().getMessage());
    } 
    catch(Exception ex)
    {
      TNLog.info("CreateSmartRouteRequestListener.onRequestFailure::" + spiceException.getMessage());              
    } 
  }

  @Override
  public void onRequestSuccess(Object result)
  {
    RouteReport report = (RouteReport)result;
    TNLog.info("DEBUG: SEND SMART TRIP REQUEST SUCCESS ..");
    // If the helper is uninitialized or holds no base route, the result is dropped and nothing on
    // screen changes.
    if (!ReportHelper.isUninitialized() && ReportHelper.getInstance().getRouteReport() != null) 
    {
      // the smart route takes over the name of the original route
      report.setName(ReportHelper.getInstance().getRouteReport().getName());            
      ReportHelper.getInstance().setAltRouteReport(report);
      activity.basicRouteStatus = RouteDisplayUtils.getRouteStatus(ReportHelper.getInstance().getRouteReport());
      activity.smartRouteStatus = RouteDisplayUtils.getRouteStatus(ReportHelper.getInstance().getAltRouteReport());
      activity.basicRouteIncidents = RouteDisplayUtils.getMostSevereIncident(ReportHelper.getInstance().getRouteReport().getIncidents());
      activity.smartRouteIncidents = RouteDisplayUtils.getMostSevereIncident(ReportHelper.getInstance().getAltRouteReport().getIncidents());
      activity.setupActionBar();
      activity.drawSmartRoute();
      activity.showSmartRoute();

      if(ReportHelper.getInstance().getAltRouteReport() != null)
        activity.showProgressState(TripReportMode.SmartRoute);
      else
        activity.showProgressState(TripReportMode.Recommended);

      // The creation is tracked only when a base route existed, since this call sits inside that
      // check.
      AnalyticsTracker.trackEventWithVariables(
          AnalyticsEvents.TRIP_REPORT_CATEGORY, 
          AnalyticsEvents.SMART_ROUTE_ACTION, 
          AnalyticsEvents.SMART_ROUTE_CREATED);
    }
  }

  final TripReportActivity activity;
}
