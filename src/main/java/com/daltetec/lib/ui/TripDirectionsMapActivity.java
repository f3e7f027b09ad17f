/*
 * Shows one stored route report on a Google map, with a pager of its maneuvers kept in step with
 * the map markers. onCreate reads the route type and start step from the intent. It picks the
 * alternate report for a smart route or the regular report for a basic route from ReportHelper,
 * then draws the polyline, maneuver markers and incident markers, and waits for the first camera
 * change to zoom out to the whole route. Pager swipes, step-list taps, the next and previous
 * buttons and maneuver marker taps all end in selectManeuver, which moves the pager, restyles
 * markers and flies the camera to the step. The lower container shows a spinner, then either a
 * banner ad or a fallback image that opens a configured URL.
 */
package com.daltetec.lib.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.daltetec.lib.AnimResources;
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
import com.daltetec.lib.incident.RouteDisplayUtils;
import com.daltetec.lib.incident.IncidentHelper;
import com.daltetec.lib.incident.IncidentSeverity;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LinkGeomDTO;
import com.daltetec.lib.mytraffic.entity.RouteManeuver;
import com.daltetec.lib.mytraffic.entity.RouteManeuver.IconType;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;
import com.daltetec.lib.mytraffic.entity.WayPoint;
import com.daltetec.lib.ui.dialogs.IncidentDetailDialog;
import com.daltetec.lib.ui.flyout.HeaderActivity;
import com.daltetec.lib.ui.pager.RouteStepListPagerAdapter;
import com.daltetec.lib.ui.pager.StepListener;

import java.util.ArrayList;
import java.util.List;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.daltetec.lib.ads.AdViewListener;
import android.content.Intent;
import android.net.Uri;
import com.daltetec.lib.helpers.AppConfig;

/**
 * Implements the pager's page-change callbacks and StepListener, so both the pager and the step
 * list report selections and height changes back to this activity.
 */
