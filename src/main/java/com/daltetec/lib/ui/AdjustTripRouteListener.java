package com.daltetec.lib.ui;

import android.widget.Toast;

import com.c.a.a.d.a.e;
import com.c.a.a.f.a.c_2;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.incident.ProgressDialogs;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.retry.exception.RetryException;

/**
 * Applies the routing result for an adjusted trip to the AdjustTripActivity it was built with.
 */
final class AdjustTripRouteListener implements c_2
{
  private AdjustTripRouteListener(AdjustTripActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The byte argument is ignored and only selects this constructor.
   */
  AdjustTripRouteListener(AdjustTripActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public void a(e spiceException)
  {
    // The route is shown again and the dialog dismissed before any message, whatever the cause.
    activity.showRoute();
    ProgressDialogs.dismissDialog(activity.progressDialog);
    try
    {
      // Only a RetryException cause shows its own message. If getting or showing it throws, the
      // generic routing text is shown instead.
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
  public void a(Object result)
  {
    RouteReport report = (RouteReport)result;
    AdjustTripActivity.saveRoute(activity, report);

    ProgressDialogs.dismissDialog(activity.progressDialog);
    // The hint and map type are shown only when the route was not already changed.
    if(!activity.routeChanged)
    {
      AdjustTripActivity.showToast(activity, StringResources.route_adjusted_tap_pin);
      activity.showMapType();
    }
  }

  final AdjustTripActivity activity;
}
