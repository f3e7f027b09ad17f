/*
 * Lets the user reshape the route report held by ReportHelper on a map, then send a save or update
 * request for it. onCreate binds the views and the map, and showRoute draws start, end and middle
 * waypoint markers whose snippets carry each waypoint's index. Dragging a pin, picking or removing
 * it in AdjustRoutePinDialog, or toggling avoid-tolls sends a routing request through spiceManager
 * to listener classes that receive this activity. onRouteResult then either offers an alternative
 * route or calls saveRoute, which stores the report, redraws it and drops cached data keyed from
 * it. ReportHelper's flag and count decide whether the save button is enabled and whether saving
 * creates or updates the route.
 */
package com.daltetec.lib.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.daltetec.lib.ColorResources;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdUnits;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.google.maps.TNSupportMapFragment;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.GeoUtils;
import com.daltetec.lib.incident.RouteDisplayUtils;
import com.daltetec.lib.incident.LatLngUtils;
import com.daltetec.lib.incident.ProgressDialogs;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;
import com.daltetec.lib.mytraffic.entity.WayPoint;
import com.daltetec.lib.requests.RouteByNodesRequest;
import com.daltetec.lib.requests.RouteManeuversRequest;
import com.daltetec.lib.requests.RouteReportRequest;
import com.daltetec.lib.requests.RouteReportSaveRequest;
import com.daltetec.lib.requests.RouteReportUpdateRequest;
import com.daltetec.lib.requests.RouteSearchRequest;
import com.daltetec.lib.requests.RouteVideosRequest;
import com.daltetec.lib.requests.SmartRouteRequest;
import com.daltetec.lib.requests.WaypointRouteRequest;
import com.daltetec.lib.retry.ExceptionRetryPolicy;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.dialogs.AdjustRoutePinDialog;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.ui.flyout.HeaderActivity;
import com.daltetec.lib.widgets.Switch;

import java.util.ArrayList;
import java.util.List;

public class AdjustTripActivity extends HeaderActivity 
{
	/**
	 * Holds the ad banner; it is shown or hidden by onContentReady and onHeaderReady.
	 */
	private FrameLayout adContainer;
	private ScrollView scrollView;
	private AdBannerView adView;
	EditText routeNameEdit;
	private TextView routeNameLabel;
	private TextView routeNameHint;
	Switch avoidTollsSwitch;
	
	private ImageButton recenterButton;
	
	private TextView distanceText;
	private TextView distanceUnitText;

	private TextView hoursText;
	private TextView hoursUnitText;

	private TextView minutesText;
	private TextView minutesUnitText;

	private Button addPinButton;
	
	private TNSupportMapFragment mapFragment;
	com.google.android.gms.maps.GoogleMap map;

	private List<com.google.android.gms.maps.model.Marker> waypointMarkers;
	private com.google.android.gms.maps.model.Marker startMarker;
	private com.google.android.gms.maps.model.Marker endMarker;
	private com.google.android.gms.maps.model.Marker unroutedMarker;
	/**
	 * Marker the user last dragged or tapped, read by adjustSelectedPin, getPinRadius and
	 * onActivityResult; showRoute resets it to null.
	 */
	com.google.android.gms.maps.model.Marker selectedMarker;

	private com.google.android.gms.maps.model.Polyline routePolyline;
	
	/**
	 * Index into the report's waypoint list parsed from a marker snippet, or -1 when nothing is
	 * selected.
	 */
	int selectedWayPointIndex;
	/**
	 * Waypoint taken out of the report when its pin is removed, kept after it leaves the list.
	 */
	WayPoint selectedWayPoint;
	ProgressDialog progressDialog;
	/**
	 * Route waiting for the user's answer in the alternative-route dialog; both dialog buttons set
	 * it back to null.
	 */
	RouteReport alternativeRoute;
	Button saveButton;

	/**
	 * Request code for AdjustRoutePinDialog, matched in onActivityResult.
	 */
	static int pinRequestCode = 200;

