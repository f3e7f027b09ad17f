/*
 * Handles the reply to a maneuvers request for the smart route. Success attaches the returned
 * maneuvers to the alternative route report in ReportHelper and updates the maneuvers list.
 * Failure hides the list and its progress indicator and shows the error in a short toast.
 */
package com.daltetec.lib.ui;

import android.view.View;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;

final class SmartRouteManeuversRequestListener implements RequestListener
{
  SmartRouteManeuversRequestListener(TripReportActivity activity)
  {
    this.activity = activity;
  }

  SmartRouteManeuversRequestListener(TripReportActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public void onRequestFailure(SpiceException spiceException)
  {
    activity.maneuversProgress.setVisibility(View.GONE);
    activity.maneuversWrapper.setVisibility(View.GONE);
    try
    {
      // A null cause throws when read, so the catch falls back to the exception's own message.
      Toast.makeText(activity, spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
      TNLog.info("SmartRouteManeuversRequestListener.onRequestFailure::" + spiceException.getCause().getMessage());
    }
    catch(Exception ex)
    {
      Toast.makeText(activity, spiceException.getMessage(), Toast.LENGTH_SHORT).show();          
      TNLog.info("SmartRouteManeuversRequestListener.onRequestFailure::" + spiceException.getMessage());           
    }
  }
  
  @Override
  public void onRequestSuccess(Object result)
  {
    RouteManeuvers routeManeuvers = (RouteManeuvers)result;
    // Maneuvers only belong to an existing alternative route. Without one, or with the helper
    // uninitialized, the result is dropped and the progress indicator stays visible.
    if (!ReportHelper.isUninitialized() &&  ReportHelper.getInstance().getAltRouteReport() != null) 
    {      
      ReportHelper.getInstance().getAltRouteReport().setManeuvers(routeManeuvers.getManeuvers());
      activity.maneuversProgress.setVisibility(View.GONE);
      activity.updateManeuvers();
    }
  }

  final TripReportActivity activity;
}
