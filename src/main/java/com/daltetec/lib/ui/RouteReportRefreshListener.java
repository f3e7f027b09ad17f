/*
 * Handles the reply to a request that refreshes the stored trip. Success clears the ReportHelper
 * flag and evicts the cached smart route, trips list and trip alerts entries from the spice cache.
 * It then refreshes the views and asks for a new smart route. Failure refreshes the views and
 * shows the error in a message dialog.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteReports;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.requests.MyTripsRequest;
import com.daltetec.lib.requests.TripAlertsRequest;
import com.daltetec.lib.requests.SmartRouteRequest;
import com.daltetec.lib.ui.dialogs.DialogHelper;

final class RouteReportRefreshListener implements RequestListener
{
  RouteReportRefreshListener(TripReportActivity activity)
  {
    this.activity = activity;
  }

  RouteReportRefreshListener(TripReportActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public void onRequestFailure(SpiceException spiceException)
  {
    // Views are refreshed either way. The flag stays set after a failure.
    activity.refreshTripViews();
    activity.hideLoading();
    try
    {
      // A null cause throws when read, so the catch shows the exception's own message.
      DialogHelper.showMessageDialog(activity, "", spiceException.getCause().getMessage(), null);
    }
    catch(Exception ex)
    {
      DialogHelper.showMessageDialog(activity, "", spiceException.getMessage(), null);              
    }
  }

  @Override
  public void onRequestSuccess(Object result)
  {
    ReportHelper.getInstance().setFlag(false);
    // drop the cached trip data so it gets reloaded
    SmartRouteRequest smartRouteRequest = new SmartRouteRequest(ReportHelper.getInstance().getRouteReport());
    activity.spiceManager.removeDataFromCache(RouteReport.class, smartRouteRequest.getCacheKey());
    activity.spiceManager.removeDataFromCache(RouteReports.class, MyTripsRequest.createCacheKey());
    activity.spiceManager.removeDataFromCache(UserWithDevice.class, TripAlertsRequest.getCacheKey());
    activity.refreshTripViews();
    activity.hideLoading();
    // The smart route is requested again last, after its cache entry is dropped and the views
    // refreshed.
    activity.requestSmartRoute();    
  }

  final TripReportActivity activity;
}