public class TripDirectionsMapActivity extends HeaderActivity implements
		ViewPager.OnPageChangeListener, StepListener {

	/**
	 * Stays null when the map fragment hands back no map; then no markers, polyline or camera
	 * listeners are set up.
	 */
	com.google.android.gms.maps.GoogleMap map;

	/**
	 * Index of the current step, shared by the report's maneuver list and maneuverMarkers. It
	 * starts at 0 unless the intent supplies a start index, and the next and previous buttons move
	 * it by one.
	 */
	protected int selectedManeuver = 0;

	/**
	 * Taken from the intent. SmartRoute reads the alternate route report and BasicRoute the
	 * regular one; any other value makes selectManeuver, or onCreate once a map is present, finish
	 * the activity.
	 */
	private RouteType routeType;

    /**
     * These tags are stored on each marker by addManeuverMarkers and addIncidentMarkers.
     * MarkerTapListener compares against them to decide what a marker tap means.
     */
    static String maneuverTag = "MANEUVER";
    static String incidentTag = "INCIDENT";

    /**
     * Holds one marker per maneuver in list order, so position i here is maneuver i in the report,
     * and that marker's snippet is the text "i".
     */
    private ArrayList<com.google.android.gms.maps.model.Marker> maneuverMarkers;
    /**
     * Incident markers in the order of the report's incident list; each snippet is the incident's
     * index there, which showIncidentDialog parses back.
     */
    private List<com.google.android.gms.maps.model.Marker> incidentMarkers;
    /**
     * The single route line on the map, replaced on each drawRoutePolyline call.
     */
    private com.google.android.gms.maps.model.Polyline routePolyline;

    /**
     * Spinner shown in the ad container until the banner loads or fails.
     */
    ProgressBar progressBar3;
	private ViewPager maneuversPager;
	private RelativeLayout headerWrapper;
	private RouteStepListPagerAdapter maneuversAdapter;
	private FrameLayout adContainer;
	private AdBannerView adView;
	
	private ImageButton previousButton;
	private ImageButton nextButton;
	private ImageView failbackImage;

	/**
	 * Flies the camera over two seconds to look straight down at zoom 18 on the given point,
	 * resetting tilt and bearing to 0; no callback runs when the animation ends.
	 */
	@SuppressWarnings("deprecation")
	private void animateToPosition(LatLng position) {

		// Move to selected position
		CameraPosition cameraPosition = new com.google.android.gms.maps.model.CameraPosition.Builder()
				.target(new com.google.android.gms.maps.model.LatLng(position.getLatitude(), position
						.getLongitude())).zoom(18f)
				.tilt(0).bearing(0).build();

		map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);

	}

	/**
	 * Replaces all incident markers. Markers from an earlier call are removed from the map and the
	 * list is reused, or the list is created on first use.
	 */
	private void addIncidentMarkers(List<IncidentExtended> incidents) {
		
		if (incidentMarkers != null) {
			for (com.google.android.gms.maps.model.Marker stopMarkre : incidentMarkers)
				stopMarkre.remove();
			incidentMarkers.clear();
		} else
			incidentMarkers = new ArrayList<com.google.android.gms.maps.model.Marker>();

		// Counts from 0 in list order; for three incidents the snippets are "0", "1" and "2".
		int index = 0;

		for (IncidentExtended incident : incidents) {
			IncidentSeverity severity = IncidentHelper
					.getSeverityLevel(incident.getSeverity());
			// The pin icon comes from IncidentHelper using the incident type, its severity level
			// and whether a user reported it.
			incidentMarkers.add(map.addMarker(new MarkerOptions()
					.position(new com.google.android.gms.maps.model.LatLng(incident.getLocation()
							.getLatitude(), incident.getLocation()
							.getLongitude()))
					.title(incidentTag)
					.snippet(Integer.toString(index))
					.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(IncidentHelper.getMapPinIcon(
							incident.getType(), severity,
							incident.getIsUserReported())))));
			index++;
		}
	}

	/**
	 * Replaces all maneuver markers the same way addIncidentMarkers does. Each maneuver adds
	 * exactly one marker in one of the three branches, which keeps marker indexes aligned with
	 * maneuver indexes.
	 */
	private void addManeuverMarkers(List<RouteManeuver> maneuvers) {

		if (maneuverMarkers != null) {
			for (com.google.android.gms.maps.model.Marker maneuverMarker : maneuverMarkers)
				maneuverMarker.remove();
			maneuverMarkers.clear();
		} else
			maneuverMarkers = new ArrayList<com.google.android.gms.maps.model.Marker>();

		int index = 0;
		// A Start maneuver gets the point A pin and an End maneuver the point B pin; these options
		// keep the default anchor, unlike the middle steps.
		MarkerOptions startPoint = new MarkerOptions()
				.draggable(false)
				.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory
						.fromResource(DrawableIds.ic_mappin_point_a_blue));
		
		MarkerOptions endPoint = new MarkerOptions()
		.draggable(false)
		.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory
				.fromResource(DrawableIds.ic_mappin_point_b_blue));

		for (RouteManeuver maneuver : maneuvers) {
			
			if (maneuver.getIconType() == IconType.Start) {

				startPoint.title(maneuverTag);
				startPoint.snippet(index + "");
				startPoint.position(new com.google.android.gms.maps.model.LatLng(maneuver.getPosition().getLatitude(), maneuver.getPosition().getLongitude()));
				maneuverMarkers.add(map
						.addMarker(startPoint));
			}
			
			else if (maneuver.getIconType() == IconType.End) {

				endPoint.title(maneuverTag);
				endPoint.snippet(index + "");
				endPoint.position(new com.google.android.gms.maps.model.LatLng(maneuver.getPosition().getLatitude(), maneuver.getPosition().getLongitude()));
				maneuverMarkers.add(map
						.addMarker(endPoint));
			}else {

				// Middle steps are flat dots anchored at their center; selectManeuver swaps their
				// icon between regular_waypoint and selected_waypoint and sets the same centered
				// anchor again.
				MarkerOptions maneuvevPoint = new MarkerOptions()
						.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory
								.fromResource(DrawableIds.regular_waypoint))
						.draggable(false)
						.position(new com.google.android.gms.maps.model.LatLng(maneuver.getPosition()
								.getLatitude(), maneuver.getPosition()
								.getLongitude()));
				maneuvevPoint.flat(true);
				maneuvevPoint.anchor(0.5f, 0.5f);
				maneuvevPoint.snippet(index + "");
				maneuvevPoint.title(maneuverTag);
				maneuverMarkers.add(map
						.addMarker(maneuvevPoint));
			}

			index++;
		}
	}
	
	/**
	 * Only one route line is kept in routePolyline; a previous one is handled before the new line
	 * is drawn. Width 12 and the selected route color apply to the whole line built by RouteDisplayUtils.
	 */
	private void drawRoutePolyline(List<LinkGeomDTO> geom) {
    	// The earlier line is removed first, so repeated calls never leave two route lines on the
    	// map.
    	if (routePolyline != null)
    		routePolyline.remove();
    	
    	// Setup a polyline to draw the route on the map
        PolylineOptions lineOptions = RouteDisplayUtils.toPolylineOptions(geom);
        lineOptions.color(getResources().getColor(ColorResources.route_polyline_selected));
        lineOptions.width(12f);
		routePolyline = map.addPolyline(lineOptions);
    }

	/**
	 * Makes index the current step. It restores the old middle marker's icon, updates the button
	 * visibility and moves the pager if needed. It then animates to the step's position, read from
	 * the report chosen by routeType, and highlights the marker if it is a middle step. For five
	 * maneuvers, index 0 hides the previous button, index 4 hides the next button, and index 2
	 * gets the selected_waypoint icon. The index must be valid in both maneuverMarkers and the
	 * report's maneuver list.
	 */
	@SuppressWarnings("deprecation")
	protected final void selectManeuver(int index) {

		// Without a map there are no maneuver markers to select
		if (maneuverMarkers == null)
			return;

		// Unselect currently selected maneuver
		if (selectedManeuver != 0 && selectedManeuver != maneuverMarkers.size() - 1) {
			// The first and last markers keep their A and B pins, so only a middle marker is set
			// back to the plain dot.
			maneuverMarkers.get(selectedManeuver).setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory
					.fromResource(DrawableIds.regular_waypoint));
			maneuverMarkers.get(selectedManeuver).setAnchor(0.5f, 0.5f);
		}

		selectedManeuver = index;

		// Hide previous and next maneuver buttons accordingly
		if (selectedManeuver == 0)
			previousButton.setVisibility(View.INVISIBLE);
		else
			previousButton.setVisibility(View.VISIBLE);

		if (selectedManeuver == maneuverMarkers.size() - 1)
			nextButton.setVisibility(View.INVISIBLE);
		else
			nextButton.setVisibility(View.VISIBLE);

		// When the call comes from onPageSelected, the pager already shows this page and
		// setCurrentItem is skipped. A tap on the map or a button moves the pager, which then
		// calls onPageSelected and so runs selectManeuver again with the same index.
		if (selectedManeuver != maneuversPager.getCurrentItem()) {
			maneuversPager.setCurrentItem(selectedManeuver);
		}
		
		if (selectedManeuver >= 0) {
			// Focus on the selected maneuver on the map
			if (routeType == RouteType.SmartRoute
					&& !ReportHelper.isUninitialized() && ReportHelper.getInstance().getAltRouteReport() != null
					&& ReportHelper.getInstance().getAltRouteReport().getManeuvers() != null) {

				// The camera target is read from the report's maneuver, not from the marker.
				animateToPosition(ReportHelper.getInstance().getAltRouteReport().getManeuvers()
						.get(selectedManeuver).getPosition());
				
				// The last step is found here from the report's maneuver count, which equals the
				// marker count when both come from the same report.
				if (selectedManeuver != 0 && ReportHelper.getInstance().getAltRouteReport().getManeuvers().size() - 1 != selectedManeuver) {
					maneuverMarkers.get(selectedManeuver).setIcon(
							com.google.android.gms.maps.model.BitmapDescriptorFactory
									.fromResource(DrawableIds.selected_waypoint));
					maneuverMarkers.get(selectedManeuver).setAnchor(0.5f, 0.5f);
				}

			} else if (routeType == RouteType.BasicRoute
					&& !ReportHelper.isUninitialized() && ReportHelper.getInstance().getRouteReport() != null
					&& ReportHelper.getInstance().getRouteReport().getManeuvers() != null) {

				animateToPosition(ReportHelper.getInstance().getRouteReport().getManeuvers()
						.get(selectedManeuver).getPosition());
				
				if (selectedManeuver != 0 && ReportHelper.getInstance().getRouteReport().getManeuvers().size() - 1 != selectedManeuver) {
					maneuverMarkers.get(selectedManeuver).setIcon(
							com.google.android.gms.maps.model.BitmapDescriptorFactory
									.fromResource(DrawableIds.selected_waypoint));
					maneuverMarkers.get(selectedManeuver).setAnchor(0.5f, 0.5f);
				}
				
			} else {
				// Reaching this branch means the report for routeType is absent or ReportHelper is
				// uninitialized, so the screen closes.
				finish();
			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Pager swipes select the matching step on the map, without an analytics event.
		selectManeuver(position);
	}

	@Override
	public void onStepSelected(int position) {
		// Only selections made in the step list are tracked as step events; marker taps are
		// tracked separately in MarkerTapListener.
		AnalyticsTracker.trackEvent(AnalyticsEvents.directionsMapCategory, AnalyticsEvents.stepSelectedAction);
		selectManeuver(position);
	}

	/**
	 * Opens the detail dialog for a tapped incident marker. Its snippet is parsed back into an
	 * index into the incident list of the same report that addIncidentMarkers used. Any routeType
	 * other than SmartRoute reads the regular route report.
	 */
	protected final void showIncidentDialog(com.google.android.gms.maps.model.Marker marker) {

        IncidentDetailDialog dialog;
        if (routeType == RouteType.SmartRoute)
        	dialog = IncidentDetailDialog
            		.newInstance(ReportHelper.getInstance().getAltRouteReport().getIncidents()
						.get(Integer.parseInt(marker.getSnippet())));
        else
        	dialog = IncidentDetailDialog
            		.newInstance(ReportHelper.getInstance().getRouteReport().getIncidents()
						.get(Integer.parseInt(marker.getSnippet())));

        dialog.show(getSupportFragmentManager().beginTransaction(), "incident_dialog");
	}
	
	/**
	 * Animates the camera to bounds covering every waypoint. When the animation ends,
	 * SelectStepAfterZoom re-selects the current step. Any exception from building the
	 * bounds or animating is logged, and the camera stays where it is.
	 */
	protected final void zoomToRoute(List<WayPoint> wayPoints) {
		// LatLngBounds.Builder.build throws when no point was included, so an empty waypoint list
		// lands in the catch below. Animating to bounds before the map has been laid out also
		// throws and is caught the same way.
		try {
			com.google.android.gms.maps.model.LatLngBounds.Builder locationBuilder = new com.google.android.gms.maps.model.LatLngBounds.Builder();

			for (WayPoint wp : wayPoints)
				locationBuilder.include(new com.google.android.gms.maps.model.LatLng(wp.getLatitude(), wp
						.getLongitude()));

	        LatLngBounds area = locationBuilder.build();
	        
	        if (area != null) {
	            // The 50 is padding in pixels between the route bounds and the map edges; the move
	            // takes one second.
	            map.animateCamera(
	                com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(area, 50),
	                1000,
	                new SelectStepAfterZoom(this));
	        }
	        
		} catch (Exception e) {
			TNLog.info("Unable to animateCamera to route bounds");
		}
		
    }

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The library is initialized before the layout or any helper is used; onStart repeats the
		// call each time the screen becomes visible.
		StartupManager.getInstance().initialize(this, true);
		
		setContentView(Layouts.activity_directions_map);
		
		// finish() does not return from onCreate, so without a route type the setup below still
		// runs. When a map exists, it ends in the final else branch.
		if (getIntent().hasExtra("TripDirectionsMapActivity.RouteType")) {
		    this.routeType = (RouteType) getIntent().getExtras().getSerializable("TripDirectionsMapActivity.RouteType");
		    // The start step stays 0 when this extra is absent.
		    if (getIntent().hasExtra("TripDirectionsMapActivity.SelectedManevuer"))
		    	this.selectedManeuver = getIntent().getExtras().getInt("TripDirectionsMapActivity.SelectedManevuer");
		} else
			finish();

		showBackButtonDefault();
		setTitleResource(StringResources.directions);

		hideRightButton();
		hideRightImageButton();
		hideRefreshButton();

		adContainer = (FrameLayout)findViewById(ViewIds.adViewWarpper);
		headerWrapper = (RelativeLayout)findViewById(ViewIds.relativeLayoutDirectionsHeaderWrapper);
		maneuversPager = (ViewPager) findViewById(ViewIds.maneuversViewpager);
		previousButton = (ImageButton) findViewById(ViewIds.imageButtonPrevious);
		nextButton = (ImageButton) findViewById(ViewIds.imageButtonNext);

		if (map == null) {
			// The map comes from the fragment declared in the layout; when getMap gives null, all
			// of the map-dependent setup below is skipped.
			map = ((TNSupportMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.map)).getMap();

			if (map != null) {
				map.getUiSettings().setZoomControlsEnabled(false);
				map.getUiSettings().setAllGesturesEnabled(true);
				map.setMyLocationEnabled(false);
				map.getUiSettings().setCompassEnabled(false);
				map.setIndoorEnabled(false);
				map.setTrafficEnabled(false);
				
				// Set a custom info window adapter for the maneuver markers
    			// We don't want a window to appear on top of the markers.
				map.setInfoWindowAdapter(new NoInfoWindowAdapter(this));

				// Marker taps go to MarkerTapListener, which reads each marker's title tag and
				// snippet index.
				map.setOnMarkerClickListener(new MarkerTapListener(this));
			}
		}
		
		if (map != null) {
			// Each branch draws from one report only. Incident markers are added only for a
			// non-empty list, so incidentMarkers stays null when there are none.
			if (routeType == RouteType.SmartRoute
					&& !ReportHelper.isUninitialized() && ReportHelper.getInstance().getAltRouteReport() != null) {
				
				drawRoutePolyline(ReportHelper
						.getInstance().getAltRouteReport().getLinks());
				
				addManeuverMarkers(ReportHelper.getInstance().getAltRouteReport().getManeuvers());
				
				if (ReportHelper.getInstance().getAltRouteReport().getIncidents() != null 
						&& ReportHelper.getInstance().getAltRouteReport().getIncidents().size() > 0)
					addIncidentMarkers(ReportHelper.getInstance().getAltRouteReport().getIncidents());
				
				// The zoom to the whole route is not run here; it waits for the first camera
				// change, and the listener then removes itself.
				map.setOnCameraChangeListener(new ZoomToRouteOnce(this, true));
				
				
			} else if (routeType == RouteType.BasicRoute
					&& !ReportHelper.isUninitialized() && ReportHelper.getInstance().getRouteReport() != null) {
				
				drawRoutePolyline(ReportHelper
						.getInstance().getRouteReport().getLinks());
				
				addManeuverMarkers(ReportHelper.getInstance().getRouteReport().getManeuvers());
				
				if (ReportHelper.getInstance().getRouteReport().getIncidents() != null 
						&& ReportHelper.getInstance().getRouteReport().getIncidents().size() > 0)
					addIncidentMarkers(ReportHelper.getInstance().getRouteReport().getIncidents());
				
				map.setOnCameraChangeListener(new ZoomToRouteOnce(this, false));
				
			} else {
				finish();
			}
		}
		
		if (maneuversAdapter != null)
			maneuversAdapter = null;
			
		// The adapter receives routeType and this activity as its StepListener, whose
		// onStepSelected and onStepFocused are implemented below.
		maneuversAdapter = new RouteStepListPagerAdapter(this, routeType, getSupportFragmentManager(), this);
		maneuversPager.setAdapter(maneuversAdapter);
		// Draw change to the viewpager
		maneuversAdapter.notifyDataSetChanged(); 
       
		maneuversPager.setOnPageChangeListener(this);
		nextButton.setOnClickListener(new NextStepClick(this));

		previousButton.setOnClickListener(new PreviousStepClick(this));
		
		AnalyticsTracker.configureTracker(this);
		
		//Ads setup
		if (adView != null)
			adView.destroy();
		
		// Clears the container so it holds only the new spinner and banner.
		adContainer.removeAllViews();

		//Show Progressbar
		progressBar3 = new ProgressBar(this);
		// Converts 30 dp to pixels for the spinner's size; at a display density of 2.0 this gives
		// 60 pixels per side.
		int siz = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.getResources()
                .getDisplayMetrics());
		progressBar3.setLayoutParams(new FrameLayout.LayoutParams(siz, siz, Gravity.CENTER));
		adContainer.addView(progressBar3);

		// Create the adView
		adView = new AdBannerView(this, AdUnits.adUnitPath(AdUnits.directionsMap));
		adView.setLoadAnimationResource(AnimResources.fade_in);
		adView.setTNAdListener(new DirectionsAdListener(this));
		adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
		
		// The best last known location is passed to setupAd when LocationHelper has one; otherwise
		// null is passed.
		if (LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null)
		   adView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
		else
			adView.setupAd(null);
		adContainer.addView(adView);
		
		setupRootLayoutListener();

	}

	/**
	 * Runs when the banner fails. It hides the spinner and adds the fallback image to the
	 * container with a fade-in; a tap on the image goes to FallbackAdClick.
	 */
	@SuppressWarnings("deprecation")
	protected final void showFailbackAd() {
		progressBar3.setVisibility(View.GONE);
		
		failbackImage = new ImageView(this);
		Animation animation = AnimationUtils.loadAnimation(this, AnimResources.fade_in);
		failbackImage.setImageResource(DrawableIds.failback_ad);
		failbackImage.setLayoutParams(new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		adContainer.addView(failbackImage);
		failbackImage.startAnimation(animation);
		failbackImage.setOnClickListener(new FallbackAdClick(this));
	}
	
	
	
	@Override
	public void onDestroy() {
		
		// The banner is destroyed before the superclass tears the activity down.
		if (adView != null)
			adView.destroy();

		super.onDestroy();
	}
	
	
	 /*
     * Called when the Activity becomes visible.
     */
    @Override
    protected void onStart() {
    	super.onStart();

    	StartupManager.getInstance().initialize(this, true);
    }
	
	@Override
	protected void onPause() {
		
		// Ad pause and resume follow the activity lifecycle. Analytics tracking is reset on pause
		// and set up again, with a screen event, on each resume.
		if (adView != null)
			adView.pause();
		
		super.onPause();
		AnalyticsTracker.resetTracking();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		if (adView != null)
			adView.resume();

    	AnalyticsTracker.initTracker(TripDirectionsMapActivity.this);
		AnalyticsTracker.trackEventWithSlots(AnalyticsEvents.directionsMapScreen,
				AnalyticsEvents.directionsMapSection, AnalyticsEvents.directionsMapSubsection, AnalyticsEvents.directionsMapPage);
	}

	@Override
	protected final void onHeaderReady() {
		// Hides the whole ad container; onContentReady shows it again.
		TNLog.info("onKeyBoardVisible");
		adContainer.setVisibility(View.GONE);	
	}

	@Override
	protected final void onContentReady() {
		TNLog.info("onKeyBoardHidden");
		adContainer.setVisibility(View.VISIBLE);	
	}

	@Override
	public final void onStepFocused(int height) {
        // The height reported by the step list is written straight into the header wrapper's
        // layout params, resizing it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)headerWrapper.getLayoutParams();
        params.height = height;
        headerWrapper.setLayoutParams(params);
        TNLog.info("Changed Height::"+height);
	}

	/**
	 * Advances one step. The next button is invisible on the last step, so it takes no taps there.
	 */
	static final class NextStepClick implements View.OnClickListener {
	    final TripDirectionsMapActivity activity;

	    NextStepClick(TripDirectionsMapActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public final void onClick(View v) {
	        activity.selectManeuver(activity.selectedManeuver + 1);
	    }
	}

	/**
	 * Goes back one step. The previous button is invisible on step 0.
	 */
	static final class PreviousStepClick implements View.OnClickListener {
	    final TripDirectionsMapActivity activity;

	    PreviousStepClick(TripDirectionsMapActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public final void onClick(View v) {
	        activity.selectManeuver(activity.selectedManeuver - 1);
	    }
	}

	/**
	 * One-shot camera listener. It zooms to the waypoints of the smart route's alternate report or
	 * of the basic route's report, then unregisters itself so later pans don't re-zoom.
	 */
	static final class ZoomToRouteOnce implements com.google.android.gms.maps.GoogleMap.OnCameraChangeListener {
	    final TripDirectionsMapActivity activity;
	    final boolean smartRoute;

	    ZoomToRouteOnce(TripDirectionsMapActivity activity, boolean smartRoute) {
	        this.activity = activity;
	        this.smartRoute = smartRoute;
	    }

	    @Override
	    public final void onCameraChange(CameraPosition position) {
	        // The report is read from ReportHelper again at this moment; onCreate registers this
	        // listener only after checking that the report was present.
	        activity.zoomToRoute(
	                (smartRoute ? ReportHelper.getInstance().getAltRouteReport() : ReportHelper.getInstance().getRouteReport())
	                .getWaypoints());

	        activity.map.setOnCameraChangeListener((com.google.android.gms.maps.GoogleMap.OnCameraChangeListener) null);
	    }
	}

	/**
	 * Re-selects the current step once the route zoom finishes, so the camera then flies to that
	 * step at zoom 18. onCancel does nothing, so an interrupted zoom leaves the camera where it
	 * stopped, without focusing the step.
	 */
	static final class SelectStepAfterZoom implements com.google.android.gms.maps.GoogleMap.CancelableCallback {
	    final TripDirectionsMapActivity activity;

	    SelectStepAfterZoom(TripDirectionsMapActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public final void onFinish() {
	        // When the camera reaches the route, select the current maneuver
	        activity.selectManeuver(activity.selectedManeuver);
	    }

	    @Override
	    public final void onCancel() {}
	}

	/**
	 * Registered so markers show no info window content. getInfoWindow inflates the no_info_window layout and
	 * getInfoContents returns null.
	 */
	static final class NoInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	    final TripDirectionsMapActivity activity;

	    NoInfoWindowAdapter(TripDirectionsMapActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public final View getInfoWindow(Marker marker) {
	        return activity.getLayoutInflater().inflate(Layouts.no_info_window, null);
	    }

	    @Override
	    public final View getInfoContents(Marker marker) {
	        return null;
	    }
	}

	/**
	 * Handles every marker tap. A maneuver tag selects the step at the snippet's index and is
	 * tracked, an incident tag opens its dialog, and markers with no title or another title do
	 * nothing.
	 */
	static final class MarkerTapListener implements com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {
	    final TripDirectionsMapActivity activity;

	    MarkerTapListener(TripDirectionsMapActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public final boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
	        // If there is a custom marker tag, select the maneuver or show the incident it stands for.
	        if (marker.getTitle() != null && !marker.getTitle().isEmpty()) {
	            if (marker.getTitle().contentEquals(TripDirectionsMapActivity.maneuverTag)) {
	                AnalyticsTracker.trackEvent(AnalyticsEvents.directionsMapCategory, AnalyticsEvents.markerSelectedAction);
	                activity.selectManeuver(Integer.parseInt(marker.getSnippet()));
	            }

	            if (marker.getTitle().contentEquals(TripDirectionsMapActivity.incidentTag))
	                activity.showIncidentDialog(marker);
	        }

	        // Returning true marks the tap as handled, so the map's default reaction of centering
	        // on the marker and opening an info window does not run.
	        return true;
	    }
	}

	/**
	 * Ad listener: onAdFailed swaps in the fallback image, while onAdLoaded only hides the spinner.
	 */
	static final class DirectionsAdListener implements AdViewListener {
	    final TripDirectionsMapActivity activity;

	    DirectionsAdListener(TripDirectionsMapActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public final void onAdFailed() { 
	        activity.showFailbackAd();
	    }

	    @Override
	    public final void onAdLoaded() {
	        activity.progressBar3.setVisibility(View.GONE);
	    }
	}

	/**
	 * Opens the fallback ad's URL from AppConfig in whatever app handles ACTION_VIEW for it. If
	 * parsing or starting the activity throws, for example when no app can handle the URL, the
	 * error is logged and the tap does nothing.
	 */
	static final class FallbackAdClick implements View.OnClickListener {
	    final TripDirectionsMapActivity activity;

	    FallbackAdClick(TripDirectionsMapActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public final void onClick(View v) {
	        try {
	            Intent defaultBrowserIntent = new Intent();
	            defaultBrowserIntent.setAction(Intent.ACTION_VIEW);
	            defaultBrowserIntent.setData(Uri.parse(AppConfig.getInstance().getString(AppConfig.failbackAdUrl)));
	            activity.startActivity(defaultBrowserIntent);

	        } catch (Exception e) {
	            TNLog.info("Unable to handle click through for failback ad");
	        }
	    }
	}
}
