/*
 * Handles the result of a route request for the trip-adjust screen. On success, the returned route
 * report goes to the activity. Unless the route was already changed, a tap-the-pin hint and the
 * map type are then shown. On failure, the route is shown again and a toast explains why.
 */
package com.daltetec.lib.ui;

import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.incident.ProgressDialogs;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.retry.exception.RetryException;

final class AdjustTripRouteListener implements RequestListener
{
  private AdjustTripRouteListener(AdjustTripActivity activity)
  {
    this.activity = activity;
  }

  AdjustTripRouteListener(AdjustTripActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public void onRequestFailure(SpiceException spiceException)
  {
    activity.showRoute();
    ProgressDialogs.dismissDialog(activity.progressDialog);
    try
    {
      // Only a retry failure's own message is shown. Any other cause, including no cause at all,
      // gets the generic routing-failed text.
      if(spiceException.getCause() instanceof RetryException)
        Toast.makeText(activity, spiceException.getCause().getMessage(), Toast.LENGTH_LONG).show();
      else
        Toast.makeText(activity, StringResources.routingfailed, Toast.LENGTH_LONG).show();
    }
    catch(Exception ex)
    {
      Toast.makeText(activity, StringResources.routingfailed, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onRequestSuccess(Object result)
  {
    RouteReport report = (RouteReport)result;
    activity.onRouteResult(report);

    ProgressDialogs.dismissDialog(activity.progressDialog);
    if(!activity.routeChanged)
    {
      activity.showToast(StringResources.route_adjusted_tap_pin);
      activity.showMapType();
    }
  }

  final AdjustTripActivity activity;
}
