/*
 * Receives the outcome of a RoboSpice route-maneuvers request for TripReportActivity. On failure
 * it hides the activity's maneuvers progress and wrapper views, then toasts and logs the cause's
 * message. If there is no cause message, it uses the exception's own message. On success it stores
 * the returned maneuvers in the ReportHelper route report and asks the activity to redraw its
 * maneuvers.
 */
package com.daltetec.lib.ui;

import android.view.View;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;

final class BasicManeuversRequestListener implements RequestListener
{
	 @Override
	 public final void onRequestFailure(SpiceException e1)
	 {
	   activity.maneuversProgress.setVisibility(View.GONE);
	   activity.maneuversWrapper.setVisibility(View.GONE);
	   // If getCause() returns null, the chained getMessage() throws, and the catch block repeats
	   // the toast and log with the top-level exception message.
	   try {
	     Toast.makeText(activity, e1.getCause().getMessage(), Toast.LENGTH_SHORT).show();
	     TNLog.info((new StringBuilder()).append("BasicRouteManeuversRequestListener.onRequestFailure::").append(e1.getCause().getMessage()).toString());

	   } catch (Exception ex)
	   {
	     Toast.makeText(activity, e1.getMessage(), Toast.LENGTH_SHORT).show();
	     TNLog.info((new StringBuilder()).append("BasicRouteManeuversRequestListener.onRequestFailure::").append(e1.getMessage()).toString());
	   }
	 }



	 @Override
	 public final void onRequestSuccess(Object obj)
	 {
	   RouteManeuvers routemaneuvers = (RouteManeuvers)obj;
	   // When ReportHelper is uninitialized or has no route report, the result is dropped and the
	   // progress view is left as it was.
	   if ((!ReportHelper.isUninitialized()) && (ReportHelper.getInstance().getRouteReport() != null))
	   {
	     ReportHelper.getInstance().getRouteReport().setManeuvers(routemaneuvers.getManeuvers());
	     activity.maneuversProgress.setVisibility(View.GONE);
	     activity.updateManeuvers();
	   }
	 }


	  final TripReportActivity activity;

	BasicManeuversRequestListener(TripReportActivity tripreportactivity) {
		super();
		activity = tripreportactivity;
	}

	BasicManeuversRequestListener(TripReportActivity tripreportactivity, byte byte0) {
		this(tripreportactivity);
	}

}
