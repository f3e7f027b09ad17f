/*
 * Shows a trip's regular route and, when present, an alternative smart route on a map, reading
 * every route, incident, camera, video and weather list from the ReportHelper singleton. onCreate
 * binds the views, gets the map, draws waypoints and both route polylines, and then calls
 * showRegularRoute or showSmartRoute. Those two methods fill the info card and rebuild the traffic
 * lines and the incident, camera and video markers for the chosen route. Each marker's title holds
 * its type tag and its snippet holds its index in the source list, so the single marker click
 * listener can pass the marker to a handler that looks the item up again. The layer flags and
 * routeType are shared by the show and toggle methods. GPS updates move a position marker and,
 * while follow me is on, the camera; the bottom bar hides itself after 30 seconds.
 */
package com.daltetec.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.loopj.android.image.SmartImageView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.daltetec.lib.AnimResources;
import com.daltetec.lib.ColorResources;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdUnits;
import com.daltetec.lib.ads.AdViewListener;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.google.maps.TNSupportMapFragment;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.CountryCodeChecker;
import com.daltetec.lib.incident.GeoUtils;
import com.daltetec.lib.incident.RouteDisplayUtils;
import com.daltetec.lib.incident.IncidentHelper;
import com.daltetec.lib.incident.IncidentSeverity;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.incident.TileUrlBuilder;
import com.daltetec.lib.sensors.ShakeDetector;
import com.daltetec.lib.sensors.ShakeListener;
import com.daltetec.lib.ui.dialogs.CameraPreviewDialog;
import com.daltetec.lib.ui.dialogs.IncidentDetailDialog;
import com.daltetec.lib.ui.flyout.AnalyticsActivity;
import com.daltetec.lib.mytraffic.entity.Camera;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LinkGeomDTO;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;
import com.daltetec.lib.mytraffic.entity.TnWeatherDto;
import com.daltetec.lib.mytraffic.entity.User;
import com.daltetec.lib.mytraffic.entity.WayPoint;

import java.util.ArrayList;
import java.util.List;

public class TripReportFullMapActivity extends AnalyticsActivity implements LocationListener, ShakeListener{

	/**
	 * Request code sent with the location settings intent from OpenLocationSettings.
	 */
	static int locationSettingsRequestCode = 100;
	/**
	 * The current visible span is divided by this to get the minimum gap between camera markers
	 * that stay shown. With 15, a view that spans 0.3 degrees of latitude needs shown markers to
	 * be at least 0.02 degrees apart in latitude.
	 */
	private static int markerSpacingDivisor = 15; 
	/**
	 * Duration in ms of the slide animations that hide and show the bottom bar, the right bar and
	 * the route info card.
	 */
	private static final long bottomBarAnimationDuration = 300;
	/**
	 * The four tags below are set as marker titles, and the marker click listener chooses a
	 * handler by comparing the title to each tag. Markers with the barrier tag always index the
	 * regular route's incident list, even while the smart route is shown.
	 */
	static String cameraMarkerTag = "CAMERA";
	static String videoMarkerTag = "VIDEO";
	static String incidentMarkerTag = "INCIDENT";
	static String barrierMarkerTag = "INCIDENT-BARRIER";
	/**
	 * Both route polylines stay on the map at all times. The selected route gets the selected
	 * colour and z-index 150, and the other gets z-index 100, so the selected one is drawn on top.
	 */
	private Polyline regularRoutePolyline, smartRoutePolyline;
	private Marker pointAMarker, pointBMarker;
	/**
	 * Holds the point A, point B and middle waypoint markers that onCreate creates. Earlier
	 * markers are removed from the map before new ones are added.
	 */
	private List<Marker> waypointMarkers;
	GoogleMap map;
	private ImageButton incidentsButton, camerasButton, videosButton, weatherButton, minimizeButton;
	ProgressBar loadingProgressBar;
	private ImageView failbackAdImage;
	private RelativeLayout incidentsOverlayWrapper, camerasOverlayWrapper, videosOverlayWrapper;
	private HorizontalScrollView layerButtonsScrollView;
	private LinearLayout weatherOverlayWrapper;
	private TextView regularRouteTabText, smartRouteTabText, distanceText,distanceUnitText, routeTimeHourText, tripDelayText;
	private RelativeLayout delayWrapper;
	private Typeface mediumTypeface, boldTypeface;
	private TextView routeTimeHourUnitText,routeTimeMinText, routeTimeMinUnitText;
	private FrameLayout routeTimeDistanceWrapper;
	private LinearLayout floatingBarRight, routeInfoCardWrapper;
	private AdBannerView adView;
	private FrameLayout adViewWrapper;
	ImageButton followMeButton;
	private ImageButton reportIncidentButton;
	private LocationManager locationManager;
	private Marker currentLocationMarker;
	private Circle accuracyCircle;
	Location currentLocation;
	private SensorManager sensorManager;
	private ShakeDetector sensorListener;
	GoogleMap.OnCameraChangeListener cameraChangeListener;
	/**
	 * 1 means the regular route is shown and 2 means the smart route is shown. This decides which
	 * report's lists the marker snippets index into, and which analytics value the toggle methods
	 * send.
	 */
	int routeType =1;
	/**
	 * The number of high-priority barrier markers added by the last barrier pass. toggleIncidents
	 * adds it to the smart route's incident count to tell whether the markers are already built.
	 */
	private int barrierIncidentCount = 0;
	/**
	 * visibleCameraMarkers is the subset of cameraMarkers that survived the last spacing filter.
	 * cameraMarkers keeps every camera marker, whether it is shown or hidden.
	 */
	private List<Marker> incidentMarkers = new ArrayList<Marker>(),cameraMarkers = new ArrayList<Marker>(), visibleCameraMarkers = new ArrayList<Marker>(), videoMarkers = new ArrayList<Marker>();
	private List<Polyline> trafficLineMarkers = new ArrayList<Polyline>();
	/**
	 * Starting state of the layers: cameras off, videos and incidents on. The show methods only
	 * build markers for a layer whose flag is on.
	 */
	boolean cameraLayerOn = false;
	private boolean videoLayerOn = true, incidentLayerOn = true, weatherVisible = false;
	/**
	 * bottomBarShown is read by the auto-hide runnables and the click listeners to decide between
	 * hiding and showing. followMeEnabled makes each location update move the camera.
	 */
	boolean followMeEnabled = false, bottomBarShown = true;
	/**
	 * onStart animates to this position once and then clears it when it is non-null. Otherwise
	 * onStart makes the one-time move to the current location.
	 */
	private CameraPosition savedCameraPosition = null;
	private boolean initialCameraMoved = false;
	/**
	 * Carries the delayed auto-hide runnables. showBottomBar empties its queue before posting a
	 * new one, so only one auto-hide is ever pending.
	 */
	private Handler handler = new Handler();
	/**
	 * Handles messages with LocationSettingsPrompt. The follow me button sends it message 0 when
	 * no location has arrived yet.
	 */
	Handler locationHandler = new Handler(new LocationSettingsPrompt(this));
	
	/**
	 * Removes each marker from the map and empties the list. Callers run this before adding
	 * markers so that toggleIncidents' size comparison starts from zero.
	 */
	private void clearIncidentMarkers(){
		
		for (Marker marker : this.incidentMarkers) {
			marker.remove();			
		}
		this.incidentMarkers.clear();
		
	}
	
	/**
	 * Add incident markers to map
	 */
	private void addIncidentMarkers(){
		
		int i=0;
		for (IncidentExtended incident : ReportHelper.getInstance().getRouteReport().getIncidents()) {
			IncidentSeverity severity = 
					IncidentHelper.getSeverityLevel(incident.getSeverity());
			MarkerOptions incidentMarkerOptions = new MarkerOptions()
					.position(new LatLng(incident.getLocation().getLatitude(), 
								incident.getLocation().getLongitude()))
					.title(incidentMarkerTag)
					.snippet(i+"")
					.icon(BitmapDescriptorFactory.fromResource(
					IncidentHelper.getMapPinIcon(incident.getType(),
									severity, incident.getIsUserReported())));
			
			this.incidentMarkers.add(map.addMarker(incidentMarkerOptions));
			i++;
		}
		
		this.incidentsButton.setImageResource(DrawableIds.ic_bottom_nav_incident_over);
		this.incidentLayerOn = true;
			
	}
	/**
	 * Add incident AND barrier incident markers to map
	 */
	private void addIncidentAndBarrierMarkers(){
		
		int i=0, b =0, barrierCount = 0;
		//First do regular incidents
		if(ReportHelper.getInstance().getAltRouteReport().getIncidents()!=null){
		for (IncidentExtended incident : ReportHelper.getInstance().getAltRouteReport().getIncidents()) {
			
			IncidentSeverity severity = 
					IncidentHelper.getSeverityLevel(incident.getSeverity());
			MarkerOptions incidentMarkerOptions = new MarkerOptions()
					.position(new LatLng(incident.getLocation().getLatitude(), 
								incident.getLocation().getLongitude()))
					.title(incidentMarkerTag)
					.snippet(i+"")
					.icon(BitmapDescriptorFactory.fromResource(
							IncidentHelper.getMapPinIcon(incident.getType(), 
									severity, incident.getIsUserReported())));
			
			this.incidentMarkers.add(map.addMarker(incidentMarkerOptions));
			i++;
			
		}
				
		}
		//Now do barrier incidents
		if((ReportHelper.getInstance().getRouteReport().getSmrtRouteFlag().equalsIgnoreCase("HAS_BARRIERS")
				|| ReportHelper.getInstance().getRouteReport().getSmrtRouteFlag().equalsIgnoreCase("HAS_BARRIER")) && ReportHelper.getInstance().getRouteReport().getIncidents()!=null && ReportHelper.getInstance().getRouteReport().getIncidents().size()>0){
			
			for (IncidentExtended incident : ReportHelper.getInstance().getRouteReport().getIncidents()) {
				
				TNLog.info("SHOW BARRIERS INCIDENT::"+incident.toString());
				// Only high-priority incidents get a marker, but b is incremented below for every
				// incident so that the snippet matches the incident's position in the list.
				if(IncidentHelper.isHighPriority(incident)){
					
					IncidentSeverity severity = 
							IncidentHelper.getSeverityLevel(incident.getSeverity());
					MarkerOptions incidentMarkerOptions = new MarkerOptions()
							.position(new LatLng(incident.getLocation().getLatitude(), 
										incident.getLocation().getLongitude()))
							.title(barrierMarkerTag)
							.snippet(b+"")
							.icon(BitmapDescriptorFactory.fromResource(
									IncidentHelper.getMapPinIcon(incident.getType(), 
											severity, incident.getIsUserReported())));
					
					this.incidentMarkers.add(map.addMarker(incidentMarkerOptions));
					barrierCount++;
					
				}	
				b++;
							
			}
			this.barrierIncidentCount = barrierCount;
			
		}
			
		this.incidentsButton.setImageResource(DrawableIds.ic_bottom_nav_incident_over);
		this.incidentLayerOn = true;
			
	}

