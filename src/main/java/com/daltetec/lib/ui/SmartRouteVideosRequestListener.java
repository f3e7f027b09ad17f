/*
 * Handles the reply to a videos request for the smart route. Success stores the block videos as
 * the alternative route's videos in ReportHelper and pulls the first overview video out into its
 * own slot. It then updates the videos section and records analytics events. Failure hides the
 * section and its progress indicator and shows the error.
 */
package com.daltetec.lib.ui;

import android.view.View;
import android.widget.Toast;

import java.util.Collections;
import java.util.Iterator;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;

final class SmartRouteVideosRequestListener implements RequestListener
{
  SmartRouteVideosRequestListener(TripReportActivity activity)
  {
    this.activity = activity;
  }

  SmartRouteVideosRequestListener(TripReportActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public void onRequestFailure(SpiceException spiceException)
  {
    activity.videosProgress.setVisibility(View.GONE);
    activity.videosWrapper.setVisibility(View.GONE);
    try
    {
      Toast.makeText(activity, spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
      TNLog.info("SmartRouteVideosRequestListener.onRequestFailure::" + spiceException.getCause().getMessage());
    }
    catch (Exception ex)
    {
      Toast.makeText(activity, spiceException.getMessage(), Toast.LENGTH_SHORT).show();
      TNLog.info("SmartRouteVideosRequestListener.onRequestFailure::" + spiceException.getMessage());
    }
  }

  @Override
  public void onRequestSuccess(Object result)
  {
    TnBlockVideos blockvideos = (TnBlockVideos)result;
    // Without an initialized helper and an alternative route, the videos are dropped and the
    // progress indicator stays visible.
    if (!ReportHelper.isUninitialized() && ReportHelper.getInstance().getAltRouteReport() != null)
    {
      ReportHelper.getInstance().setAltBlockVideos(blockvideos);
      // move the overview video out of the list of block videos
      int i = 0;
      boolean flag = false;
      // A null result or null list yields an empty iterator, so the loop ends at once and nothing
      // is removed.
      Iterator iterator = blockvideos == null || blockvideos.getVideos() == null
          ? Collections.emptyList().iterator()
          : ReportHelper.getInstance().getAltBlockVideos().getVideos().iterator();
      // i counts the videos passed before the first one whose type is overview, so it ends as that
      // video's index. Later overview videos stay in the list.
      do
      {
        if (!iterator.hasNext())
          break;
        TnBlockVideoDto blockvideodto = (TnBlockVideoDto)iterator.next();
        if (!blockvideodto.getType().equals("overview"))
        {
          i++;
          continue;
        }
        ReportHelper.getInstance().setAltBlockVideoDto(blockvideodto);
        flag = true;
        break;
      }
      while (true);

      if (flag) 
      {
        // Removal is by the counted index. For types block, block, overview, block, i is 2 and the
        // list keeps three videos.
        ReportHelper.getInstance().getAltBlockVideos().getVideos().remove(i);
        AnalyticsTracker.trackEventWithVariables(
            AnalyticsEvents.TRIP_REPORT_CATEGORY, 
            AnalyticsEvents.SMART_ROUTE_ACTION, 
            AnalyticsEvents.OVERVIEW_VIDEO_AVAILABLE);
      }
      
      activity.videosProgress.setVisibility(View.GONE);
      activity.updateVideos();
      
      // This event fires whenever the result has a non-empty video list, independently of the
      // overview event.
      if(blockvideos != null && blockvideos.getVideos() != null && blockvideos.getVideos().size() > 0)
      {
        AnalyticsTracker.trackEventWithVariables(
            AnalyticsEvents.TRIP_REPORT_CATEGORY, 
            AnalyticsEvents.SMART_ROUTE_ACTION, 
            AnalyticsEvents.ROUTE_VIDEOS_AVAILABLE);
      }      
    }
  }

  final TripReportActivity activity;
}