	/**
	 * Requests run only between spiceManager.start in onStart and shouldStop in onStop.
	 */
	protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);
	/**
	 * Each hint flag limits its toast to one showing per activity instance.
	 */
	boolean addPinHintShown = false;

	/**
	 * Set by showMapType and never cleared in this class.
	 */
	boolean routeChanged = false;
	
	boolean modifyHintShown = false;
	
	@SuppressLint("ShowToast")
	void showToast(final int messageId) 
	{
		final Toast toast = Toast.makeText(this, messageId, Toast.LENGTH_SHORT);
		// The 150 dp offset is converted to pixels for the current screen, so at density 2 the
		// toast sits 300 px below the top.
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics()));
		toast.setDuration(Toast.LENGTH_SHORT);
		// Keeps re-showing the toast so it stays visible for about six seconds
		final Thread mRunner = new Thread() 
		{		
			private long durationMillis = 6000;
			private Toast shownToast = toast;
			@Override
			public final void run() 
			{
				try 
				{
					long elapsedMillis = 0; 
					// Each pass adds about 1750 ms, so elapsed goes 0, ~1750, ~3500, ~5250 and
					// show is called four times before the loop ends near 7000 ms.
					while (elapsedMillis <= durationMillis) 
					{
						long startTimeMillis = System.currentTimeMillis();
						shownToast.show();
						sleep(1750);
						elapsedMillis += System.currentTimeMillis() - startTimeMillis;
					}
				}
				catch (InterruptedException e) 
				{
					// An interrupt ends the re-showing early and is only logged.
					TNLog.info(e.getMessage());
				}
			}
		};
		mRunner.start();
	}

	void saveRoute(RouteReport route) {
		// The route takes ReportHelper's count as its id, so an alternative or rerouted result
		// keeps the id of the route being edited.
		route.setId(ReportHelper.getInstance().getCount());
		ReportHelper.getInstance().setRouteReport(route);
		// Setting the flag marks unsaved changes; the save button's click handler tests it to
		// decide whether to send a request.
		ReportHelper.getInstance().setFlag(true);
		saveButton.setEnabled(true);
		// showRoute draws the stored report. clearRouteCache builds its keys from the same report
		// and ends by dropping the alternative route and the videos derived from the old one.
		showRoute();
		clearRouteCache();
	}

	/**
	 * Brings the map, at the top of the scrolling form, back into view after the route was
	 * adjusted, and records the change so the adjusted-route hint is given only once.
	 */
	final void showMapType()
	{
		routeChanged = true;
		scrollView.smoothScrollTo(0, 0);
	}

	// Asks the user whether to take an alternative route, otherwise saves the received route directly
	void onRouteResult(RouteReport route)
	{
		// An alternative route is not stored yet; it waits in alternativeRoute until a dialog
		// button decides its fate.
		if (route.isAlternativeRoute())
		{
			alternativeRoute = route;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(route.getStatus().getDescription())
					.setPositiveButton(StringResources.yes, new AcceptAlternativeRouteListener(this))
					.setNegativeButton(StringResources.no, new RejectAlternativeRouteListener(this));
			builder.create().show();
		}
		else
		{
			saveRoute(route);
			alternativeRoute = null;
		}
	}


	@Override
	public void finish()
	{
		try
		{
			// An empty name box is refilled with the stored name, so clearing the box never blanks
			// the route's name.
			if(routeNameEdit.getText().toString().equals(""))
			{
				routeNameEdit.setText(ReportHelper.getInstance().getRouteReport().getName());

			}

			// Only the trimmed text is compared, so " Home " against a stored "Home" counts as
			// unchanged, but a changed name is stored untrimmed and the flag is set.
			if(!routeNameEdit.getText().toString().trim().equals(ReportHelper.getInstance().getRouteReport().getName()))
			{
				ReportHelper.getInstance().getRouteReport().setName(routeNameEdit.getText().toString());
				ReportHelper.getInstance().setFlag(true);
			}
		}
		catch(Exception e)
		{
			TNLog.info("PlayStore NPE");
		}

		super.finish();
	}

	final void zoomToRoute() 
	{
		try
		{
			if (map != null)
			{
				final LatLngBounds.Builder builder = new LatLngBounds.Builder();
				// Every point of the route's links goes into the bounds;
				// LatLngBounds.Builder.build throws when no point was included, and that exception
				// lands in the catch below.
				for (LatLng latLng : RouteDisplayUtils.getRoutePoints(ReportHelper.getInstance().getRouteReport().getLinks())) {
					builder.include(latLng);
				}
				final LatLngBounds routeBounds = builder.build();
				if (routeBounds != null)
				{
					// The 50 is padding in pixels around the route; newLatLngBounds without a size
					// fails if the map has not been laid out yet, which the catch also covers.
					map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(routeBounds, 50), new com.google.android.gms.maps.GoogleMap.CancelableCallback() 
					{
				        @Override
				        public final void onFinish() 
				        {
				        	// The modify hint follows the first camera move to the route, whether
				        	// the animation finished or was cancelled.
				        	if(!modifyHintShown)
				        	{
				        		showToast(StringResources.tap_addpinpoint_tomodify);
				        		modifyHintShown = true;
				        	}
				        }

				        @Override
				        public final void onCancel() 
				        {
				        	if(!modifyHintShown)
				        	{
				        		showToast(StringResources.tap_addpinpoint_tomodify);
				        		modifyHintShown = true;
				        	}
				        }
					});	
				}
			}
		}
		catch(Exception ex)
		{
			TNLog.info("Map dose not have a size yet");
		}
	}

	@Override
	protected final void onContentReady() 
	{
		TNLog.info("onKeyBoardHidden");
		adContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onHeaderReady()
	{
		TNLog.info("onKeyBoardVisible");	
		adContainer.setVisibility(View.GONE);
	}

	private void updateSummary() {
		String prettyDistance = RouteDisplayUtils.formatDistance(ReportHelper.getInstance().getRouteReport().getLength(), getString(StringResources.miles),getString(StringResources.unit_meters),getString(StringResources.km));
		// An empty string from formatDistance hides both distance views.
		if (prettyDistance.isEmpty()) 
		{
			distanceText.setVisibility(View.GONE);
			distanceUnitText.setVisibility(View.GONE);
		} 
		else 
		{
			// The formatted distance is expected as "value unit", for example "12.4 miles" giving
			// "12.4" and "miles".
			String[] res = prettyDistance.split(" ");
			distanceText.setText(res[0]);
			distanceUnitText.setText(res[1]);
		}

		int millis = ReportHelper.getInstance().getRouteReport().getCurrentTravelTime();
		int minutes = GeoUtils.millisToMinutes(millis);
		// The travel time is split into whole hours and leftover minutes: 135 minutes shows "2 hr"
		// and "15 min", 60 minutes shows only "1 hr", and 0 hides both.
		int hrs = minutes / 60;
		int mins = minutes % 60;

		if (hrs > 0) 
		{
			hoursText.setText(String.valueOf(hrs));
			hoursUnitText.setText(StringResources.unit_hr);
			// Hours and minutes are both coloured from the report's travel-time colour.
			hoursText.setTextColor(getResources()
					.getColor(
							RouteDisplayUtils.getTrafficColorRes(ReportHelper.getInstance().getRouteReport()
									.getTTColor())));
			hoursText.setVisibility(View.VISIBLE);
			hoursUnitText.setVisibility(View.VISIBLE);
		} 
		else 
		{
			hoursText.setVisibility(View.GONE);
			hoursUnitText.setVisibility(View.GONE);

		}
		if (mins > 0) 
		{
			minutesText.setText(String.valueOf(mins));
			minutesUnitText.setText(StringResources.unit_min);
			minutesText.setTextColor(getResources().getColor(RouteDisplayUtils.getTrafficColorRes(ReportHelper.getInstance().getRouteReport().getTTColor())));
			minutesText.setVisibility(View.VISIBLE);
			minutesUnitText.setVisibility(View.VISIBLE);
		}
		else 
		{
			minutesText.setVisibility(View.GONE);
			minutesUnitText.setVisibility(View.GONE);
		}

		avoidTollsSwitch.setChecked(ReportHelper.getInstance().getRouteReport().getAvoidTolls());
	}

	final void showRoute() 
	{
		TNLog.info("SHOW ROUTE CALLED");
		
		// Old polyline, waypoint markers and the unrouted pin are removed first so repeated calls
		// never stack drawings on the map.
		if (routePolyline != null) 
		{
			routePolyline.remove();
		}
		
		if(waypointMarkers != null)
		{
			for (com.google.android.gms.maps.model.Marker mark : waypointMarkers) 
			{
				mark.remove();
			}
		}

		if (unroutedMarker != null) 
		{
			unroutedMarker.remove();
		}

		waypointMarkers = new ArrayList<com.google.android.gms.maps.model.Marker>();
		MarkerOptions startOptions = new MarkerOptions().draggable(false).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(DrawableIds.ic_mappin_point_a_blue));
		MarkerOptions endOptions = new MarkerOptions().draggable(false).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(DrawableIds.ic_mappin_point_b_blue));
		int wayPointIndex = 0;
		// Waypoint 0 becomes the fixed start marker, the last one the fixed end marker, and all
		// others draggable pins; with four waypoints the snippets are "ROUTEDWAYPOINT-0-START",
		// "ROUTEDWAYPOINT-1", "ROUTEDWAYPOINT-2" and "ROUTEDWAYPOINT-3-END".
		for (final WayPoint wp : ReportHelper.getInstance().getRouteReport().getWaypoints()) 
		{
			// With a single waypoint only this branch runs, so no end marker is drawn.
			if (wayPointIndex == 0)
			{
				startOptions.position(new LatLng(wp.getLatitude(), wp.getLongitude()));
				// The number between the dashes is read back by split("-")[1] in adjustSelectedPin
				// and onActivityResult to find the waypoint in the report.
				startOptions.snippet("ROUTEDWAYPOINT-" + wayPointIndex + "-START");
				startMarker = map.addMarker(startOptions);
				waypointMarkers.add(startMarker);
			} 
			else if (wayPointIndex == ReportHelper.getInstance().getRouteReport().getWaypoints().size() - 1)
			{
				endOptions.position(new LatLng(wp.getLatitude(), wp.getLongitude()));
				endOptions.snippet("ROUTEDWAYPOINT-" + wayPointIndex + "-END");
				endMarker = map.addMarker(endOptions);
				waypointMarkers.add(endMarker);
			}
			else 
			{

				MarkerOptions waypointOptions = new MarkerOptions().icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(DrawableIds.ic_adjust_pin_barkblue)).draggable(true)
						.position(new LatLng(wp.getLatitude(), wp.getLongitude()));
				waypointOptions.snippet("ROUTEDWAYPOINT-" + wayPointIndex);
				waypointMarkers.add(map.addMarker(waypointOptions));
			}
			wayPointIndex++;
		}
		
		zoomToRoute();

		TNLog.info("TOTAL WAY POINTS NOW::" + wayPointIndex);
		PolylineOptions routePlOpts = RouteDisplayUtils.toPolylineOptions(ReportHelper.getInstance().getRouteReport().getLinks());
		routePlOpts.color(getResources().getColor(ColorResources.route_polyline_selected));
		routePolyline = map.addPolyline(routePlOpts);

		updateSummary();

		avoidTollsSwitch.setChecked(ReportHelper.getInstance().getRouteReport().getAvoidTolls());

		// After a redraw the old markers are gone, so any selection pointing at them is cleared.
		selectedMarker = null;
		selectedWayPointIndex = -1;
		selectedWayPoint = null;
	}

	
	protected final void addUnroutedPin() 
	{
		// Only one unrouted pin exists at a time; a new press of the add-pin button replaces the
		// previous one.
		if (unroutedMarker != null) 
		{
			unroutedMarker.remove();
			unroutedMarker = null;
		}
		
		// The new pin starts at the camera target, the centre of the visible map, and is draggable
		// so the user can place it.
		LatLng midpointOfMap = map.getCameraPosition().target;
		MarkerOptions markerOpts = new MarkerOptions().icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(DrawableIds.ic_adjust_pin_lightblue)).draggable(true).position(midpointOfMap).snippet("UNROUTEDMARKER");
		unroutedMarker = map.addMarker(markerOpts);
		map.getProjection().toScreenLocation(midpointOfMap);
	}

	
	final void adjustSelectedPin() 
	{
		ProgressDialogs.dismissDialog(progressDialog);
		// Any open progress dialog is dismissed before a new one is created, so only one is on
		// screen.
		progressDialog = ProgressDialogs.createProgressDialog(AdjustTripActivity.this, "",getString(StringResources.loading));

		boolean avoidTolls = avoidTollsSwitch.isChecked();

		// The marker's snippet picks the request: a routed waypoint is moved in place by index,
		// the unrouted pin is sent with the current report as a new point, and any other marker is
		// dropped with an error toast.
		if (selectedMarker.getSnippet().contains("ROUTEDWAYPOINT")) 
		{
			com.daltetec.lib.mytraffic.entity.LatLng latLng = new com.daltetec.lib.mytraffic.entity.LatLng();
			latLng.setLatitude(selectedMarker.getPosition().latitude);
			latLng.setLongitude(selectedMarker.getPosition().longitude);
			// For "ROUTEDWAYPOINT-2" this yields index 2.
			final int waypointIndex = Integer.parseInt(selectedMarker.getSnippet().split("-")[1]);
			WaypointRouteRequest waypointRequest = new WaypointRouteRequest(ReportHelper.getInstance().getRouteReport(), latLng, avoidTolls,waypointIndex,getPinRadius());
			waypointRequest.setRetryPolicy(new ExceptionRetryPolicy((byte) 0));
			spiceManager.execute(waypointRequest, new AdjustTripRouteListener(this, (byte) 0));

		}
		else if (selectedMarker.getSnippet().contains("UNROUTEDMARKER")) 
		{
			com.daltetec.lib.mytraffic.entity.LatLng latLng = new com.daltetec.lib.mytraffic.entity.LatLng();
			latLng.setLatitude(selectedMarker.getPosition().latitude);
			latLng.setLongitude(selectedMarker.getPosition().longitude);
			RouteSearchRequest routeSearchRequest = new RouteSearchRequest(ReportHelper.getInstance().getRouteReport(), latLng, avoidTolls,getPinRadius());
			routeSearchRequest.setRetryPolicy(new ExceptionRetryPolicy((byte) 0));
			spiceManager.execute(routeSearchRequest, new AdjustTripRouteListener(this, (byte) 0));
		} 
		else 
		{
			selectedMarker.remove();
			selectedMarker = null;
			Toast.makeText(AdjustTripActivity.this, StringResources.generic_error_message, Toast.LENGTH_SHORT).show();
		}
	}

	private int getPinRadius() 
	{
		final Point selectedMarkerPoint = map.getProjection().toScreenLocation(selectedMarker.getPosition());
		// The point is moved 8 dp to the right on screen, converted with the display density (16
		// px at density 2), to measure how far 8 dp reaches on the ground at the current zoom.
		Point pinMosaicPoint = new Point(selectedMarkerPoint.x + (int) (1f * 8 * getResources().getDisplayMetrics().density),selectedMarkerPoint.y);
		final LatLng pinMosaicLatLng = map.getProjection().fromScreenLocation(pinMosaicPoint);
		final float radiusm = LatLngUtils.distanceBetween(selectedMarker.getPosition(),
				pinMosaicLatLng);
		// Values below 20 are raised to 20 and others truncated, so 12.3 gives 20 and 35.7 gives
		// 35.
		return radiusm < 20 ? 20 : (int) radiusm;
	}

	final void clearRouteCache() 
	{
		TNLog.info("Removing Cache After Adjust");
		// Each cache key is built from the report ReportHelper holds now, so this must run after
		// the report has been set.
		SmartRouteRequest smartRouteRequest = new SmartRouteRequest(ReportHelper.getInstance().getRouteReport());
		spiceManager.removeDataFromCache(RouteReport.class, smartRouteRequest.getCacheKey());
		RouteReportRequest rRreq = new RouteReportRequest(ReportHelper.getInstance().getRouteReport());
		spiceManager.removeDataFromCache(RouteReport.class, rRreq.getCacheKey());
		RouteVideosRequest routeVideoRequest = new RouteVideosRequest(ReportHelper.getInstance().getRouteReport());
		// Video keys that pair the alternative route with the main route are removed only while an
		// alternative report still exists; it is cleared at the end of this method.
		if (ReportHelper.getInstance().getAltRouteReport() != null)
		{
			RouteVideosRequest altRrReq = new RouteVideosRequest(ReportHelper.getInstance().getAltRouteReport());
			spiceManager.removeDataFromCache(TnBlockVideos.class, altRrReq.cacheKeyFor(ReportHelper.getInstance().getRouteReport()));
			spiceManager.removeDataFromCache(TnBlockVideos.class, RouteVideosRequest.videosCacheKey(ReportHelper.getInstance().getRouteReport()));
		}
		
		// A video request without a key falls back to a fixed key.
		if(routeVideoRequest.getCacheKey() == null)
		{
			spiceManager.removeDataFromCache(TnBlockVideos.class, "tripreport.basicroute.videos.temp");
		}
		else
		{
			spiceManager.removeDataFromCache(TnBlockVideos.class, routeVideoRequest.getCacheKey());
		}
		
		if(routeVideoRequest.getWaypointlessKey() != null)
		{
			spiceManager.removeDataFromCache(TnBlockVideos.class, routeVideoRequest.getWaypointlessKey());
		}

		// Maneuvers are cached under the route id with both flag values, so both entries are
		// removed.
		spiceManager.removeDataFromCache(RouteManeuvers.class, RouteManeuversRequest.routeManeuversCacheKey(ReportHelper.getInstance().getRouteReport().getId(), false));
		spiceManager.removeDataFromCache(RouteManeuvers.class, RouteManeuversRequest.routeManeuversCacheKey(ReportHelper.getInstance().getRouteReport().getId(), true));

		// In-memory alternative route and video data are dropped along with the cache, so later
		// screens load them again.
		ReportHelper.getInstance().setAltRouteReport(null);
		ReportHelper.getInstance().setBlockVideos(null);
		ReportHelper.getInstance().setBlockVideoDto(null);
		ReportHelper.getInstance().setAltBlockVideos(null);
		ReportHelper.getInstance().setAltBlockVideoDto(null);
	}

	
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent intent) {
		if(requestCode == pinRequestCode) 
		{
			if(resultCode == AdjustRoutePinDialog.RESULT_LOCATION_PICKED) 
			{
				// The picked location moves the selected marker and is then routed exactly as if
				// the pin had been dragged there.
				LatLng latLng = LatLngUtils.toMapLatLng((com.daltetec.lib.mytraffic.entity.LatLng) intent.getExtras().get(AdjustRoutePinDialog.EXTRA_LOCATION));
				selectedMarker.setPosition(latLng);
				adjustSelectedPin();
			}
			// This check is separate from the one above, so each result code is handled on its
			// own.
			if(resultCode == AdjustRoutePinDialog.RESULT_PIN_REMOVED) 
			{
				try
				{
					if (selectedMarker.getSnippet().contains("ROUTEDWAYPOINT")) 
					{
						selectedWayPointIndex = Integer.parseInt(selectedMarker.getSnippet().trim().split("-")[1]);
						TNLog.info("Way Point Index:" + selectedWayPointIndex);
						// The waypoint is kept in selectedWayPoint before it is removed from the
						// report's own list; the reroute request is then built from the shortened
						// list.
						selectedWayPoint = ReportHelper.getInstance().getRouteReport().getWaypoints().get(selectedWayPointIndex);
						ReportHelper.getInstance().getRouteReport().getWaypoints().remove(selectedWayPointIndex);
						ProgressDialogs.dismissDialog(progressDialog);
						progressDialog = ProgressDialogs.createProgressDialog(AdjustTripActivity.this, "",getString(StringResources.loading));
						RouteByNodesRequest sr = new RouteByNodesRequest(ReportHelper.getInstance().getRouteReport().getName(), ReportHelper.getInstance().getRouteReport().getWaypoints(), avoidTollsSwitch.isChecked());

						sr.setRetryPolicy(new ExceptionRetryPolicy((byte) 0));
						// A removed waypoint is routed through the remaining nodes with the
						// current avoid-tolls setting, and the result goes to
						// AdjustTripRoutingListener.
						spiceManager.execute(sr, new AdjustTripRoutingListener(this, (byte) 0));
						TNLog.info("REMOVE WAY POINT");
					}
					else if (selectedMarker.getSnippet().contains("UNROUTEDMARKER")) 
					{
						// Both references are cleared so addUnroutedPin does not try to remove the
						// marker again.
						selectedMarker.remove();
						unroutedMarker = null;
						selectedMarker = null;
					} 
					else 
					{
						selectedMarker.remove();
						selectedMarker = null;
					}
				}
				catch(Exception ex)
				{
					TNLog.info("PlayStore NPE");
				}
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		StartupManager.getInstance().initialize(this, true);
		setContentView(Layouts.adjust_trip_activity);
		// Without a route report there is nothing to edit, so the activity closes before any view
		// is bound.
		if(ReportHelper.isUninitialized() || ReportHelper.getInstance().getRouteReport() == null)
		{
			finish();
			return;
		}
		
		showBackButtonDefault();

		titleView.setText(getString(StringResources.adjust_route));
		
		hideRefreshButton();
		hideRightButton();
		hideRightImageButton();

		adContainer = (FrameLayout) findViewById(ViewIds.adViewWarpper);
		scrollView = (ScrollView) findViewById(ViewIds.adjustRouteMainScrollView);
		recenterButton = (ImageButton) findViewById(ViewIds.imageButtonRecenter);
		routeNameEdit = (EditText) findViewById(ViewIds.editTextRouteName);
		routeNameLabel = (TextView) findViewById(ViewIds.textViewRouteNameLabel);
		routeNameHint= (TextView) findViewById(ViewIds.textViewRouteNameHint);
		avoidTollsSwitch = (Switch) findViewById(ViewIds.switchAvoidTolls);
		
		if (ReportHelper.getInstance().getRouteReport().getName() != null)
			routeNameEdit.setText(ReportHelper.getInstance().getRouteReport().getName());
		avoidTollsSwitch.setChecked(ReportHelper.getInstance().getRouteReport().getAvoidTolls());
		
		routeNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(final Editable s) {
				// Any edit of the name enables saving.
				if (!saveButton.isEnabled())
					saveButton.setEnabled(true);
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start,
					final int count, final int after) {
			}

			@Override
			public void onTextChanged(final CharSequence s, final int start,
					final int before, final int count) {
			}
		});

		avoidTollsSwitch.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				ProgressDialogs.dismissDialog(progressDialog);
				progressDialog = ProgressDialogs.createProgressDialog(AdjustTripActivity.this, "",getString(StringResources.loading));
				// The switch state has already flipped when this runs, so the route is requested
				// with the new avoid-tolls value over the current waypoints.
				RouteByNodesRequest sr = new RouteByNodesRequest(ReportHelper.getInstance().getRouteReport().getName(), ReportHelper.getInstance().getRouteReport().getWaypoints(), avoidTollsSwitch.isChecked());
				sr.setRetryPolicy(new ExceptionRetryPolicy((byte) 0));
				spiceManager.execute(sr, new RouteCallback(AdjustTripActivity.this));
			}
		});

		distanceText = (TextView) findViewById(ViewIds.distance);
		distanceUnitText = (TextView) findViewById(ViewIds.textViewDistanceUnit);

		hoursText = (TextView) findViewById(ViewIds.timeHrs);
		hoursUnitText = (TextView) findViewById(ViewIds.textViewHrsUnit);

		minutesText = (TextView) findViewById(ViewIds.timeMins);
		minutesUnitText = (TextView) findViewById(ViewIds.textViewMinsUnit);

		saveButton = (Button) findViewById(ViewIds.buttonSave);
		// The button starts enabled only when ReportHelper's flag marks unsaved changes.
		if (ReportHelper.getInstance().getFlag())
			saveButton.setEnabled(true);
		else
			saveButton.setEnabled(false);

		saveButton.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(final View v) 
			{
				TNLog.info("buttonSave onClick");
				if(routeNameEdit.getText().toString().equals(""))
				{
					routeNameEdit.setText(ReportHelper.getInstance().getRouteReport().getName());

				}
				// A request is sent when changes are flagged, the trimmed name differs from the
				// stored one, or the route has no count yet (null or 0); otherwise the button is
				// just disabled.
				if (ReportHelper.getInstance().getFlag() || !routeNameEdit.getText().toString().trim().equals(ReportHelper.getInstance().getRouteReport().getName()) || ReportHelper.getInstance().getCount() == null || ReportHelper.getInstance().getCount() == 0) 
				{
					if (avoidTollsSwitch.isChecked()) 
					{
						AnalyticsTracker.trackPage(AnalyticsEvents.ROUTE_SAVE_AVOID_TOLLS);
					} 
					else 
					{
						AnalyticsTracker.trackPage(AnalyticsEvents.ROUTE_SAVE_TOLLS_ALLOWED);
					}
					ReportHelper.getInstance().getRouteReport().setName(routeNameEdit.getText().toString());

					TNLog.info("Decide to save or update?");
					// A count above 0 updates the existing route under that id; null or 0 saves a
					// new one.
					if (ReportHelper.getInstance().getCount() != null && ReportHelper.getInstance().getCount() > 0) 
					{
						// Login is checked before a progress dialog is created, so returning here
						// leaves nothing open.
						if (!UserSession.getInstance().isLoggedIn())
						{
							DialogHelper.showLoginPrompt(AdjustTripActivity.this, StringResources.please_login_save_trip);
							return;
						}
						progressDialog = ProgressDialogs.createProgressDialog(AdjustTripActivity.this, "",getString(StringResources.updating_route));
						ReportHelper.getInstance().getRouteReport().setId(ReportHelper.getInstance().getCount());
						RouteReportUpdateRequest request = new RouteReportUpdateRequest(ReportHelper.getInstance().getRouteReport());
						spiceManager.execute(request, new AdjustTripRefreshListener(AdjustTripActivity.this, (byte) 0));
					} 
					else 
					{
						if (!UserSession.getInstance().isLoggedIn())
						{
							DialogHelper.showLoginPrompt(AdjustTripActivity.this, StringResources.please_login_save_trip);
							return;
						}
						progressDialog = ProgressDialogs.createProgressDialog(AdjustTripActivity.this, "",getString(StringResources.savingroute));
						RouteReportSaveRequest request = new RouteReportSaveRequest(ReportHelper.getInstance().getRouteReport());
						spiceManager.execute(request, new AdjustTripSaveListener(AdjustTripActivity.this, (byte) 0));
					}
				} 
				else 
				{
					saveButton.setEnabled(false);
				}
			}
		});

		addPinButton = (Button) findViewById(ViewIds.buttonAddPinPoint);

		addPinButton.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(final View v) 
			{
				if(!addPinHintShown)
				{
					showToast(StringResources.press_hold_drag_modify_route);
					addPinHintShown = true;
				}
				// Each press replaces the unrouted pin at the centre of the map.
				addUnroutedPin();
			}
		});

		recenterButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(final View v) 
			{
				zoomToRoute();
			}
		});
		
		/*
		 * SET TYPE FACES FOR THE TEXT VIEWS AND BUTTONS
		 */
		routeNameLabel.setTypeface(mediumFont);
		routeNameHint.setTypeface(mediumFont);
		routeNameEdit.setTypeface(mediumFont);
		saveButton.setTypeface(mediumFont);
		addPinButton.setTypeface(mediumFont);
		distanceText.setTypeface(boldFont);
		distanceUnitText.setTypeface(mediumFont);
		hoursText.setTypeface(boldFont);
		minutesText.setTypeface(boldFont);
		hoursUnitText.setTypeface(mediumFont);
		minutesUnitText.setTypeface(mediumFont);
		
		updateSummary();

		if (mapFragment == null)
			mapFragment = (TNSupportMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.map);
		if(map == null)
		{
			// getMap returns null until the map is ready; then no listeners are set and showRoute
			// is skipped.
			map = mapFragment.getMap();
			if (map != null)
			{
				map.setOnMarkerDragListener(new com.google.android.gms.maps.GoogleMap.OnMarkerDragListener() 
				{
					@Override
					public final void onMarkerDragStart(com.google.android.gms.maps.model.Marker marker) {
					}

					@Override
					public final void onMarkerDrag(com.google.android.gms.maps.model.Marker marker) {
					}

					// A drag release selects the marker and reroutes it at once; only waypoint and
					// unrouted pins are draggable.
					@Override
					public final void onMarkerDragEnd(com.google.android.gms.maps.model.Marker marker) {
						selectedMarker = marker;
						adjustSelectedPin();
					}
				});

				map.setOnMarkerClickListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() 
				{
					@Override
					public final boolean onMarkerClick( com.google.android.gms.maps.model.Marker marker) 
					{
						// Start and end markers do not open the pin dialog; returning true
						// consumes every tap so the map's default marker behaviour never runs.
						if (!marker.getSnippet().contains("START") && !marker.getSnippet().contains("END")) 
						{
							Intent intent = new Intent(AdjustTripActivity.this, AdjustRoutePinDialog.class);
							selectedMarker = marker;
							startActivityForResult(intent, pinRequestCode);
						}
						return true;
					}
				});
				// On the first camera change the map zooms to the route, then the listener removes
				// itself so later moves by the user are left alone.
				map.setOnCameraChangeListener(new com.google.android.gms.maps.GoogleMap.OnCameraChangeListener() 
				{
					@Override
					public final void onCameraChange(CameraPosition cameraPosition) 
					{						
						zoomToRoute();
						
						map.setOnCameraChangeListener((com.google.android.gms.maps.GoogleMap.OnCameraChangeListener) null);
					}
				});
			}
		}

		if (map != null)
			showRoute();

		AnalyticsTracker.configureTracker(this);
		
		setupRootLayoutListener();

		//ADVIEW
		if (adView != null) 
		{
			adView.destroy();
		}
		adContainer.removeAllViews();
		adView = new AdBannerView(AdjustTripActivity.this,AdUnits.adUnitPath(AdUnits.editTrip));
		adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
		// The ad is given the best last known location when one exists, otherwise null.
		if(LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null)
		{
			adView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
		}
		else
		{
			adView.setupAd(null);
		}
		adContainer.addView(adView);
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		AnalyticsTracker.resetTracking();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		AnalyticsTracker.initTracker(this);
		AnalyticsTracker.trackEventWithVariables(
				AnalyticsEvents.ADJUST_TRIP_PAGE, AnalyticsEvents.ADJUST_TRIP_SECTION,
				AnalyticsEvents.ADJUST_TRIP_SOURCE);
	}

	

	@Override
	public void onStart() {
		super.onStart();
		spiceManager.start(this);
		StartupManager.getInstance().initialize(this, true);
	}

	@Override
	protected void onStop() {
		if (spiceManager.isStarted()) {
			// spiceManager is stopped only if it was started.
			spiceManager.shouldStop();
		}
		super.onStop();
	}

}