	/**
	 * Updates or creates a location marker on the map with the location param
	 * @param l the location this marker should be placed on
	 */
	private void updateLocationMarker(Location l){
		
		if(this.currentLocationMarker==null){
			
			MarkerOptions locationMarkerOptions = new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.flat(true)	
					.position(new LatLng(l.getLatitude(), l.getLongitude()))
					.icon(BitmapDescriptorFactory.fromResource(DrawableIds.ic_location_marker_circle));
			this.currentLocationMarker = map.addMarker(locationMarkerOptions);		
			
		}
		
		if(this.accuracyCircle==null){
			
			CircleOptions acirc = new CircleOptions()
					.center(new LatLng(l.getLatitude(), l.getLongitude()))
					.radius(l.getAccuracy())
					.strokeWidth(10f)
					.strokeColor(Color.parseColor("#FF60DCF7"))
					.fillColor(Color.parseColor("#5060DCF7"));
			this.accuracyCircle = map.addCircle(acirc);
			
		}
		
		//update circle
		this.accuracyCircle.setCenter(new LatLng(l.getLatitude(), l.getLongitude()));
		this.accuracyCircle.setRadius(l.getAccuracy());
		
		//update current location marker with bearing, if a bearing exists, if 
		//a bearing does not exist, use a generic one
		this.currentLocationMarker.setPosition(new LatLng(l.getLatitude(), l.getLongitude()));
		// A bearing of exactly 0 is treated as no bearing. The arrow icon is rotated to the
		// heading and anchored lower (0.7 of its height) so that its tip sits at the fix. The
		// circle icon is centred.
		if (l.getBearing() != 0) {
			
			this.currentLocationMarker.setIcon(BitmapDescriptorFactory.fromResource(DrawableIds.ic_location_marker));
			this.currentLocationMarker.setRotation(l.getBearing());
			this.currentLocationMarker.setAnchor(0.5f, 0.7f);
			
		}else {
            this.currentLocationMarker.setIcon(BitmapDescriptorFactory.fromResource(DrawableIds.ic_location_marker_circle));
            this.currentLocationMarker.setAnchor(0.5f, 0.5f);
        }
		
		//try to update the info window, but catch if it hasn't been shown yet
		try{
			
			this.currentLocationMarker.showInfoWindow();
			
		}catch(Exception e){
			TNLog.info("Unable to show info window");
		}		
	}
	
	/**
	 * Delete and redraw traffic line segments on the map
	 * @param links
	 */
	
	private void drawTrafficLines(List<LinkGeomDTO> links){
		
		TNLog.info("addTrafficLinesToMap");
		//clear out any existing lines
		if(this.trafficLineMarkers!=null && this.trafficLineMarkers.size()>0){
			
			for (Polyline line : this.trafficLineMarkers) {
				line.remove();
			}
			
		}
		
		int i=0, colorCode=160;
		boolean newLine = true;
		PolylineOptions trafficLine = null;
		
		//draw new traffic line segments
		for (LinkGeomDTO link : links) {
			
			if(newLine){
				
				trafficLine = new PolylineOptions();
				
			}
			
			//add link coordinates to polyline options
			for (com.daltetec.lib.mytraffic.entity.LatLng geom : link.getGeometry()) {
				
				trafficLine.add(new LatLng(geom.getLatitude(), geom.getLongitude()));
				
			}
			
			//check if we reach the end of the loop
			if (i+1<links.size()) {
				
				//if not the same color the next loop, tack up to 5 points of the next link
				if(link.getColor() != links.get(i+1).getColor()){
					
					newLine=true;
					// y is the index of the last point to copy, capped at 4. A next link with 3
					// points gives y = 2 and copies all 3 points; a next link with 10 points gives
					// y = 4 and copies points 0 through 4, after which the x == y check breaks
					// out.
					int x =0, y = links.get(i+1).getGeometry().size()-1;
					//check if we have 4 or more link geometry on this grade level
					y=y>4 ? 4:y;
					
					//process link geometry, for bonus links on lower level
					for (com.daltetec.lib.mytraffic.entity.LatLng geom : links.get(i+1).getGeometry()) {
						
						trafficLine.add(new LatLng(geom.getLatitude(), geom.getLongitude()));
						
						//break out if we are done 4 links and other grade level
						if (x==y) {
							
							break;
							
						}
						
						x++;
						
					}
					
				}else{
					
					newLine = false;
					
				}
			
			}else{
				
				newLine = true;
				
			}
						
			//if we are ready, create the polyline on the map and track it in this.trafficLineMarkers
			if(newLine){
				
				trafficLine.width(12f);
				trafficLine.zIndex(colorCode);
				colorCode++;
				
				switch(link.getColor()){
				
					case 1:						 
						trafficLine.color(getResources().getColor(ColorResources.traffic_green));
						this.trafficLineMarkers.add(map.addPolyline(trafficLine));
					break;
					
					case 2:
						trafficLine.color(getResources().getColor(ColorResources.traffic_orange));
						this.trafficLineMarkers.add(map.addPolyline(trafficLine));
					break;
					
					case 3:
						trafficLine.color(getResources().getColor(ColorResources.traffic_red));
						this.trafficLineMarkers.add(map.addPolyline(trafficLine));
					break;
					
				}
				
			}
			
			i++;
			
		}
		
		
	}
	
	/**
	 * Moves the camera so the whole regular route is visible
	 */
	private void zoomToRouteBounds(){
		
		// Builds bounds that include every point of the regular route and animates the camera to
		// them with 50 px padding. Any exception, such as the map having no layout size yet, is
		// logged and leaves the camera where it is. The first camera change callback set up in
		// onCreate calls this once.
		try{
			
			if(this.map!=null){
				
				LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
				for (LatLng point : RouteDisplayUtils.getRoutePoints(ReportHelper.getInstance().getRouteReport().getLinks())) {
					boundsBuilder.include(point);
				}
				LatLngBounds bounds = boundsBuilder.build();
				if(bounds!=null){
					this.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
				}
				
			}
			
		}catch(Exception e){
			
			TNLog.info("Map dose not have a size yet");
			
		}
		
	}
	
