/*
 * Handles the result of a RoboSpice block-videos request for TripReportActivity. Failure hides the
 * videos progress and wrapper views and reports the cause's message, or the exception's own
 * message when the cause is missing. Success stores the videos in ReportHelper and moves the first
 * item whose type is "overview" (any case) out of the list into ReportHelper's single-video slot.
 * It then refreshes the activity and sends analytics events.
 */
package com.daltetec.lib.ui;

import android.view.View;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;

import java.util.Iterator;

final class BasicVideosRequestListener implements RequestListener {

	final TripReportActivity activity;

	
	
	 BasicVideosRequestListener(TripReportActivity tripreportactivity) {
		super();
		activity = tripreportactivity;
	}

	 BasicVideosRequestListener(TripReportActivity tripreportactivity, byte byte0) {
		this(tripreportactivity);
	}
	 
	 @Override
	 public final void onRequestFailure(SpiceException e1)
	 {
	   activity.videosProgress.setVisibility(View.GONE);
	   activity.videosWrapper.setVisibility(View.GONE);
	   // A null cause makes getCause().getMessage() throw, so the catch shows and logs the
	   // top-level message instead.
	   try {
	     Toast.makeText(activity, e1.getCause().getMessage(), Toast.LENGTH_SHORT).show();
	     TNLog.info((new StringBuilder()).append("BasicRouteVideosRequestListener.onRequestFailure::").append(e1.getCause().getMessage()).toString());
	   } catch (Exception ex) {
	     Toast.makeText(activity, e1.getMessage(), Toast.LENGTH_SHORT).show();
	     TNLog.info((new StringBuilder()).append("BasicRouteVideosRequestListener.onRequestFailure::").append(e1.getMessage()).toString());
	   }
	 }



	 @Override
	 public final void onRequestSuccess(Object obj)
	 {
	   // i is reset to 0 on every pass and set to 1 only on a match, so after the loop it tells
	   // whether an overview video was found; j counts the items passed before it.
	   int i = 0;
	   TnBlockVideos tnblockvideos = (TnBlockVideos)obj;
	   Object obj1;
	   if ((!ReportHelper.isUninitialized()) && (ReportHelper.getInstance().getRouteReport() != null))
	   {
	     ReportHelper.getInstance().setBlockVideos(tnblockvideos);
	     obj1 = ReportHelper.getInstance().getBlockVideos().getVideos().iterator();
	     int j = 0;
	     // Find the overview video; it is shown separately and taken out of the list
	     do
	     {
	       boolean flag = ((Iterator) (obj1)).hasNext();
	       i = 0;
	       if (!flag)
	         break;
	       TnBlockVideoDto tnblockvideodto = (TnBlockVideoDto)((Iterator) (obj1)).next();
	       if (tnblockvideodto.getType().equalsIgnoreCase("overview"))
	       {
	         ReportHelper.getInstance().setBlockVideoDto(tnblockvideodto);
	         i = 1;
	         break;
	       }
	       j++;
	     } while (true);
	     // j is the match's index: for types [route, overview, route] the loop stops at j = 1, and
	     // remove(1) leaves the two route videos. Without a match nothing is removed and no
	     // overview event is sent.
	     if (i != 0)
	       ReportHelper.getInstance().getBlockVideos().getVideos().remove(j);
	     if (i != 0)
	       AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.TRIP_REPORT_VIDEOS, AnalyticsEvents.VIDEOS_CATEGORY, AnalyticsEvents.OVERVIEW_VIDEO_AVAILABLE);
	     activity.videosProgress.setVisibility(View.GONE);
	     activity.updateVideos();
	     // The route-videos event fires only when the result carries a non-empty list.
	     if ((tnblockvideos != null) && (tnblockvideos.getVideos() != null) && (tnblockvideos.getVideos().size() > 0))
	       AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.TRIP_REPORT_VIDEOS, AnalyticsEvents.VIDEOS_CATEGORY, AnalyticsEvents.ROUTE_VIDEOS_AVAILABLE);
	   }
	 }
}