	/**
	 * Makes the smart route active. It fills the tab styles, distance, travel time, delay stamp
	 * and polyline emphasis from the alternative report, redraws the traffic lines from its links,
	 * and rebuilds the video, camera and incident layers. Each layer's wrapper is hidden when
	 * there is no data for it; otherwise markers are built only if that layer's flag is on.
	 * smartRoutePolyline must already exist, which onCreate ensures only when an alternative
	 * report is present.
	 */
	final void showSmartRoute(){
		
		this.routeType=2;
		this.smartRouteTabText.setBackgroundResource(ColorResources.fullmap_routetab_active);
		this.regularRouteTabText.setBackgroundResource(DrawableIds.fullmap_route_tab_bg);
		this.regularRouteTabText.setTypeface(mediumTypeface);
		this.smartRouteTabText.setTypeface(boldTypeface);
		
		int [] routeFlags = RouteDisplayUtils.getRouteStatus(ReportHelper
				.getInstance().getAltRouteReport());
		
		String routeLength =RouteDisplayUtils.formatDistance(
				ReportHelper.getInstance().getAltRouteReport().getLength(),
				this.getString(StringResources.miles),
				this.getString(StringResources.unit_meters),
				this.getString(StringResources.km));
		
		//check if route length available
		if(routeLength.isEmpty()){
			
			this.distanceText.setVisibility(View.GONE);
			this.distanceUnitText.setVisibility(View.GONE);
			
		}else{
			
			// formatDistance must return a value and a unit separated by one space. A non-empty
			// result without a space makes parts[1] throw.
			String[] parts = routeLength.split(" ");
			this.distanceText.setText(parts[0]);
			this.distanceUnitText.setText(parts[1]);
			
		}
		
		// res is the current travel time in whole minutes, and delta is the delay that
		// getDelayMinutes computes from the ideal and current minutes. For example, res = 135
		// gives hours 2 and mins 15, while res = 60 gives hours 1 with the minute views hidden.
		int delta = 0, res = 0;
		
		res = 
		GeoUtils.millisToMinutes(
				ReportHelper.getInstance().getAltRouteReport().getCurrentTravelTime());
		delta = 
						RouteDisplayUtils.getDelayMinutes(
								GeoUtils.millisToMinutes(
										ReportHelper.getInstance().getAltRouteReport().getIdealTravelTime()),
										res);
		int hours = res/60; //integer division to round it down
		int mins = res%60;
		
		int timeColor = this.getResources().getColor(RouteDisplayUtils.getTrafficColorRes(ReportHelper
				.getInstance().getAltRouteReport().getTTColor()));
		
		if(hours>0){
			this.routeTimeHourText.setText(hours+"");
			this.routeTimeHourText.setTextColor(timeColor);
			this.routeTimeHourUnitText.setTextColor(timeColor);			
			this.routeTimeHourText.setVisibility(View.VISIBLE);
			this.routeTimeHourUnitText.setVisibility(View.VISIBLE);
		
		}else{
			
			this.routeTimeHourText.setVisibility(View.GONE);
			this.routeTimeHourUnitText.setVisibility(View.GONE);
			
		}
		if(mins>0){
			this.routeTimeMinText.setText(mins+"");
			this.routeTimeMinText.setTextColor(timeColor);
			this.routeTimeMinUnitText.setTextColor(timeColor);
			this.routeTimeMinText.setVisibility(View.VISIBLE);
			this.routeTimeMinUnitText.setVisibility(View.VISIBLE);
			
		}else{
			this.routeTimeMinText.setVisibility(View.GONE);
			this.routeTimeMinUnitText.setVisibility(View.GONE);
		}
		//trip delay : closed
		if(routeFlags[3]==1){
			
			this.delayWrapper.setBackgroundResource(DrawableIds.road_closure_stamp_notext);
			this.tripDelayText.setText(StringResources.closed);
			this.routeTimeDistanceWrapper.setVisibility(View.GONE);
		
		//trip delay: clear or >0
		}else{
		
			// The stamp drawable chosen by getDelayBackground also decides the text: the all-clear
			// stamp shows the clear text, and any other stamp shows the delay in minutes.
			int stampRes = RouteDisplayUtils.getDelayBackground(ReportHelper.getInstance().getAltRouteReport());
			this.delayWrapper.setBackgroundResource(stampRes);
			if(stampRes==DrawableIds.all_clear_notext){
				
				this.tripDelayText.setText(StringResources.clear);
				
			}else{
				
				this.tripDelayText.setText(delta + " " + this.getString(StringResources.unit_mins));
				
			}
			this.routeTimeDistanceWrapper.setVisibility(View.VISIBLE);
					
		}
		
		if(this.regularRoutePolyline!=null){
			
			this.regularRoutePolyline.setColor(getResources().getColor(ColorResources.route_polyline_deselected));
			this.regularRoutePolyline.setZIndex(100f);
			
		}
		
		this.smartRoutePolyline.setColor(getResources().getColor(ColorResources.route_polyline_selected));
		this.smartRoutePolyline.setZIndex(150f);
		this.drawTrafficLines(
				ReportHelper.getInstance().getAltRouteReport().getLinks());
		
		//check for videos
		this.clearVideoMarkers();
		if(ReportHelper.getInstance().getAltBlockVideos()==null || ReportHelper.getInstance().getAltBlockVideos().getVideos()==null || ReportHelper.getInstance().getAltBlockVideos().getVideos().size()<=0){
			
			this.videosOverlayWrapper.setVisibility(View.GONE);
			
		}else{
			
			this.videosOverlayWrapper.setVisibility(View.VISIBLE);
			if(this.videoLayerOn){
				this.addSmartVideoMarkers();
			}			
			
		}
		
		//check for cameras
		this.clearCameraMarkers();
		if(ReportHelper.getInstance().getAltRouteReport().getCameras()==null || ReportHelper.getInstance().getAltRouteReport().getCameras().size()<=0){
			
			this.camerasOverlayWrapper.setVisibility(View.GONE);
			
		}else{
			

			this.camerasOverlayWrapper.setVisibility(View.VISIBLE);
			if(this.cameraLayerOn){
				this.addSmartCameraMarkers();
			}			
			
		}
		
		//check for incidents AND barrier incidents
		this.clearIncidentMarkers();
		// Even when the smart route has no incidents of its own, the incident layer is shown if
		// the regular route has barrier incidents. In that case addIncidentAndBarrierMarkers skips
		// its first pass (null list) or adds nothing in it (empty list), and adds only barrier
		// markers.
		if(ReportHelper.getInstance().getAltRouteReport().getIncidents()==null || ReportHelper.getInstance().getAltRouteReport().getIncidents().size()<=0){
			
			if((ReportHelper.getInstance().getRouteReport().getSmrtRouteFlag().equalsIgnoreCase("HAS_BARRIERS")
					|| ReportHelper.getInstance().getRouteReport().getSmrtRouteFlag().equalsIgnoreCase("HAS_BARRIER")) && ReportHelper.getInstance().getRouteReport().getIncidents()!=null && ReportHelper.getInstance().getRouteReport().getIncidents().size()>0){
				
				this.incidentsOverlayWrapper.setVisibility(View.VISIBLE);
				if(this.incidentLayerOn){
					this.addIncidentAndBarrierMarkers();
				}
			}else{
				this.incidentsOverlayWrapper.setVisibility(View.GONE);
			}
			
		}else{
			
			this.incidentsOverlayWrapper.setVisibility(View.VISIBLE);
			if(this.incidentLayerOn){
				this.addIncidentAndBarrierMarkers();
			}
		}
		
	}

	/**
	 * Mirrors showSmartRoute using the regular report and the regular block videos. Incidents use
	 * only the regular list through addIncidentMarkers, with no barrier pass, so every incident
	 * marker here carries the plain incident tag. regularRoutePolyline must already exist;
	 * onCreate creates it before calling this.
	 */
	final void showRegularRoute(){
		
		this.routeType=1;
		this.regularRouteTabText.setBackgroundResource(ColorResources.fullmap_routetab_active);
		this.smartRouteTabText.setBackgroundResource(DrawableIds.fullmap_route_tab_bg);
		this.regularRouteTabText.setTypeface(boldTypeface);
		this.smartRouteTabText.setTypeface(mediumTypeface);
		
		int [] routeFlags = RouteDisplayUtils.getRouteStatus(ReportHelper
				.getInstance().getRouteReport());
		
		String routeLength =RouteDisplayUtils.formatDistance(
				ReportHelper.getInstance().getRouteReport().getLength(),
				this.getString(StringResources.miles),
				this.getString(StringResources.unit_meters),
				this.getString(StringResources.km));
		
		//check if route length available
		if(routeLength.isEmpty()){
			
			this.distanceText.setVisibility(View.GONE);
			this.distanceUnitText.setVisibility(View.GONE);
			
		}else{
			
			String[] parts = routeLength.split(" ");
			this.distanceText.setText(parts[0]);
			this.distanceUnitText.setText(parts[1]);
			
		}
		
		int delta = 0, res = 0;
		
		res = 
		GeoUtils.millisToMinutes(
				ReportHelper.getInstance().getRouteReport().getCurrentTravelTime());
		delta = 
						RouteDisplayUtils.getDelayMinutes(
								GeoUtils.millisToMinutes(
										ReportHelper.getInstance().getRouteReport().getIdealTravelTime()),
										res);
		int hours = res/60; //integer division to round it down
		int mins = res%60;
		
		
		// The hour and minute views share one colour, taken from the report's travel time colour
		// code through getTrafficColorRes.
		int timeColor = this.getResources().getColor(RouteDisplayUtils.getTrafficColorRes(ReportHelper
				.getInstance().getRouteReport().getTTColor()));
		
		if(hours>0){
			this.routeTimeHourText.setText(hours+"");
			this.routeTimeHourText.setTextColor(timeColor);
			this.routeTimeHourUnitText.setTextColor(timeColor);
			this.routeTimeHourText.setVisibility(View.VISIBLE);
			this.routeTimeHourUnitText.setVisibility(View.VISIBLE);
		
		}else{
			
			this.routeTimeHourText.setVisibility(View.GONE);
			this.routeTimeHourUnitText.setVisibility(View.GONE);
			
		}
		if(mins>0){
			this.routeTimeMinText.setText(mins+"");
			this.routeTimeMinText.setTextColor(timeColor);
			this.routeTimeMinUnitText.setTextColor(timeColor);
			this.routeTimeMinText.setVisibility(View.VISIBLE);
			this.routeTimeMinUnitText.setVisibility(View.VISIBLE);
		
		}else{
			
			this.routeTimeMinText.setVisibility(View.GONE);
			this.routeTimeMinUnitText.setVisibility(View.GONE);
			
		}
		
		//trip delay : closed
		if(routeFlags[3]==1){
			
			this.delayWrapper.setBackgroundResource(DrawableIds.road_closure_stamp_notext);
			this.tripDelayText.setText(StringResources.closed);
			this.routeTimeDistanceWrapper.setVisibility(View.GONE);
		
		//trip delay: clear or >0
		}else{
		
			int stampRes = RouteDisplayUtils.getDelayBackground(ReportHelper.getInstance().getRouteReport());			
			this.delayWrapper.setBackgroundResource(stampRes);
			if(stampRes==DrawableIds.all_clear_notext){
				this.tripDelayText.setText(StringResources.clear);
			}else{
				this.tripDelayText.setText(delta+" " + this.getString(StringResources.unit_mins));
			}
			this.routeTimeDistanceWrapper.setVisibility(View.VISIBLE);
					
		}
		
		// Demoting the other polyline before promoting this one keeps exactly one route at z-index
		// 150.
		if(this.smartRoutePolyline!=null){
			
			this.smartRoutePolyline.setColor(getResources().getColor(ColorResources.route_polyline_deselected));
			this.smartRoutePolyline.setZIndex(100f);
			
		}

		this.regularRoutePolyline.setColor(getResources().getColor(ColorResources.route_polyline_selected));
		this.regularRoutePolyline.setZIndex(150f);
		this.drawTrafficLines(ReportHelper.getInstance().getRouteReport().getLinks());
		
		//check for videos
		this.clearVideoMarkers();
		if(ReportHelper.getInstance().getBlockVideos()==null || ReportHelper.getInstance().getBlockVideos().getVideos()==null || ReportHelper.getInstance().getBlockVideos().getVideos().size()<=0){
			
			this.videosOverlayWrapper.setVisibility(View.GONE);
			
		}else{
			
			this.videosOverlayWrapper.setVisibility(View.VISIBLE);
			if(this.videoLayerOn){
				this.addRegularVideoMarkers();
			}			
			
		}
		
		//check for cameras
		this.clearCameraMarkers();
		if(ReportHelper.getInstance().getRouteReport().getCameras()==null || ReportHelper.getInstance().getRouteReport().getCameras().size()<=0){
			
			this.camerasOverlayWrapper.setVisibility(View.GONE);
			
		}else{
		
			this.camerasOverlayWrapper.setVisibility(View.VISIBLE);
			if(this.cameraLayerOn){
				this.addRegularCameraMarkers();
			}			
			
		}
		
		//check for incidents
		this.clearIncidentMarkers();
		if(ReportHelper.getInstance().getRouteReport().getIncidents()==null || ReportHelper.getInstance().getRouteReport().getIncidents().size()<=0){
			
			this.incidentsOverlayWrapper.setVisibility(View.GONE);
			
		}else{
			
			this.incidentsOverlayWrapper.setVisibility(View.VISIBLE);
			if(this.incidentLayerOn){
				this.addIncidentMarkers();
			}
		}
	}
	
	/**
	 * Rebuilds the weather strip with one row per weather entry. The first row is labelled start,
	 * the last row end and any row between stop. With a single entry the label is hidden. The
	 * wrapper is left invisible; toggleWeather makes it visible. Each row's tag is its city code,
	 * which the click listener passes to the city flyout.
	 */
	@SuppressWarnings("deprecation")
	private void showWeather(){
		
		this.weatherOverlayWrapper.setVisibility(View.INVISIBLE);
		this.weatherOverlayWrapper.removeAllViews();
		
		// The screen density is passed to buildTileUrl so the icon URL can match the display. Any
		// failure to load the icon is only logged.
		int tileDensity = this.getResources().getDisplayMetrics().densityDpi;
		int i=0;
	
		for(TnWeatherDto w : ReportHelper.getInstance().getWeather().getWeather()){
			
			ViewGroup cityWeather = (ViewGroup) this.getLayoutInflater().inflate(Layouts.city_weather_row_map, null);
			SmartImageView mapWeatherIcon = (SmartImageView) cityWeather.findViewById(ViewIds.imageViewWeatherIcon);
			TextView cityName = (TextView) cityWeather.findViewById(ViewIds.textViewCityName);
			TextView mapCityTemp = (TextView) cityWeather.findViewById(ViewIds.textViewTemprature);
			TextView mapCityTempUnit = (TextView) cityWeather.findViewById(ViewIds.textViewTemratureUnit);
			
			try{
							
				mapWeatherIcon.setImageUrl(TileUrlBuilder.buildTileUrl(w.getObservation().getIcon(), tileDensity, true));
						
			}catch(Exception e){
				
				TNLog.info("Unable to load weather icon");
				
			}
			
			if (ReportHelper.getInstance().getWeather().getWeather().size() == 1) {
				 cityName.setVisibility(View.GONE);
			}
			
			if(i==0){
								
				//starting point
				cityName.setText(StringResources.start);
				
				
			}else if(i==ReportHelper.getInstance().getWeather().getWeather().size()-1){
				
				//ending point
				cityName.setText(StringResources.end);
				
		
			}else{
				
				//intermediate
				cityName.setText(StringResources.stop);
				
			}
			
			// A logged-in user's unit preference chooses the temperature unit: imperial gives
			// Fahrenheit and anything else gives Celsius. A guest gets Fahrenheit when
			// CountryCodeChecker reports an empty country code, and Celsius otherwise.
			if (UserSession.getInstance().isLoggedIn()) {
				if (UserSession.getInstance().getAuthToken().getUser().getUnit().equals(User.Units.imperial.name())) {
					mapCityTemp.setText(w.getObservation().getTemperatureFarenheit());
					mapCityTempUnit.setText(StringResources.unit_fahrenheit);
				} else {
					mapCityTemp.setText(w.getObservation().getTemperatureCelsius());
					mapCityTempUnit.setText(StringResources.unit_celsius);
				}
			} else {
				boolean isCountryCodeEmpty = CountryCodeChecker.isCountryCodeEmpty();
				 if(isCountryCodeEmpty){
					 mapCityTemp.setText(w.getObservation().getTemperatureFarenheit());
					 mapCityTempUnit.setText(StringResources.unit_fahrenheit);
				 } else {
					 mapCityTemp.setText(w.getObservation().getTemperatureCelsius());
					 mapCityTempUnit.setText(StringResources.unit_celsius);
				 }
			}
			
			
			cityWeather.setTag(w.getCityCode());
			
			//add click behavior to take user to city flyout
			cityWeather.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent i = new Intent(TripReportFullMapActivity.this, TWNInterstitialFlyOutActivity.class);
					i.putExtra("com.daltetec.lib.ui.TWNInterstitialFlyOutActivity.citycode",(String) v.getTag());
					
					TripReportFullMapActivity.this.startActivity(i);
					TripReportFullMapActivity.this.overridePendingTransition(AnimResources.flyout_slide_up, 0);
					
				}
			});
			
			
			cityName.setTypeface(mediumTypeface);
			mapCityTemp.setTypeface(mediumTypeface);
			mapCityTempUnit.setTypeface(mediumTypeface);
			this.weatherOverlayWrapper.addView(cityWeather);
			
			i++;
		}
		
	}

	/**
	 * Removes the video markers from the map and empties the list. This resets the count that
	 * toggleVideos compares against.
	 */
	private void clearVideoMarkers(){
		
		for (Marker marker : this.videoMarkers) {
			marker.remove();			
		}
		this.videoMarkers.clear();
		
	}
	
	/**
	 * Each snippet is the video's index in the regular block videos, which onVideoMarkerClick
	 * reads back while routeType is 1. Markers are placed at each video's centre point.
	 */
	private void addRegularVideoMarkers(){
		
		int i=0;
		for(TnBlockVideoDto video : ReportHelper.getInstance().getBlockVideos().getVideos()){
			
			MarkerOptions videoMarker = new MarkerOptions()
				.position(new LatLng(
						video.getCentrePoint().getLatitude(),
						video.getCentrePoint().getLongitude()))
				.title(videoMarkerTag)
				.snippet(i+"")
				.icon(BitmapDescriptorFactory.fromResource(DrawableIds.ic_mappin_play_video_green));
			
			this.videoMarkers.add(map.addMarker(videoMarker));
			i++;
			
		}
		
		this.videosButton.setImageResource(DrawableIds.ic_bottom_nav_video_over);
		this.videoLayerOn = true;
		
		
	}
	
	/**
	 * Same as addRegularVideoMarkers but indexes the alternative block videos, matching routeType
	 * 2 in onVideoMarkerClick.
	 */
	private void addSmartVideoMarkers(){
		
		int i=0;
		for(TnBlockVideoDto video : ReportHelper.getInstance().getAltBlockVideos().getVideos()){
			
			MarkerOptions videoMarker = new MarkerOptions()
				.position(new LatLng(
						video.getCentrePoint().getLatitude(),
						video.getCentrePoint().getLongitude()))
				.title(videoMarkerTag)
				.snippet(i+"")
				.icon(BitmapDescriptorFactory.fromResource(DrawableIds.ic_mappin_play_video_green));
			
			this.videoMarkers.add(map.addMarker(videoMarker));
			i++;
			
		}
		
		this.videosButton.setImageResource(DrawableIds.ic_bottom_nav_video_over);
		this.videoLayerOn = true;
		
	}
	
	/**
	 * Empties visibleCameraMarkers too, so the spacing filter never keeps a marker that has
	 * already been removed from the map.
	 */
	private void clearCameraMarkers(){
		
		for (Marker marker : this.cameraMarkers) {
			marker.remove();			
		}
		this.cameraMarkers.clear();
		this.visibleCameraMarkers.clear();
		
	}
	
	/**
	 * Every camera marker is added hidden, and filterCameraMarkers then shows only a well-spaced
	 * subset. This avoids showing the full set for a moment. The snippet is the index in the
	 * alternative report's camera list. get(i) works because clearCameraMarkers empties the list
	 * before this is called.
	 */
	private void addSmartCameraMarkers(){
		
		int i=0;
		for (Camera camera : ReportHelper.getInstance().getAltRouteReport().getCameras()) {
						
			MarkerOptions cameraMarker = new MarkerOptions()
				.position(new LatLng(camera.getPosition().getLatitude(), 
						camera.getPosition().getLongitude()))
				.title(cameraMarkerTag)
				.snippet(i+"")
				.icon(BitmapDescriptorFactory.fromResource(
					DrawableIds.ic_mappin_traffic_mappin_camera_purple)
				);
						
			this.cameraMarkers.add(map.addMarker(cameraMarker));
			this.cameraMarkers.get(i).setVisible(false);
			i++;
			
		}
		
		this.map.getCameraPosition();
		this.filterCameraMarkers();
		
		this.cameraLayerOn = true;
		this.camerasButton.setImageResource(DrawableIds.ic_bottom_nav_camera_over);
		
	}	
	
	/**
	 * Same as addSmartCameraMarkers, but indexes the regular report's cameras to match routeType
	 * 1.
	 */
	private void addRegularCameraMarkers(){
		
		int i=0;
		for (Camera camera : ReportHelper.getInstance().getRouteReport().getCameras()) {
						
			MarkerOptions cameraMarker = new MarkerOptions()
				.position(new LatLng(camera.getPosition().getLatitude(), 
						camera.getPosition().getLongitude()))
				.title(cameraMarkerTag)
				.snippet(i+"")
				.icon(BitmapDescriptorFactory.fromResource(
					DrawableIds.ic_mappin_traffic_mappin_camera_purple)
				);
						
			this.cameraMarkers.add(map.addMarker(cameraMarker));
			this.cameraMarkers.get(i).setVisible(false);
			i++;
			
		}
		
		this.map.getCameraPosition();
		this.filterCameraMarkers();
		
		this.cameraLayerOn = true;
		this.camerasButton.setImageResource(DrawableIds.ic_bottom_nav_camera_over);
		
	}
	
	/**
	 * Greedy spacing filter. Markers are visited in list order, and each one stays shown unless an
	 * already-kept marker is closer than 1/15 of the visible span in both latitude and longitude,
	 * so earlier cameras win. w holds the latitude span and h the longitude span. For example,
	 * with a 0.3 by 0.45 degree view the limits are 0.02 and 0.03, so a marker 0.01 degrees of
	 * latitude and 0.05 degrees of longitude from a kept one still shows. Markers are made visible
	 * regardless of cameraLayerOn, so callers only run this while the layer is on.
	 */
	final void filterCameraMarkers(){
				
		VisibleRegion vr = this.map.getProjection().getVisibleRegion();		
		double w = 0, h = 0;
		
		//determine width and height of current visible bounds
		h = Math.abs(vr.latLngBounds.southwest.longitude - vr.latLngBounds.northeast.longitude);
		w = Math.abs(vr.latLngBounds.northeast.latitude - vr.latLngBounds.southwest.latitude);
		
		//loop through camera markers and build new array to track visible markers
		this.visibleCameraMarkers = new ArrayList<Marker>();	
		
		for (Marker marker : this.cameraMarkers) {
			
			double cameraPositionX = marker.getPosition().latitude;
			double cameraPositionY = marker.getPosition().longitude;
			
			boolean canDisplay = true;
			
			//start loop to detect collision
			for(Marker innerMarker: this.visibleCameraMarkers){
				
				double innerLat = innerMarker.getPosition().latitude;
				double innerLong = innerMarker.getPosition().longitude;
				
				//check for collision
				double latDiff = Math.abs(cameraPositionX - innerLat);
				double longDiff = Math.abs(cameraPositionY - innerLong);
				if(latDiff<w/markerSpacingDivisor && longDiff<h/markerSpacingDivisor){
					
					canDisplay = false;
					break;
					
				}
				
			}
			
			//if area has no nearby markers, we should show this one
			if (canDisplay) {
				
				this.visibleCameraMarkers.add(marker);
				marker.setVisible(true);
				
			}else {
				
				marker.setVisible(false);
				
			}
			
		}
		
	}
	
	/**
	 * Moves the camera to current location
	 * @param saveZoom use the current zoom level
	 * @param saveTilt use the current tilt setting
	 */
	protected final void moveCamera(Location l, boolean saveZoom,
			boolean saveTilt) {
		
		float zoom = 13, tilt = 45;
		
		if(saveZoom && this.map.getCameraPosition() != null){
			zoom = this.map.getCameraPosition().zoom;
		}
		
		if(saveTilt && this.map.getCameraPosition() != null){
			tilt = this.map.getCameraPosition().tilt;
		}
			
			CameraPosition newCamPos = 
					new CameraPosition.Builder()
							.target(new LatLng(l.getLatitude(), l.getLongitude()))
							.zoom(zoom)
							.tilt(tilt)
							.bearing(l.getBearing())
							.build();
			
			this.map.animateCamera(
					CameraUpdateFactory.newCameraPosition(newCamPos), 
					500, 
					null);
		}
	
	/**
	 * Handles a camera marker being clicked on the map
	 * @param marker the marker that got clicked
	 */
	
	protected final void onCameraMarkerClick(Marker marker) {
		
		Camera cam = null;
		
		if(this.routeType ==2){
			
			cam = ReportHelper.getInstance().getAltRouteReport().getCameras().get(
					Integer.parseInt(marker.getSnippet()));
			
		}else{
			
			cam = ReportHelper.getInstance().getRouteReport().getCameras().get(
					Integer.parseInt(marker.getSnippet()));
			
		}

		AnalyticsTracker.trackVariable(AnalyticsEvents.cameraViewKey, String.format(AnalyticsEvents.cameraViewFormat, cam.getDescription()));
		CameraPreviewDialog dialog = CameraPreviewDialog.newInstance(cam, false);
		dialog.show(getSupportFragmentManager().beginTransaction(), "camera_dialog");
		
	}
	
	/**
	 * Barrier markers always index the regular route's incidents, even on the smart route. Plain
	 * incident markers use the list of whichever route is active.
	 */
	protected final void onIncidentMarkerClick(Marker marker){
		
		IncidentExtended incident = null;
		
		if(this.routeType == 2 && !marker.getTitle().contentEquals(barrierMarkerTag)){
			
			incident = ReportHelper.getInstance().getAltRouteReport().getIncidents().get(
					Integer.parseInt(marker.getSnippet()));
			
		}else{
			
			incident = ReportHelper.getInstance().getRouteReport().getIncidents().get(
					Integer.parseInt(marker.getSnippet()));
			
		}
		
		IncidentDetailDialog.newInstance(incident).show(getSupportFragmentManager().beginTransaction(), "incident_dialog");
		
	}
	
	/**
	 * The intent carries the video URL typed as any video and targets the player activity. It is
	 * started only when the package manager returns at least one activity that can handle it, so a
	 * missing handler leaves the tap without effect.
	 */
	protected final void onVideoMarkerClick(Marker marker){
		
		TnBlockVideoDto videoClicked = null;
		
		if(routeType==2){
			
			videoClicked = 
					ReportHelper.getInstance().getAltBlockVideos().getVideos().get(
							Integer.parseInt(marker.getSnippet()));
			
		}else{
			
			videoClicked = 
					ReportHelper.getInstance().getBlockVideos().getVideos().get(
							Integer.parseInt(marker.getSnippet()));
			
		}
		
		Intent videoIntent = new Intent(TripReportFullMapActivity.this, VideoPlayerActivity.class);
		videoIntent.setDataAndType(Uri.parse(videoClicked.getAndroidVideoUrl()), "video/*");
		
		boolean isIntentSafe = 
				this.getPackageManager().queryIntentActivities(videoIntent, 
						PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
		
		if(isIntentSafe){
			TripReportFullMapActivity.this.startActivity(videoIntent);
		}
		
	}

	/**
	 * Runs when the banner fails to load. It replaces the spinner with a fading-in fallback image.
	 * Tapping the image opens the URL stored in the app config under failbackAdUrl, and any
	 * failure to start that view intent is only logged.
	 */
	protected final void showFailbackAd(){
		
		//if ad failed to load, hide the progress bar and put in failback icon 
		this.loadingProgressBar.setVisibility(View.GONE);
		this.failbackAdImage = new ImageView(this);
		Animation fade = 
				AnimationUtils.loadAnimation(this, AnimResources.fade_in);
		this.failbackAdImage.setImageResource(DrawableIds.failback_ad);
		this.failbackAdImage.setLayoutParams(new FrameLayout.
				LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, 
						Gravity.CENTER));
		
		this.adViewWrapper.addView(failbackAdImage);
		this.failbackAdImage.startAnimation(fade);
		
		//when the ad is clicked make sure the user gets redirected
		this.failbackAdImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setData(Uri.parse(
							AppConfig.getInstance().getString(AppConfig.failbackAdUrl)));
					TripReportFullMapActivity.this.startActivity(i);
					
				}catch(Exception e){
					
					TNLog.info("Unable to handle click through for failback ad");
					
				}
			}
		});
		
		
	}
	
	/**
	 * Slides the right bar out by its width minus 30 px, which leaves a 30 px edge on screen, and
	 * slides the route card and the layer bar down by the layer bar's height. Map padding is
	 * changed only after the layer bar animation ends: the bottom padding drops to 0 while the top
	 * stays at 55 dp, so map controls and camera fits use the freed space.
	 */
	public final void hideBottomBar(){
		
		this.bottomBarShown = false;
		
		//trigger right bar animations
		ObjectAnimator slideRight = ObjectAnimator.ofFloat(this.floatingBarRight, "translationX", new float[]{this.floatingBarRight.getWidth()-30});		
		slideRight.setDuration(bottomBarAnimationDuration);
		slideRight.start();		
		
		ObjectAnimator slideLeft = ObjectAnimator.ofFloat(this.routeInfoCardWrapper, "translationY", new float[]{this.layerButtonsScrollView.getHeight()});		
		slideLeft.setDuration(bottomBarAnimationDuration);
		slideLeft.start();
		
		ObjectAnimator slideBottom = ObjectAnimator.ofFloat(this.layerButtonsScrollView, "translationY", new float[]{this.layerButtonsScrollView.getHeight()});		
		slideBottom.setDuration(bottomBarAnimationDuration);		
		slideBottom.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if(map!=null){
					int bottomBarPxHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
							55, 
							getResources().getDisplayMetrics());
					//adjust map to new padding
					map.setPadding(0, bottomBarPxHeight, 0, 0);
				}
			}
		});
		slideBottom.start();		
		
	}
	
	/**
	 * Reverses hideBottomBar by animating every translation back to 0. When the layer bar
	 * animation ends, the 55 dp bottom padding is restored, matching the padding set in onCreate.
	 */
	public final void showBottomBar(){
		
		this.bottomBarShown = true;
		
		//trigger right bar animations
		ObjectAnimator slideRight = ObjectAnimator.ofFloat(this.floatingBarRight, "translationX", new float[]{0});		
		slideRight.setDuration(bottomBarAnimationDuration);
		slideRight.start();		
		
		ObjectAnimator slideLeft = ObjectAnimator.ofFloat(this.routeInfoCardWrapper, "translationY", new float[]{0});		
		slideLeft.setDuration(bottomBarAnimationDuration);
		slideLeft.start();
				
		ObjectAnimator slideBottom = ObjectAnimator.ofFloat(this.layerButtonsScrollView, "translationY", new float[]{0});		
		slideBottom.setDuration(bottomBarAnimationDuration);		
		slideBottom.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if(map!=null){
					int bottomBarPxHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
							55, 
							getResources().getDisplayMetrics());
					//adjust map to new padding
					map.setPadding(0, bottomBarPxHeight, 0, bottomBarPxHeight);
				}
			}
		});
		slideBottom.start();
		
		// Each call replaces any pending auto-hide with a new 30000 ms one. The runnable checks bottomBarShown again
		// when it fires and does nothing if the bar is already hidden.
		this.handler.removeCallbacksAndMessages(null);
		this.handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(bottomBarShown){
					hideBottomBar();
				}
				
			}
		}, 30000);
	}
	
	/**
	 * Only flips the visibility of rows that showWeather built in onCreate. The button icon
	 * follows the state, and an analytics event records which route was shown when the layer was
	 * tapped.
	 */
	protected final void toggleWeather(){

		if(routeType==2){
			
			AnalyticsTracker.trackVariable(AnalyticsEvents.mapLayerKey, AnalyticsEvents.weatherSmartRoute);
			
		}else{
			
			AnalyticsTracker.trackVariable(AnalyticsEvents.mapLayerKey, AnalyticsEvents.weatherRegularRoute);
			
		}
		
		if(this.weatherVisible){
			
			this.weatherOverlayWrapper.setVisibility(View.INVISIBLE);
			this.weatherButton.setImageResource(DrawableIds.ic_bottom_nav_weather);
			this.weatherVisible=false;
			
		}else{
			
			this.weatherOverlayWrapper.setVisibility(View.VISIBLE);
			this.weatherButton.setImageResource(DrawableIds.ic_bottom_nav_weather_over);
			this.weatherVisible=true;
			
		}
		
	}
	
	/**
	 * If the marker count differs from the route's video count, for example because the layer was
	 * off during a route switch and no markers were built, the markers are built and left visible
	 * instead of toggled. When the counts match, all markers are hidden or shown together and the
	 * flag and icon flip. For example, 3 videos with 0 markers leads to a build; 3 videos with 3
	 * shown markers leads to hiding them.
	 */
	protected final void toggleVideos(){
		
		boolean match = true;
		
		if(this.routeType==2){
			
			AnalyticsTracker.trackVariable(AnalyticsEvents.mapLayerKey, AnalyticsEvents.videosSmartRoute);
			if(ReportHelper.getInstance().getAltBlockVideos().getVideos().size()!=this.videoMarkers.size()){
				this.addSmartVideoMarkers();
				match = false;
			}else{
				match = true;
			}
			
			
		}else{
			
			AnalyticsTracker.trackVariable(AnalyticsEvents.mapLayerKey, AnalyticsEvents.videosRegularRoute);
			if(ReportHelper.getInstance().getBlockVideos().getVideos().size()!=this.videoMarkers.size()){
				this.addRegularVideoMarkers();		
				match = false;
			}else{
				match = true;
			}
			
		}

		if(match){		
			if(this.videoLayerOn){
				
				for (Marker marker : this.videoMarkers) {
					marker.setVisible(false);
				}
				this.videoLayerOn=false;
				this.videosButton.setImageResource(DrawableIds.ic_bottom_nav_video);
				
			}else{
				
				for (Marker marker : this.videoMarkers) {
					marker.setVisible(true);
				}
				this.videoLayerOn=true;
				this.videosButton.setImageResource(DrawableIds.ic_bottom_nav_video_over);			
				
			}
		}
	}
	
	/**
	 * Same count check as toggleVideos. Showing sets every marker visible and then calls
	 * filterCameraMarkers again to hide those that are too close together. Hiding sets every
	 * marker invisible; the camera change listener stops filtering because cameraLayerOn is now
	 * false.
	 */
	protected final void toggleCameras(){
		boolean match = true;
		
		if(this.routeType==2){
			
			AnalyticsTracker.trackVariable(AnalyticsEvents.mapLayerKey, AnalyticsEvents.camerasSmartRoute);
			if(ReportHelper.getInstance().getAltRouteReport().getCameras().size()!=this.cameraMarkers.size()){
				this.addSmartCameraMarkers();		
				match = false;
			}else{
				match = true;
			}
			
		}else{
			
			AnalyticsTracker.trackVariable(AnalyticsEvents.mapLayerKey, AnalyticsEvents.camerasRegularRoute);
			if(ReportHelper.getInstance().getRouteReport().getCameras().size()!=this.cameraMarkers.size()){
				this.addRegularCameraMarkers();	
				match = false;
			}else{
				match = true;				
			}		
			
		}
		if(match){
			if(this.cameraLayerOn){
				
				for (Marker marker : this.cameraMarkers) {
					marker.setVisible(false);
				}
				this.cameraLayerOn=false;
				this.camerasButton.setImageResource(DrawableIds.ic_bottom_nav_camera);
				
			}else{
				
				for (Marker marker : this.cameraMarkers) {
					marker.setVisible(true);
				}
				this.cameraLayerOn=true;
				this.camerasButton.setImageResource(DrawableIds.ic_bottom_nav_camera_over);
				this.map.getCameraPosition();
				this.filterCameraMarkers();
				
			}
		}
		
	}

	/**
	 * On the smart route the expected count is the smart route's incidents plus
	 * barrierIncidentCount. The markers are also rebuilt when the layer is off and no markers
	 * exist, because both counts can be 0 and match. Rebuilding adds markers without clearing
	 * first, so this depends on a route switch having cleared them. On the regular route the count
	 * is simply the regular incident list size.
	 */
	protected final void toggleIncidents(){
		
		boolean match = true;
		
		if(this.routeType==2){
			
			AnalyticsTracker.trackVariable(AnalyticsEvents.mapLayerKey, AnalyticsEvents.incidentsSmartRoute);
			int count = 0;
			count = ReportHelper.getInstance().getAltRouteReport().getIncidents()!=null && ReportHelper.getInstance().getAltRouteReport().getIncidents().size()>0? 
					ReportHelper.getInstance().getAltRouteReport().getIncidents().size()
					:0;
			count = count + this.barrierIncidentCount;
			if(count != this.incidentMarkers.size() || (!this.incidentLayerOn && this.incidentMarkers.isEmpty())){
				
				this.addIncidentAndBarrierMarkers();		
				match = false;
				
			}else{
				
				match = true;
				
			}
			
			
		}else{
			
			AnalyticsTracker.trackVariable(AnalyticsEvents.mapLayerKey, AnalyticsEvents.incidentsRegularRoute);
			if(ReportHelper.getInstance().getRouteReport().getIncidents().size()!=this.incidentMarkers.size()){
				
				this.addIncidentMarkers();	
				match = false;
				
			}else{
				
				match = true;
			}
			
			
		}
		if(match){
			if(this.incidentLayerOn){
				
				for (Marker marker : this.incidentMarkers) {
					marker.setVisible(false);
				}
				this.incidentsButton.setImageResource(DrawableIds.ic_bottom_nav_incident);
				this.incidentLayerOn=false;
				
			}else{
				
				for (Marker marker : this.incidentMarkers) {
					marker.setVisible(true);
				}			
				this.incidentsButton.setImageResource(DrawableIds.ic_bottom_nav_incident_over);
				this.incidentLayerOn=true;
				
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// StartupManager is initialised here and again in onStart, so it is ready both on first
		// creation and on a restart.
		StartupManager.getInstance().initialize(this,true);
		
		this.setContentView(Layouts.activity_fullmap);
		this.locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		this.sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		this.sensorListener = new ShakeDetector();
		this.sensorListener.setListener(this);
		
		this.routeInfoCardWrapper = (LinearLayout) this.findViewById(ViewIds.linearLayoutRouteInfoCardWrapper);
		this.adViewWrapper = (FrameLayout) this.findViewById(ViewIds.adViewWarpper);
		this.incidentsButton = (ImageButton) this.findViewById(ViewIds.imageButtonIncidents);
		this.camerasButton = (ImageButton) this.findViewById(ViewIds.imageButtonCameras);
		this.videosButton = (ImageButton) this.findViewById(ViewIds.imageButtonVideos);
		this.weatherButton = (ImageButton) this.findViewById(ViewIds.imageButtonWeather);
		this.incidentsOverlayWrapper = (RelativeLayout) this.findViewById(ViewIds.incidentsOverlayTriggerWrapper);
		this.camerasOverlayWrapper = (RelativeLayout) this.findViewById(ViewIds.camerasOverlayTriggerWrapper);
		this.videosOverlayWrapper = (RelativeLayout) this.findViewById(ViewIds.videosOverlayTriggerWrapper);
		this.weatherOverlayWrapper = (LinearLayout) this.findViewById(ViewIds.linearLayoutWeatherOverlayWrapper);
		this.layerButtonsScrollView = (HorizontalScrollView) this.findViewById(ViewIds.horizontalScrollViewLayerButtons);
		this.layerButtonsScrollView.setHorizontalScrollBarEnabled(false);
		this.minimizeButton = (ImageButton) this.findViewById(ViewIds.imageButtonMinimize);
		this.regularRouteTabText = (TextView) this.findViewById(ViewIds.textViewTabRegularRoute);
		this.smartRouteTabText = (TextView) this.findViewById(ViewIds.textViewTabSmartRoute);
		this.distanceText = (TextView) this.findViewById(ViewIds.textViewDistance);
		this.distanceUnitText = (TextView) this.findViewById(ViewIds.textViewDistanceUnit);
		this.routeTimeHourText = (TextView) this.findViewById(ViewIds.textViewRouteTimeHour);
		this.routeTimeHourUnitText = (TextView) this.findViewById(ViewIds.textViewRouteTimeHourUnit);
		this.routeTimeMinText = (TextView) this.findViewById(ViewIds.textViewRouteTimeMin);
		this.routeTimeMinUnitText = (TextView) this.findViewById(ViewIds.textViewRouteTimeMinUnit);
		this.tripDelayText = (TextView) this.findViewById(ViewIds.textViewTripDelay);
		this.routeTimeDistanceWrapper = (FrameLayout) this.findViewById(ViewIds.frameLayoutRouteTimeDistanceWrapper);
		this.delayWrapper = (RelativeLayout) this.findViewById(ViewIds.relativeLayoutDelayWrapper);
		this.floatingBarRight = (LinearLayout) this.findViewById(ViewIds.linearLayoutFloatingBarRight);
		this.followMeButton= (ImageButton) this.findViewById(ViewIds.imageButtonFollowMe);
		this.reportIncidentButton = (ImageButton) this.findViewById(ViewIds.imageButtonReportIncident);
		
		// Taps on the tab that is already active are ignored, so a tap never redraws the same
		// route.
		this.regularRouteTabText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(routeType!=1){
					
					showRegularRoute();
					
				}
				
			}
		});
		
		this.smartRouteTabText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(routeType!=2){
					
					showSmartRoute();
					
				}
				
			}
		});
		
		// The medium typeface is the default for all text views. The show methods switch the
		// active tab to bold and the other to medium.
		this.mediumTypeface = Typeface.createFromAsset(this.getApplicationContext().
				getAssets(), "fonts/dinotmedium.ttf");
		this.boldTypeface = Typeface.createFromAsset(this.getApplicationContext().
				getAssets(), "fonts/dinotbold.ttf");
		this.regularRouteTabText.setTypeface(this.mediumTypeface);
		this.smartRouteTabText.setTypeface(this.mediumTypeface);
		this.routeTimeHourText.setTypeface(this.mediumTypeface);
		this.routeTimeHourUnitText.setTypeface(this.mediumTypeface);
		this.routeTimeMinText.setTypeface(this.mediumTypeface);
		this.routeTimeMinUnitText.setTypeface(this.mediumTypeface);
		this.distanceText.setTypeface(this.mediumTypeface);
		this.distanceUnitText.setTypeface(this.mediumTypeface);
		this.tripDelayText.setTypeface(this.mediumTypeface);
				
		this.incidentsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				TripReportFullMapActivity.this.toggleIncidents();
				
			}
		});
		
		this.camerasButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				
				TripReportFullMapActivity.this.toggleCameras();
				
				
			}
			
		});
		
		this.videosButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				TripReportFullMapActivity.this.toggleVideos();
				
			}
		});
		
		this.weatherButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				TripReportFullMapActivity.this.toggleWeather();
				
			}
		});
		
		// Tapping follow me always brings back a hidden bottom bar. Disabling it clears the
		// screen-on flag. Enabling it with a known location keeps the screen on and recentres the
		// camera at the default zoom and tilt.
		this.followMeButton.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View v) {
				
				if(!TripReportFullMapActivity.this.bottomBarShown){
					
					TripReportFullMapActivity.this.showBottomBar();					
					
				}				
				
				if(TripReportFullMapActivity.this.followMeEnabled){
					
					AnalyticsTracker.trackVariable(AnalyticsEvents.followMeKey, AnalyticsEvents.followMeDisabled);
					TripReportFullMapActivity.this.followMeButton.setImageResource(DrawableIds.follow_me_regular);
					TripReportFullMapActivity.this.followMeButton.setKeepScreenOn(false);
					TripReportFullMapActivity.this.followMeEnabled = false;
					Toast.makeText(TripReportFullMapActivity.this, StringResources.followme_disabled, Toast.LENGTH_SHORT).show();
					
				}else{
					
					AnalyticsTracker.trackVariable(AnalyticsEvents.followMeKey, AnalyticsEvents.followMeEnabled);
					AnalyticsTracker.trackPage(AnalyticsEvents.followMePage);
					
					//if we do not have a location yet, hand over to the location handler
					if(TripReportFullMapActivity.this.currentLocation==null){
												
						// Without a location yet, the handler's LocationSettingsPrompt takes over.
						// followMeEnabled stays false, so later location updates do not move the
						// camera.
						locationHandler.sendEmptyMessage(0);
						
					}else{
					
						//if we have a location, we can enable follow me normally
						TripReportFullMapActivity.this.followMeButton.setImageResource(DrawableIds.follow_me_over);
						TripReportFullMapActivity.this.followMeButton.setKeepScreenOn(true);
						TripReportFullMapActivity.this.followMeEnabled = true;
						// moveCamera can throw if the map is unusable. Follow me then stays marked
						// on, and the user gets the waiting-for-location toast instead of the
						// enabled one.
						try {
							TripReportFullMapActivity.this.moveCamera(currentLocation, false, false);
							Toast.makeText(TripReportFullMapActivity.this, StringResources.followme_enabled, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Toast.makeText(TripReportFullMapActivity.this, StringResources.waiting_for_location, Toast.LENGTH_SHORT).show();
						}
						
					}
					
				}
				
			}
		});
		
		this.reportIncidentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AnalyticsTracker.trackVariable(AnalyticsEvents.reportIncidentKey, AnalyticsEvents.reportIncidentFromTripMap);
				
				if(!TripReportFullMapActivity.this.bottomBarShown){
					
					TripReportFullMapActivity.this.showBottomBar();					
					
				}
				
				// The startedBy extra tells the report flyout which screen opened it. onShake
				// opens the same flyout without this extra.
				Intent i = new Intent(TripReportFullMapActivity.this, ReportIncidentFlyOutActivity.class);
				i.putExtra("com.daltetec.lib.ui.ReportIncidentFlyOutActivity.startedBy", "TripReportFullMapActivity");
				TripReportFullMapActivity.this.startActivity(i);
				TripReportFullMapActivity.this.overridePendingTransition(AnimResources.flyout_slide_up, 0);
				
			}
		});
		
		this.minimizeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(TripReportFullMapActivity.this.bottomBarShown){

					TripReportFullMapActivity.this.hideBottomBar();
					
				}else{

					TripReportFullMapActivity.this.showBottomBar();
										
				}			
				
			}
		});
		
		// Get the new map
		if(this.map == null){
			
			// getMap can return null when the map is not available. In that case no listeners or
			// padding are set and the block below finishes the activity.
			this.map = ((TNSupportMapFragment)getSupportFragmentManager().findFragmentById(
					ViewIds.map)).getMap();
			
			if (this.map != null) {
				
				//toggle the bottom bar when the map is clicked
				this.map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					
					@Override
					public void onMapClick(LatLng point) {
						
						if(TripReportFullMapActivity.this.bottomBarShown){
							
							TripReportFullMapActivity.this.hideBottomBar();
							
						}else{
							
							TripReportFullMapActivity.this.showBottomBar();
							
						}
						
					}
				});
				
				// The activity draws its own location marker and accuracy circle from GPS updates,
				// so the built-in my-location layer, compass, zoom controls, indoor maps and
				// traffic layer are all turned off.
				this.map.setMyLocationEnabled(false);
				this.map.getUiSettings().setZoomControlsEnabled(false);
				this.map.getUiSettings().setAllGesturesEnabled(true);
				this.map.getUiSettings().setCompassEnabled(false);
				this.map.setIndoorEnabled(false);
				this.map.setTrafficEnabled(false);
				// 55 dp is converted to pixels for the current screen, for example 110 px at
				// density 2.0. Top and bottom padding of that size keep camera fits and controls
				// clear of the top and bottom bars.
				int bottomBarPxHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
						55, 
						this.getResources().getDisplayMetrics());
				this.map.setPadding(0, bottomBarPxHeight, 0, bottomBarPxHeight);
				
				
				
			}
			
		}
		
		// First auto-hide: the bar hides after 30 seconds unless it has already been hidden. A
		// later showBottomBar removes this runnable and posts its own.
		this.handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(TripReportFullMapActivity.this.bottomBarShown){
					TripReportFullMapActivity.this.hideBottomBar();
				}
				
			}
		}, 30000);
		
		// finish() only schedules the close and does not return, so the ad setup after this block
		// still runs. The map setup in the else branch is skipped because it needs the route
		// report and the map.
		if(ReportHelper.isUninitialized() || ReportHelper.getInstance().getRouteReport()==null || this.map==null){
			
			this.finish();
			
		}else{
			
			
			//prepare cameraChangeListener for camera marker layer toggle logic
			this.cameraChangeListener = new GoogleMap.OnCameraChangeListener() {
				// Refilters camera markers on every camera move while the camera layer is on,
				// because the spacing limits are fractions of the visible span and change with
				// zoom.
				@Override
				public void onCameraChange(CameraPosition position) {
					if(cameraLayerOn){
						filterCameraMarkers();
					}					
				}
			};
			
			//set custom infowindows so they render as expected
			this.map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
				
				@Override
				public View getInfoContents(Marker marker) {
					
					return TripReportFullMapActivity.this.getLayoutInflater().inflate(Layouts.no_info_window, null);
				}
				
				@Override
				public View getInfoWindow(Marker marker) {
					
					return TripReportFullMapActivity.this.getLayoutInflater().inflate(Layouts.no_info_window, null);
				}
			});
			
			//on the first camera change, zoom to the route, then hand over to cameraChangeListener
			this.map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition position) {
					zoomToRouteBounds();
					map.setOnCameraChangeListener(cameraChangeListener);
				}
			});

			this.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				
				// Dispatches on the title tag. Returning true consumes the tap, so the map does
				// not centre on the marker or open an info window. Markers without a title, such
				// as waypoints and the location marker, do nothing.
				@Override
				public boolean onMarkerClick(Marker marker) {
					
					if(marker.getTitle()!=null){
						
						if(marker.getTitle().contentEquals(videoMarkerTag)){
							
							TripReportFullMapActivity.this.onVideoMarkerClick(marker);
							
						}
						
						if(marker.getTitle().contentEquals(cameraMarkerTag)){
							
							TripReportFullMapActivity.this.onCameraMarkerClick(marker);
							
						}
						
						if(marker.getTitle().contentEquals(incidentMarkerTag) || marker.getTitle().contentEquals(barrierMarkerTag)){
							
							TripReportFullMapActivity.this.onIncidentMarkerClick(marker);
							
						}
							
					}
					
					return true;
				}
				
			});
			
			//remove existing waypoint markers, then create new ones
			if(this.waypointMarkers!=null){
				for(Marker marker: this.waypointMarkers){
					marker.remove();
				}
				this.waypointMarkers.clear();
				this.pointAMarker =null;
				this.pointBMarker = null;
			}else{
				this.waypointMarkers = new ArrayList<Marker>();
			}
			
			//create waypoint markers for point A and point B, create middle waypoint markers
			MarkerOptions markerOptionsPointA = new MarkerOptions()
					.draggable(false)
					.icon(BitmapDescriptorFactory.fromResource(DrawableIds.ic_mappin_point_a_blue));
			MarkerOptions markerOptionsPointB = new MarkerOptions()
					.draggable(false)
					.icon(BitmapDescriptorFactory.fromResource(DrawableIds.ic_mappin_point_b_blue));
			int i = 0;
			for( WayPoint w : ReportHelper.getInstance().getRouteReport().getWaypoints()){				
				
				if(i==0){
					
					markerOptionsPointA.position(
							new LatLng(w.getLatitude(), w.getLongitude()));
					this.pointAMarker = this.map.addMarker(markerOptionsPointA);
					this.waypointMarkers.add(this.pointAMarker);					
					
				}else if(i==ReportHelper.getInstance().getRouteReport().getWaypoints().size()-1){
					
					markerOptionsPointB.position(new LatLng(w.getLatitude(), w.getLongitude()));
					this.pointBMarker = this.map.addMarker(markerOptionsPointB);
					this.waypointMarkers.add(this.pointBMarker);
					
				}else{
					
					MarkerOptions middleWaypoint = new MarkerOptions()
							.icon(BitmapDescriptorFactory.fromResource(DrawableIds.adjust_waypoint))
							.draggable(false)
							.position(new LatLng(w.getLatitude(), w.getLongitude()));
					middleWaypoint.anchor(0.5f, 0.5f);
					middleWaypoint.flat(true);
					this.waypointMarkers.add(this.map.addMarker(middleWaypoint));
					
				}
				
				i++;
				
				
			}
			
			// The regular route polyline is built from the route links at 12 px width. It starts
			// in the selected colour, and showRegularRoute or showSmartRoute then sets its final
			// colour and z-index.
			PolylineOptions routePolyline;
			
			if(this.regularRoutePolyline!=null){
				
				this.regularRoutePolyline.remove();
				
			}
			routePolyline = RouteDisplayUtils.toPolylineOptions(ReportHelper.getInstance().getRouteReport().getLinks());
			routePolyline.color(getResources().getColor(ColorResources.route_polyline_selected));
			routePolyline.width(12.0f);
			
			this.regularRoutePolyline = this.map.addPolyline(routePolyline);
			
			// Weather rows are built only when the helper holds weather data; otherwise the
			// weather wrapper keeps its layout contents.
			if(ReportHelper.getInstance().getWeather()!=null){
				this.showWeather();
			}
			
			
			//if a smart route is available render its polyline
			if(ReportHelper.getInstance().getAltRouteReport()!=null){
				
				if(this.smartRoutePolyline!=null){
					
					this.smartRoutePolyline.remove();
										
				}
				
				routePolyline = 
						RouteDisplayUtils.toPolylineOptions(
								ReportHelper.getInstance().getAltRouteReport().getLinks());
				routePolyline.color(getResources().getColor(ColorResources.route_polyline_selected));
				routePolyline.width(12.0f);			
				this.smartRoutePolyline = this.map.addPolyline(routePolyline);
				
			}else{
				
				this.smartRouteTabText.setVisibility(View.INVISIBLE);
				
			}
			
			//determine if we have a request to show a smart route
			if(this.getIntent().hasExtra("com.daltetec.lib.ui.TripReportFullMapActivity.currentActiveRoute")){
				
				// The smart route is shown only when the caller asked for it and an alternative
				// report exists. Every other case, including a missing extra, falls back to the
				// regular route.
				RouteType currentRouteType = 
						(RouteType)this.getIntent().getExtras().getSerializable(
								"com.daltetec.lib.ui.TripReportFullMapActivity.currentActiveRoute");
				if(ReportHelper.getInstance().getAltRouteReport()!=null && currentRouteType == RouteType.SmartRoute){
					
					this.showSmartRoute();
					
				}else{
					
					this.showRegularRoute();					
					
				}
				
			}else{
				
				this.showRegularRoute();
				
			}
			
		}
		
		// Runs even when the activity is finishing. Any earlier banner is destroyed and the
		// wrapper emptied, then a 30 dp spinner is shown until the new banner reports that it has
		// loaded or failed.
		AnalyticsTracker.configureTracker(this);
		
		//prepare for loading ad
		if (adView != null) {
			this.adView.destroy();			
		}
		
		this.adViewWrapper.removeAllViews();
		this.loadingProgressBar = new ProgressBar(this);
		int progressSizePx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				30, 
				this.getResources().getDisplayMetrics());
		
		this.loadingProgressBar.setLayoutParams(new FrameLayout.LayoutParams(progressSizePx, 
				progressSizePx, Gravity.CENTER));
		
		this.adViewWrapper.addView(loadingProgressBar);
		
		adView = new AdBannerView(this, AdUnits.adUnitPath(AdUnits.tripReportMap));
		adView.setLoadAnimationResource(AnimResources.fade_in);
		
		
		adView.setTNAdListener(new AdViewListener() {
			
			@Override
			public void onAdLoaded() {
				TripReportFullMapActivity.this.loadingProgressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onAdFailed() {
				TripReportFullMapActivity.this.showFailbackAd();				
			}
		});
		
		adView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
		
		// The ad request gets the best last known location when LocationHelper has one, and null
		// otherwise.
		if(LocationHelper.getInstance() != null 
				&& LocationHelper.getInstance().getBestLastKnownLocation() != null){
			
			adView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
			
		}else{
			
			adView.setupAd(null);
			
		}
				
		adViewWrapper.addView(adView);
		
	}
	
	/**
	 * Destroys the banner before the base class tears the activity down.
	 */
	@Override
	protected void onDestroy() {
		
		if (adView != null) {
			this.adView.destroy();			
		}
		
		super.onDestroy();
		
	}

	/**
	 * Null updates are ignored. Each fix is stored, moves the location marker and circle, and,
	 * while follow me is on, recentres the camera while keeping the user's zoom and tilt.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
		if(location!=null) {
            currentLocation = location;
            updateLocationMarker(currentLocation);
            if(followMeEnabled){
                moveCamera(currentLocation, true, true);
            }
        }
		
	}

	/**
	 * Stops listening for shakes and pauses the banner while the screen is not in front. onResume
	 * registers the listener again.
	 */
	@Override
	protected void onPause() {
		
		this.sensorManager.unregisterListener(this.sensorListener);
		
		if (adView != null) {
			this.adView.pause();
		}
		
		super.onPause();
		
		AnalyticsTracker.resetTracking();
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	/**
	 * Registers the shake detector on the default accelerometer at UI rate, starts the analytics
	 * tracker, logs the trip map event, and resumes the banner.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		
		this.sensorManager.registerListener(this.sensorListener, 
				this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
				SensorManager.SENSOR_DELAY_UI);
		
		AnalyticsTracker.initTracker(this);
		//add context information
		AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.tripMapEvent, AnalyticsEvents.tripMapKey, AnalyticsEvents.tripMapValue);
		
		if(this.adView !=null){
			
			this.adView.resume();
			
		}
		
	}

	/**
	 * GPS updates are requested only when the map exists. They are asked for every 500 ms with no
	 * minimum distance, and onStop removes them. A missing last known location or helper makes
	 * moveCamera or updateLocationMarker throw, which shows the waiting-for-location toast. The
	 * initial move keeps the current tilt but uses the default zoom of 13.
	 */
	@Override
	protected void onStart() {
		
		super.onStart();
		StartupManager.getInstance().initialize(this,true);
		
		if(this.map!=null){

			this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);

			try {
				
				this.currentLocation = LocationHelper.getInstance().getBestLastKnownLocation();
				
				if(this.savedCameraPosition != null){
					this.map.animateCamera(CameraUpdateFactory.
							newCameraPosition(this.savedCameraPosition), 500, null);
					this.savedCameraPosition = null;
				}else if(!this.initialCameraMoved){
					this.moveCamera(currentLocation, false, true);
					this.initialCameraMoved = true;
				}
				
				this.updateLocationMarker(currentLocation);
				
			} catch (Exception e) {
				
				Toast.makeText(this, this.getString(StringResources.waiting_for_location), Toast.LENGTH_SHORT).show();
				
			}
		}

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	/**
	 * Removing the listener stops the GPS updates that onStart requested, so no callbacks arrive
	 * while the activity is not visible.
	 */
	@Override
	public void onStop() {
		
		//disable location updates when activity is off screen
		if (this.locationManager != null) {
			this.locationManager.removeUpdates(this);
		}
		
		super.onStop();
	}

	/**
	 * A shake detected between onResume and onPause opens the incident report flyout with the same
	 * slide-up transition as the report button.
	 */
	@Override
	public final void onShake() {
		
		Intent i = new Intent(this, ReportIncidentFlyOutActivity.class);
		this.startActivity(i);
		this.overridePendingTransition(AnimResources.flyout_slide_up, 0);
		
	}
	
	

}
