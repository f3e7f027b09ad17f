/*
 * Shows a trip report for the route held in the ReportHelper singleton. The screen has a
 * non-interactive map with start and end pins, the basic route line, an optional alternative
 * ("smart") route line and traffic-coloured segments. Below it are pager cards for maneuvers,
 * videos, incidents and cameras, a weather card, and two ad slots that are created and destroyed
 * as they scroll into and out of view. onResume decides whether to redraw from the report already
 * held, fetch it by saved id, or fetch it from the basic route; the results go to listener objects
 * that are given this activity. routeType is the shared selection: showBasicRoute and
 * showSmartRoute set it, then updateRouteViews rebuilds the cards and restyles the lines for it.
 * spiceManager is started in onStart and asked to stop in onStop.
 */
package com.daltetec.lib.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.loopj.android.image.SmartImageView;
import com.daltetec.lib.AnimResources;
import com.daltetec.lib.ColorResources;
import com.daltetec.lib.Dimens;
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
import com.daltetec.lib.helpers.AnalyticsConfig;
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
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LinkGeomDTO;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;
import com.daltetec.lib.mytraffic.entity.TnWeatherDto;
import com.daltetec.lib.mytraffic.entity.User.Units;
import com.daltetec.lib.mytraffic.entity.WayPoint;
import com.daltetec.lib.requests.RouteManeuversCachedRequest;
import com.daltetec.lib.requests.RouteManeuversRequest;
import com.daltetec.lib.requests.RouteReportCachedRequest;
import com.daltetec.lib.requests.RouteReportRequest;
import com.daltetec.lib.requests.RouteReportSaveRequest;
import com.daltetec.lib.requests.RouteReportUpdateRequest;
import com.daltetec.lib.requests.RouteVideosRequest;
import com.daltetec.lib.requests.RouteWeatherRequest;
import com.daltetec.lib.requests.SmartRouteCacheLoader;
import com.daltetec.lib.requests.SmartRouteRequest;
import com.daltetec.lib.retry.NetworkRetryPolicy;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.flyout.HeaderActivity;
import com.daltetec.lib.ui.pager.CameraPagerAdapter;
import com.daltetec.lib.ui.pager.IncidentPagerAdapter;
import com.daltetec.lib.ui.pager.RouteStepPagerAdapter;
import com.daltetec.lib.ui.pager.VideoPagerAdapter;
import com.daltetec.lib.ui.tripreport.TripRouteFragment;
import com.daltetec.lib.widgets.FontFitTextView;
import com.daltetec.lib.widgets.ScrollViewListener;
import com.daltetec.lib.widgets.VerticalScrollWithChildViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TripReportActivity extends HeaderActivity implements ScrollViewListener {

	/**
	 * Title set on every high-priority incident marker that drawSmartRoute places; each marker's
	 * snippet holds its running index among those markers.
	 */
	private static String incidentMarkerTitle = "INCIDENT";

	VerticalScrollWithChildViewPager scrollView;
	LinearLayout scrollListLayout;

	private ImageButton maximizeButton;
	private TextView weatherCardTitle;
	private TextView maneuversCardTitle;
	private TextView incidentsCardTitle;
	private TextView videosCardTitle;
	private TextView camerasCardTitle;

	private RelativeLayout regularRouteLayout;
	private RelativeLayout smartRouteLayout;
	
	private FrameLayout topAdWrapper;
	private FrameLayout bottomAdWrapper;

	RelativeLayout maneuversWrapper;
	RelativeLayout videosWrapper;
	private RelativeLayout incidentsWrapper;
	private RelativeLayout camerasWrapper;
	RelativeLayout weatherWrapper;
	private LinearLayout weatherLayout;

	private ViewPager maneuversViewPager;
	private ViewPager videosViewPager;
	private ViewPager incidentsViewPager;
	private ViewPager camerasViewPager;
	
	ProgressBar maneuversProgress;
	ProgressBar videosProgress;
	ProgressBar weatherProgress;
	
	private TextView regularRouteTime;
	private TextView smartRouteTime;
	
	private TextView progressMessage;
	
	/**
	 * Which of the two routes the cards and map currently show; it starts at BasicRoute and only
	 * showBasicRoute and showSmartRoute change it.
	 */
	RouteType routeType = RouteType.BasicRoute;
	/**
	 * Status arrays as produced by RouteDisplayUtils.getRouteStatus. showProgressState treats
	 * index 3 equal to 1 as a closure and uses index 1 as the colour resource for the travel time;
	 * routeNameFragment receives the whole array through setFlags.
	 */
	int[] basicRouteStatus;
	int[] smartRouteStatus;

	private Button adjustRouteButton;
	private ImageView regularRouteIcon;
	protected Handler handler = new Handler();
	/**
	 * Runs every report, maneuver, video and weather request through TNSpiceService; its lifetime
	 * follows onStart and onStop.
	 */
	protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);
	
	private AdBannerView topAdView;
	private AdBannerView bottomAdView;

	private RouteStepPagerAdapter maneuversAdapter;
	private VideoPagerAdapter videosAdapter;
	private IncidentPagerAdapter incidentsAdapter;
	private CameraPagerAdapter camerasAdapter;
	
	private ImageView topAdFailbackImage;
	private ImageView bottomAdFailbackImage;
	ProgressBar topAdProgress;
	ProgressBar bottomAdProgress;
	/**
	 * Holds the GoogleMap taken from the map fragment in onCreate, not a fragment;
	 * zoomToRouteBounds skips its work while this is null.
	 */
	GoogleMap mapFragment;

	private TripRouteFragment routeNameFragment;

	private Marker startMarker;
	private Marker endMarker;
	private Polyline basicRoutePolyline, smartRoutePolyline;
	/**
	 * The single most severe incident of each route, as chosen by
	 * RouteDisplayUtils.getMostSevereIncident; shown by routeNameFragment and used by
	 * showProgressState to pick the icon beside the regular route time.
	 */
	IncidentExtended basicRouteIncidents, smartRouteIncidents;
	/**
	 * Coloured traffic segments drawn by addTrafficLinesToMap; each call removes the ones already
	 * on the map before drawing new ones.
	 */
	private List<Polyline> trafficPolylines = new ArrayList<Polyline>();
	/**
	 * Null whenever no incident markers are on the map; removeSmartRoutePolylines removes every
	 * marker in it and resets it to null.
	 */
	private List<Marker> incidentMarkers;
	
	/**
	 * Guards the weather flyout against being opened twice: the first tap on a weather column sets
	 * it, later taps are ignored, and onResume clears it when the activity is back in front.
	 */
	boolean mapClickedRecently = false;
	
	/**
	 * Only when ReportHelper's flag is set, evicts the cached smart route, videos and maneuvers
	 * for the current report, so the next request for this report cannot be answered from those
	 * entries. fetchTripReport calls it before a forced refresh, and finish calls it on the way
	 * out.
	 */
	final void clearCachesAfterAdjust() {
		TNLog.info("Removing Cache After Adjust");
		if(ReportHelper.getInstance().getFlag())
		{
		
			 final SmartRouteRequest smartRouteRequest = new SmartRouteRequest (ReportHelper.getInstance().getRouteReport());
			 // Built the same way requestSmartRoute builds its SmartRouteRequest, so the key
			 // matches the one used for the cached smart route.
			 spiceManager.removeDataFromCache(RouteReport.class, smartRouteRequest.getCacheKey());
			 
			 final RouteVideosRequest baseVideosRequest = new RouteVideosRequest(ReportHelper.getInstance().getRouteReport());
			 
			 // Smart-route videos are cached under a key made from the alternative request and the
			 // basic report (see updateRouteViews). Both that key and the plain videos key of the
			 // basic report are removed, but only when an alternative report exists.
			 if (ReportHelper.getInstance().getAltRouteReport() != null) {
				 final RouteVideosRequest smartVideosRequest = new RouteVideosRequest(ReportHelper.getInstance().getAltRouteReport());
				 spiceManager.removeDataFromCache(TnBlockVideos.class, smartVideosRequest.cacheKeyFor(ReportHelper.getInstance().getRouteReport()));
				 spiceManager.removeDataFromCache(TnBlockVideos.class, RouteVideosRequest.videosCacheKey(ReportHelper.getInstance().getRouteReport()));
			 }
			 
			 // handle null if the cache key does not exist
			if(baseVideosRequest.getCacheKey() == null) 
				spiceManager.removeDataFromCache(TnBlockVideos.class, "tripreport.basicroute.videos.temp");
			else 
				spiceManager.removeDataFromCache(TnBlockVideos.class, baseVideosRequest.getCacheKey());
			// The basic videos may also sit under a key without waypoints; that key is removed
			// only when the request supplies one.
			if(baseVideosRequest.getWaypointlessKey()!=null)
				spiceManager.removeDataFromCache(TnBlockVideos.class, baseVideosRequest.getWaypointlessKey());
			 
			 // Maneuvers are cached per report id and per value of the boolean argument, so both
			 // variants are cleared.
			 spiceManager.removeDataFromCache(RouteManeuvers.class, RouteManeuversRequest.routeManeuversCacheKey(ReportHelper.getInstance().getRouteReport().getId(), false));
			 spiceManager.removeDataFromCache(RouteManeuvers.class, RouteManeuversRequest.routeManeuversCacheKey(ReportHelper.getInstance().getRouteReport().getId(), true));
		}
	}
	
	/**
	 * Sets up the back button, title, save/update button and refresh button. Button rule: a
	 * positive count with the flag set gives "update"; a non-zero count with the flag clear hides
	 * the button; anything else gives "save". Worked cases: count 42 and flag set gives update;
	 * count 42 and flag clear gives hidden; count null or 0 gives save; count -1 and flag set
	 * gives save.
	 */
	final void setupActionBar() {
		showBackButtonDefault();
		setTitleResource(StringResources.title_activity_trip_report);
		
		int showButton = 1;
		int buttonText = StringResources.save;
		
		if (ReportHelper.getInstance().getCount() != null && ReportHelper.getInstance().getCount() > 0 && ReportHelper.getInstance().getFlag()) {
			showButton = 1;
			buttonText = StringResources.update;
		}
		else if (ReportHelper.getInstance().getCount() != null && ReportHelper.getInstance().getCount() != 0 && !ReportHelper.getInstance().getFlag()) {
			showButton = 0;
			buttonText = StringResources.save;
			
		}

		if (showButton!=0){
			showRightButton(buttonText , new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The count is read again at click time rather than captured, so the action
					// follows whatever count ReportHelper holds when the button is pressed.
					if (ReportHelper.getInstance().getCount() != null && ReportHelper.getInstance().getCount() > 0) {
						updateRoute();
					}
					else {
						saveRoute();
					}
				}
			});
		}
		else
			hideRightButton();
		
		// A refresh with force false may first ask the user to confirm when the flag is set; see
		// fetchTripReport.
		showRefreshButton(new OnClickListener() {
			@Override
			public void onClick(View view) {

				AnalyticsTracker
						.trackPage(AnalyticsEvents.refreshTripReportPage);
				fetchTripReport(false);
			}
		});
	}
	
	/**
	 * Runs when a trip report, save or update request has finished. Stops the refresh spinner,
	 * enables the right button again (save and update disable it while they run) and redraws the
	 * action bar for the current count and flag. The loading overlay is left to the caller.
	 */
	final void refreshTripViews() {
		stopRefreshAnimation();
		enableRightButton();
		setupActionBar();
	}
	
	/**
	 * Removes any smart line and incident markers first, so a stale alternative is never shown
	 * while a new one loads. When the basic report says a smart call is available, it shows the
	 * "checking" state and runs SmartRouteCacheLoader with NetworkRetryPolicy. Otherwise it shows
	 * the recommended-route message and makes no request.
	 */
	final void requestSmartRoute() {
		removeSmartRoutePolylines();
		
		//Check if we have a smart route available
		if (ReportHelper.getInstance().getRouteReport().isSmrtCallAvailable()) {
			TNLog.info("---------------- SMART ROUTE AVAILABLE ------------");
			showProgressState(TripReportMode.Checking);
			
			SmartRouteRequest smartRouteRequest = new SmartRouteRequest(ReportHelper.getInstance().getRouteReport());
			// Priority 0 is also used for the report and maneuver requests; videos and weather use
			// 50.
			smartRouteRequest.setPriority(0);
			SmartRouteCacheLoader smartRouteLoader = new SmartRouteCacheLoader(smartRouteRequest);
			smartRouteLoader.setRetryPolicy(new NetworkRetryPolicy());
			smartRouteLoader.setPriority(0);
			spiceManager.execute(smartRouteLoader, new CreateSmartRouteRequestListener(this));
		}
		else {
			TNLog.info("---------------- NO SMART ROUTE AVAILABLE ------------");
			showProgressState(TripReportMode.Recommended);
		}
	}	

	/**
	 * Rebuilds everything that depends on routeType: the route name fragment, the incidents and
	 * cameras pagers (built directly from the selected report), and the line styling and traffic
	 * segments. For maneuvers and videos it only clears the pager, shows a spinner and starts a
	 * request whose listener receives this activity; updateManeuvers and updateVideos build those
	 * pagers.
	 */
	private void updateRouteViews() {
		if (routeType == RouteType.SmartRoute) {
			routeNameFragment.setIncident(smartRouteIncidents);
			routeNameFragment.setFlags(smartRouteStatus);
		} else if (routeType == RouteType.BasicRoute) {
			routeNameFragment.setIncident(basicRouteIncidents);
			routeNameFragment.setFlags(basicRouteStatus);
		}
		routeNameFragment.showRoute(routeType);
		// The incidents card is hidden when the selected route's report is missing or has no
		// incidents. For example, with SmartRoute selected and the alternative report's incident
		// list empty, the card is hidden even if the basic route has incidents.
		if ((routeType == RouteType.BasicRoute && (ReportHelper.getInstance().getRouteReport() == null ||
				ReportHelper.getInstance().getRouteReport().getIncidents() == null || 
				ReportHelper.getInstance().getRouteReport().getIncidents().size() == 0)) ||
				(routeType == RouteType.SmartRoute && (ReportHelper.getInstance().getAltRouteReport() == null ||
				ReportHelper.getInstance().getAltRouteReport().getIncidents() == null ||
				ReportHelper.getInstance().getAltRouteReport().getIncidents().size() == 0))) {
			
			incidentsWrapper.setVisibility(View.GONE);
		} else {
			
			if(incidentsAdapter != null)
			{
				incidentsAdapter = null;
			}
			// A new adapter over the selected report's incidents replaces the previous one on
			// every call.
			if(routeType == RouteType.BasicRoute)
			incidentsAdapter = new IncidentPagerAdapter(this, getSupportFragmentManager(), ReportHelper.getInstance().getRouteReport().getIncidents(), incidentsViewPager);
			else
				incidentsAdapter = new IncidentPagerAdapter(this, getSupportFragmentManager(), ReportHelper.getInstance().getAltRouteReport().getIncidents(), incidentsViewPager);
			incidentsViewPager.setAdapter(incidentsAdapter);
			incidentsViewPager.setOnPageChangeListener(incidentsAdapter);
			// Keeps up to three pages on each side of the current page alive.
			incidentsViewPager.setOffscreenPageLimit(3);

			Resources resources = getResources();
			// The negative margin equal to the row's right padding pulls each page left by that
			// many pixels, so neighbouring pages overlap. For example, a 24px padding gives a -24
			// margin.
			int pagerOverlap = resources.getDimensionPixelSize(Dimens.tripreport_incident_row_padding_right) * -1;
			incidentsViewPager.setPageMargin(pagerOverlap);

			incidentsWrapper.setVisibility(View.VISIBLE);
			AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.tripReportCategory, AnalyticsEvents.incidentsCardAction, AnalyticsEvents.incidentsCardLabel);
		}
		if (routeType == RouteType.SmartRoute) {
			
			maneuversWrapper.setVisibility(View.VISIBLE);
			maneuversProgress.setVisibility(View.VISIBLE);
			maneuversViewPager.setAdapter(null);
			// Smart-route maneuvers are requested with the alternative report together with the
			// basic report's id, and are answered to the smart-route listener.
			RouteManeuversRequest maneuversRequest = new RouteManeuversRequest(ReportHelper.getInstance().getAltRouteReport(), ReportHelper.getInstance().getRouteReport().getId());
			maneuversRequest.setPriority(0);
			RouteManeuversCachedRequest spiceRequest = new RouteManeuversCachedRequest(maneuversRequest);
			spiceRequest.setPriority(0);
			spiceManager.execute(spiceRequest, new SmartRouteManeuversRequestListener(this));
			
			videosWrapper.setVisibility(View.VISIBLE);
			videosProgress.setVisibility(View.VISIBLE);
			videosViewPager.setAdapter(null);
			RouteVideosRequest videosRequest = new RouteVideosRequest(ReportHelper.getInstance().getAltRouteReport());
			videosRequest.setPriority(50);
			// Videos use an explicit cache key from cacheKeyFor(basic report) and the expiry
			// tripreportBlockvideosCacheDuration from AppConfig; clearCachesAfterAdjust removes
			// the same key. The card is hidden straight after when the alternative report has no
			// block ids, though the request has already been issued.
			spiceManager.execute(	videosRequest, 
							videosRequest.cacheKeyFor(ReportHelper.getInstance().getRouteReport()), 
							AppConfig.getInstance().getLong(AppConfig.tripreportBlockvideosCacheDuration), 							
							new SmartRouteVideosRequestListener(this));
			// hide videos in case of null
			if (ReportHelper.getInstance().getAltRouteReport().getBlockIds() == null || ReportHelper.getInstance().getAltRouteReport().getBlockIds().size() == 0)
				videosWrapper.setVisibility(View.GONE);
			
			// The basic line is drawn in the deselected colour at z-index 100 so it sits under the
			// selected smart line.
			if(basicRoutePolyline != null)
			{
				basicRoutePolyline.setColor(getResources().getColor(ColorResources.route_polyline_deselected));
				basicRoutePolyline.setZIndex(100.0F);
			}
			// smartRoutePolyline is used without a null check. drawSmartRoute must already have
			// run, which updateMapAndWeather and CreateSmartRouteRequestListener do before
			// calling showSmartRoute. The selected line gets 150 and the other gets 100.
			smartRoutePolyline.setColor(getResources().getColor(ColorResources.route_polyline_selected));
			smartRoutePolyline.setZIndex(150.0F);
			// Traffic colours are drawn only for the selected route's links; addTrafficLinesToMap
			// first removes the segments of the other route.
			addTrafficLinesToMap(ReportHelper.getInstance().getAltRouteReport().getLinks());
		} else{
			
			maneuversWrapper.setVisibility(View.VISIBLE);
			maneuversProgress.setVisibility(View.VISIBLE);
			maneuversViewPager.setAdapter(null);
			RouteManeuversRequest maneuversRequest = new RouteManeuversRequest(ReportHelper.getInstance().getRouteReport());
			maneuversRequest.setPriority(0);
			RouteManeuversCachedRequest spiceRequest = new RouteManeuversCachedRequest(maneuversRequest);
			spiceRequest.setPriority(0);
			spiceManager.execute(spiceRequest, new BasicManeuversRequestListener(this));
			
			videosWrapper.setVisibility(View.VISIBLE);
			videosProgress.setVisibility(View.VISIBLE);
			videosViewPager.setAdapter(null);
			// Basic-route videos use the request's own cache key. When it has none, the fixed
			// temporary key from getTempVideosKey is used instead; clearCachesAfterAdjust handles
			// the same null case by removing a fixed key.
			RouteVideosRequest videosRequest = new RouteVideosRequest(ReportHelper.getInstance().getRouteReport());
			videosRequest.setPriority(50);
			
			// handle null if the cache key does not exist
			if(videosRequest.getCacheKey() == null)
			{
				spiceManager.execute(videosRequest, 
								RouteVideosRequest.getTempVideosKey(), 
								AppConfig.getInstance().getLong(AppConfig.tripreportBlockvideosCacheDuration), 
								new BasicVideosRequestListener(this));
			}
			else
			{
				spiceManager.execute(videosRequest, 
								videosRequest.getCacheKey(), 
								AppConfig.getInstance().getLong(AppConfig.tripreportBlockvideosCacheDuration), 
								new BasicVideosRequestListener(this));
			}
				
			if (ReportHelper.getInstance().getRouteReport().getBlockIds() == null || ReportHelper.getInstance().getRouteReport().getBlockIds().size() == 0)
				videosWrapper.setVisibility(View.GONE);
			
			// Mirror of the smart branch: the smart line, when present, is deselected at 100 and
			// the basic line is selected at 150.
			if(smartRoutePolyline != null)
			{
				smartRoutePolyline.setColor(getResources().getColor(ColorResources.route_polyline_deselected));
				smartRoutePolyline.setZIndex(100.0F);
			}
			basicRoutePolyline.setColor(getResources().getColor(ColorResources.route_polyline_selected));
			basicRoutePolyline.setZIndex(150.0F);
			addTrafficLinesToMap(ReportHelper.getInstance().getRouteReport().getLinks());
		}
		// The cameras card follows the same rule as incidents: it is hidden when the selected
		// report is missing or has no cameras.
		if ((routeType == RouteType.BasicRoute &&
				(ReportHelper.getInstance().getRouteReport() == null ||
						ReportHelper.getInstance().getRouteReport().getCameras() == null || 
						ReportHelper.getInstance()
								.getRouteReport().getCameras().size() == 0))
				||
				(routeType == RouteType.SmartRoute && (ReportHelper.getInstance().getAltRouteReport() == null ||
				ReportHelper.getInstance().getAltRouteReport().getCameras() == null ||
				ReportHelper.getInstance().getAltRouteReport().getCameras().size() == 0))) {
			
			camerasWrapper.setVisibility(View.GONE);
		}
		else
		{
			if(camerasAdapter != null)
			{
				camerasAdapter = null;
			}
			if(routeType == RouteType.BasicRoute)
				camerasAdapter = new CameraPagerAdapter(this, getSupportFragmentManager(), ReportHelper.getInstance().getRouteReport().getCameras());
			else
				camerasAdapter = new CameraPagerAdapter(this, getSupportFragmentManager(), ReportHelper.getInstance().getAltRouteReport().getCameras());
			camerasViewPager.setAdapter(camerasAdapter);
			camerasAdapter.notifyDataSetChanged();
			camerasViewPager.setOnPageChangeListener(camerasAdapter);
			camerasViewPager.setOffscreenPageLimit(3);
			
			 // 70dp is converted to pixels and negated so camera pages overlap. At a display
			 // density of 2.0, 70dp becomes 140px and the page margin is -140.
			 float dpValue = 70; // margin in dips
			 DisplayMetrics d = getResources().getDisplayMetrics();
			 float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, d);
			 camerasViewPager.setPageMargin(Math.round(px * -1));
			 
			camerasWrapper.setVisibility(View.VISIBLE);
			
		}
		
	}
	
	/**
	 * Creates an ad in a slot when its wrapper is at least partly on screen, and destroys it once
	 * the wrapper scrolls fully away. At most one ad view exists per slot, and off-screen slots
	 * hold none. It runs on every scroll change and once after the first layout.
	 */
	final void updateAdVisibility() {
		// Update ad visibility
		Rect topWrapperVisibilityRect = new Rect();
		
		// getLocalVisibleRect overwrites the rectangle with the wrapper's visible part and returns
		// whether any part is visible. The hit rect only supplies a reusable object, and the same
		// object serves the bottom check.
		scrollView.getHitRect(topWrapperVisibilityRect);
		if (topAdWrapper.getLocalVisibleRect(topWrapperVisibilityRect)) {
			TNLog.info("tripReportTopAdWrapper is visible in scroll");

			// An ad is built only when none exists, so repeated scroll events while the slot is
			// visible do not reload it.
			if (topAdView == null) {
				topAdView = new AdBannerView(this, AdUnits.adUnitPath(AdUnits.myTrips));
				topAdView.setId(ViewIds.tnAdViewTripReportTop);
				topAdView.setLoadAnimationResource(AnimResources.fade_in);
				topAdView.setTNAdListener(new AdViewListener() {
					
					@Override
					public void onAdFailed() {
						showTopAdFailback();
					}
					
					@Override
					public void onAdLoaded() {
						topAdProgress.setVisibility(View.GONE);
					}
				});
				
				// setupAd receives the best last known location, or null when LocationHelper has
				// none.
				if(LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null)
					topAdView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
				else
					topAdView.setupAd(null);
				// The wrapper is emptied first, which also drops a failback image from an earlier
				// ad. A centred 30dp spinner then goes in under the ad; onAdLoaded hides it and
				// showTopAdFailback hides it too. At density 2.0 the spinner is 60px square; the
				// int cast truncates fractions.
				topAdWrapper.removeAllViews();
				
				topAdProgress = new ProgressBar(this);
				int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
				topAdProgress.setLayoutParams(new FrameLayout.LayoutParams(px, px, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
				topAdWrapper.addView(topAdProgress);
				
				topAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
				topAdWrapper.addView(topAdView);
				topAdView.setVisibility(View.VISIBLE);
			}
		} else if (topAdView != null) {
			// The ad is destroyed, the wrapper emptied and the related references dropped, so the
			// next appearance builds everything anew. If destroy throws, topAdView keeps its value
			// and destroy is tried again on a later scroll.
			try {
				// Kill the ad
				topAdView.destroy();
				topAdWrapper.removeAllViews();	
				topAdView = null;
				topAdFailbackImage = null;
				topAdProgress = null;
				
			} catch(Exception ex) {
				TNLog.info("Unable to destroy top ad");
			}
		}

		if (bottomAdWrapper.getLocalVisibleRect(topWrapperVisibilityRect)) {
			TNLog.info("tripReportBottomAdWrapper is visible in scroll");

			// Same lifecycle as the top slot, using the bottom wrapper, its own view id and its
			// own failback.
			if (bottomAdView == null) {
				bottomAdView = new AdBannerView(this, AdUnits.adUnitPath(AdUnits.myTrips));
				bottomAdView.setId(ViewIds.tnAdViewTripReportBottom);
				bottomAdView.setLoadAnimationResource(AnimResources.fade_in);
				bottomAdView.setTNAdListener(new AdViewListener() {
					
					@Override
					public void onAdFailed() {
						showBottomAdFailback();						
					}
					
					@Override
					public void onAdLoaded() {
						bottomAdProgress.setVisibility(View.GONE);
						
					}
				});
				
				if(LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null)
					bottomAdView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
				else
					bottomAdView.setupAd(null);
				
				bottomAdWrapper.removeAllViews();
				
				bottomAdProgress = new ProgressBar(this);
				int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
				bottomAdProgress.setLayoutParams(new FrameLayout.LayoutParams(px, px, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
				bottomAdWrapper.addView(bottomAdProgress);
				
				
				bottomAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
				bottomAdWrapper.addView(bottomAdView);				
				bottomAdView.setVisibility(View.VISIBLE);
			}
		} else if (bottomAdView != null) {
			try {
				bottomAdView.destroy();
				bottomAdWrapper.removeAllViews();
				bottomAdView = null;
				bottomAdProgress = null;
				bottomAdFailbackImage = null;
				
			} catch(Exception ex) {
				TNLog.info("Unable to destroy bottom ad");
			}

		}
	}
	
	/**
	 * Fits the camera to every point of the basic report's links with 50px padding. The builder
	 * throws when no points were included, and the bounds-with-padding camera update throws while
	 * the map has no size yet. The catch logs both cases, and the one-shot camera listener set in
	 * onCreate calls this again once the map exists.
	 */
	final void zoomToRouteBounds() {
		try {
			if (mapFragment != null) {
				
				// Zoom to route bounds
				final LatLngBounds.Builder builder = new LatLngBounds.Builder();
				
				for (LatLng latLng : RouteDisplayUtils.getRoutePoints(ReportHelper.getInstance().getRouteReport().getLinks())) {
					builder.include(latLng);
				}
	
	
				final LatLngBounds bounds = builder.build();
				if (bounds!=null)
					mapFragment.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, 50));
			}
		} catch (Exception ex) {
			TNLog.info("Map dose not have a size yet");
		}
		
		
	}
	
	/**
	 * Expects the alternative report and the map to be present. Replaces the smart line with a
	 * 12px line in the selected colour over the alternative report's links. When the basic
	 * report's smart route flag reports barriers, it also pins every high-priority incident of the
	 * basic report.
	 */
	final void drawSmartRoute() {

		removeSmartRoutePolylines();
		//Get Line from Route Report
		final List<LinkGeomDTO> links = ReportHelper.getInstance().getAltRouteReport().getLinks();
		//Set Options and draw
		final PolylineOptions polylineOptions = RouteDisplayUtils.toPolylineOptions(links);
		polylineOptions.color(getResources().getColor(ColorResources.route_polyline_selected));
		polylineOptions.width(12.0F);
		smartRoutePolyline = mapFragment.addPolyline(polylineOptions);
		
		// The flag is compared case-insensitively and both the singular and plural spellings
		// count.
		if(ReportHelper.getInstance().getRouteReport().getSmrtRouteFlag().equalsIgnoreCase("HAS_BARRIERS") || ReportHelper.getInstance().getRouteReport().getSmrtRouteFlag().equalsIgnoreCase("HAS_BARRIER")) {
		
			if (ReportHelper.getInstance().getRouteReport().getIncidents() != null && ReportHelper.getInstance().getRouteReport().getIncidents().size() > 0) {
				incidentMarkers = new ArrayList<Marker>();
				int count = 0;
			
				// Only high-priority incidents raise count, so for incidents [low, high, high] the
				// two markers get snippets "0" and "1".
				for (IncidentExtended incident : ReportHelper.getInstance().getRouteReport().getIncidents()) {
					if (IncidentHelper.isHighPriority(incident)) {
						IncidentSeverity severityLevel = IncidentHelper.getSeverityLevel(incident.getSeverity());
						incidentMarkers.add(mapFragment.addMarker(new MarkerOptions()
						.position(new LatLng(incident.getLocation().getLatitude(), incident.getLocation().getLongitude()))
						.title(incidentMarkerTitle)
						.snippet(String.valueOf(count))
						.icon(BitmapDescriptorFactory.fromResource(IncidentHelper.getMapPinIcon(incident.getType(), severityLevel, incident.getIsUserReported())))));
					
					
						count++;
					}
				}
			}
		}
	}
	
	/**
	 * Draws traffic colour along a route by merging consecutive links into one polyline until the
	 * colour changes. Codes 1, 2 and 3 map to green, orange and red; any other code leaves that
	 * segment undrawn. Each drawn segment is 12px wide and gets a rising z-index from 160, above
	 * both route lines at 100 and 150.
	 */
	private void addTrafficLinesToMap(List<LinkGeomDTO> links) {
		TNLog.info("addTrafficLinesToMap");
		
        if (trafficPolylines != null && trafficPolylines.size() > 0) {
            for (Polyline polyline : trafficPolylines) {
                polyline.remove();
            }
        }
        
        boolean newRoute = true;
        PolylineOptions polylineOptions=null;
        int numberOfCoordinates = 0;
        int count2 = 0;
        int counter=160;
        // A new PolylineOptions is started only after the previous segment was closed, so links of
        // one colour accumulate into the same line.
        for(LinkGeomDTO link : links) {
        	if(newRoute){
        		polylineOptions = new PolylineOptions();
        	}
        	
        	List<com.daltetec.lib.mytraffic.entity.LatLng> geometries=link.getGeometry();
        	for (com.daltetec.lib.mytraffic.entity.LatLng geometry : geometries) {	
        		polylineOptions.add(new LatLng(geometry.getLatitude(), geometry.getLongitude() ));
        	}
        	// Colour comparison is done only while the next link is not the last one, and
        	// otherwise the segment is closed. Tracing colours [1,1,1]: link 0 matches link 1 and
        	// continues; at link 1, index+1 = 2 is not below 2, so links 0 and 1 are drawn
        	// together and link 2 is drawn on its own.
        	if(count2 + 1 < links.size() - 1) {
	        	if(link.getColor() != links.get(count2 + 1).getColor()) {
	        		newRoute = true;

	        		// On a colour change, the first min(size, 5) points of the next link are
	        		// appended so adjacent segments overlap instead of leaving a gap. The break
	        		// comes after the add, so a cap of 4 yields 5 points. A next link of size 1
	        		// gives 0 and adds one point; an empty one adds nothing.
	        		numberOfCoordinates = links.get(count2 + 1).getGeometry().size()-1;
	        		if(numberOfCoordinates > 4) {
	        			numberOfCoordinates = 4;
	        		}
	        		int count3 = 0;
	        		 geometries = links.get(count2 + 1).getGeometry();
	        		for (com.daltetec.lib.mytraffic.entity.LatLng geometry :geometries) {	
                		polylineOptions.add(new LatLng(geometry.getLatitude(), geometry.getLongitude() ));
                		if (count3 == numberOfCoordinates) {
                			break;
                		}
	                	count3++;
                	}
	        	
	        	}
	        	else{
	        		newRoute = false;
	        	}
        	}
        	else{
        		newRoute = true;
        	}
        	if(newRoute){
        		polylineOptions.width(12.0F);
        		// counter rises for every closed segment, including ones with an unknown colour
        		// that are not drawn, so each new segment stacks above the previous one.
        		polylineOptions.zIndex(counter++);
        		switch (link.getColor()) {
				case 1:
					polylineOptions.color(getResources().getColor(ColorResources.traffic_green));
					trafficPolylines.add(mapFragment.addPolyline(polylineOptions));
					break;
				case 2:
					polylineOptions.color(getResources().getColor(ColorResources.traffic_orange));
					trafficPolylines.add(mapFragment.addPolyline(polylineOptions));
					break;
				case 3:
					polylineOptions.color(getResources().getColor(ColorResources.traffic_red));
					trafficPolylines.add(mapFragment.addPolyline(polylineOptions));
					break;
				default:
					break;
				
				}
        	}
        	count2 = count2 + 1;
        }
	}

	/**
	 * Switches the bar above the map between three states. Checking shows a spinner with the
	 * checking text. Recommended shows the logo with the recommended-route text. SmartRoute hides
	 * that bar and shows both route tabs with their travel times. SmartRoute mode needs the
	 * alternative report and both status arrays to be set. Views are looked up on each call.
	 */
	protected final void showProgressState(TripReportMode mode) {
		TextView progressMessage = (TextView)findViewById(ViewIds.textViewProgressMessage);
		ProgressBar progressBar = (ProgressBar)findViewById(ViewIds.progressBarSmartRoute);
		ImageView logo = (ImageView)findViewById(ViewIds.imageViewLogo);
		LinearLayout progressStateBar = (LinearLayout)findViewById(ViewIds.linearLayoutProgressMessageWrapper);
		LinearLayout twoRoutesBar = (LinearLayout)findViewById(ViewIds.linearTabsWrapper);

		if (mode == TripReportMode.Checking) {
			progressStateBar.setVisibility(View.VISIBLE);
			progressMessage.setText(StringResources.trip_report_checking);
			progressBar.setVisibility(View.VISIBLE);
			logo.setVisibility(View.GONE);
			twoRoutesBar.setVisibility(View.GONE);
		} else if (mode == TripReportMode.Recommended) {
			progressStateBar.setVisibility(View.VISIBLE);
			progressMessage.setText(StringResources.trip_report_recommended_route);		
			progressBar.setVisibility(View.GONE);			
			logo.setVisibility(View.VISIBLE);
			twoRoutesBar.setVisibility(View.GONE);
		} else if (mode == TripReportMode.SmartRoute) {

			RouteReport basicRoute = ReportHelper.getInstance().getRouteReport();
        	// Travel times are converted from milliseconds to whole minutes by GeoUtils, then
        	// formatted by RouteDisplayUtils with the localised minute and hour unit strings.
        	int smartTravelTimeInM = GeoUtils.millisToMinutes(ReportHelper.getInstance().getAltRouteReport().getCurrentTravelTime());
        	int regularTravelTimeInM = GeoUtils.millisToMinutes(basicRoute.getCurrentTravelTime());
        	String smartTravelTime = RouteDisplayUtils.formatTravelTime(smartTravelTimeInM, getString(StringResources.unit_min), getString(StringResources.unit_h));
        	String regularTravelTime= RouteDisplayUtils.formatTravelTime(regularTravelTimeInM, getString(StringResources.unit_min), getString(StringResources.unit_h));
			
			progressStateBar.setVisibility(View.GONE);
			twoRoutesBar.setVisibility(View.VISIBLE);

        	// Flag Check
        	if (basicRouteStatus[3] == 1)
        		regularTravelTime = getString(StringResources.trip_report_closure);
        	
        	if (smartRouteStatus[3] == 1)
        		smartTravelTime = getString(StringResources.trip_report_closure);
        	
    		// Each time string, or the closure text that replaced it, is coloured over its full
    		// length with the colour resource held at index 1 of its route's status array.
    		SpannableString gsr = new SpannableString(regularTravelTime);
    		SpannableString smr = new SpannableString(smartTravelTime);
        	
        	gsr.setSpan(new ForegroundColorSpan(getResources()
					.getColor(basicRouteStatus[1])), 0, gsr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	smr.setSpan(new ForegroundColorSpan(getResources()
					.getColor(smartRouteStatus[1])), 0, smr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		
    		regularRouteTime.setText(gsr);
    		smartRouteTime.setText(smr);
    		
    		// Picks the icon beside the regular route time from the basic route's most severe
    		// incident. With no incident or severity 0 the icon is left untouched. A road closure
    		// below 9 shows the closure icon. Otherwise 1 to 8 shows red and 9 to 15 orange. For
    		// example, a road closure of severity 12 gets the orange icon, and severity 20 leaves
    		// the icon as it was. The icon is never hidden here.
    		ImageView deno=regularRouteIcon;
    		int sev=0;
    		String tpo=null;
    		if(basicRouteIncidents != null)
    		{
    			sev=basicRouteIncidents.getSeverity();
    			tpo=basicRouteIncidents.getType();
    		}
    		if (sev > 0) {
    			
    			if(tpo.equalsIgnoreCase("roadclosure") && sev < 9)
    			{
    				deno.setVisibility(View.VISIBLE);
    				deno.setImageDrawable(getResources()
    						.getDrawable(DrawableIds.road_closure));
    				
    			}
    			else if(sev <= 8)
    			{
    				deno.setVisibility(View.VISIBLE);
    				deno.setImageDrawable(getResources()
    						.getDrawable(DrawableIds.incident_red));
    				
    			}
    			else if(sev <= 15)
    			{
    				deno.setVisibility(View.VISIBLE);
    				deno.setImageDrawable(getResources()
    						.getDrawable(DrawableIds.incident_org));
    			}
    		}
		}
	}
		
	/**
	 * Does nothing without a basic report. With force false and the flag set, it asks the user
	 * first; Yes clears the adjusted caches and calls back with force true, and No only closes the
	 * dialog. Otherwise it starts the refresh spinner and requests the report through the cached
	 * request, handing the result to GetTripReportRequestListener.
	 */
	protected final void fetchTripReport(boolean force) {
		if (ReportHelper.getInstance().getRouteReport() != null) {
			if ((!force) && ReportHelper.getInstance().getFlag()) {
				new AlertDialog.Builder(this)
						.setMessage(getString(StringResources.tripreport_refresh_dialog_message))
						.setNegativeButton(getString(StringResources.no),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(StringResources.yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										clearCachesAfterAdjust();
										fetchTripReport(true);
									}
								}).create().show();
			} else {
				startRefreshAnimation();

				RouteReportRequest routeReportrequest = new RouteReportRequest(ReportHelper.getInstance().getRouteReport());
				routeReportrequest.setPriority(0);

				RouteReportCachedRequest spiceRequest = new RouteReportCachedRequest(
						routeReportrequest);
				spiceRequest.setPriority(0);

				spiceManager.execute(spiceRequest, new GetTripReportRequestListener(this));
			}
		}
	}

	/**
	 * The adjusted caches are also cleared when onCreate or onResume finish the activity for lack
	 * of data.
	 */
	@Override
		public void finish() {
			clearCachesAfterAdjust();
			super.finish();
		}

	/**
	 * Called by VerticalScrollWithChildViewPager on each scroll, so ad slots are re-evaluated as
	 * the cards move.
	 */
	@Override
		public final void onScrollChanged() {
			updateAdVisibility();
		}
	
	/**
	 * Redraws the map from the held reports. It applies the same save/update/hidden rule as
	 * setupActionBar, replaces the A and B pins and zooms to the route. It then replaces the basic
	 * line, draws the smart line when an alternative report exists and reapplies the current
	 * routeType. Finally it refreshes weather when the last fetch is too old. It needs at least
	 * one waypoint.
	 */
	protected final void updateMapAndWeather() {
		int showButton = 1;
		int saveOrUpdate = StringResources.save;
		
		if (ReportHelper.getInstance().getCount() != null && ReportHelper.getInstance().getCount() > 0 && ReportHelper.getInstance().getFlag()) {
			showButton = 1;
			saveOrUpdate = StringResources.update;
		} else if (ReportHelper.getInstance().getCount() != null && ReportHelper.getInstance().getCount() != 0 && !ReportHelper.getInstance().getFlag()) {
			showButton = 0;
			saveOrUpdate = StringResources.save;
		} else {
			showButton = 1;
			saveOrUpdate = StringResources.save;
		}
		
		if (showButton != 0){
			showRightButton(saveOrUpdate, new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (ReportHelper.getInstance().getCount() != null && ReportHelper.getInstance().getCount() > 0) {
						updateRoute();
					} else {
						saveRoute();
					}
				}
			});
		}
		else 
			hideRightButton();
		
		if(startMarker != null)
			startMarker.remove();
		if(endMarker != null)
			endMarker.remove();
		MarkerOptions startMarkerOpt = new MarkerOptions().draggable(false).icon(BitmapDescriptorFactory.fromResource(DrawableIds.ic_mappin_point_a_blue));
		MarkerOptions endMarkerOpt = new MarkerOptions().draggable(false).icon(BitmapDescriptorFactory.fromResource(DrawableIds.ic_mappin_point_b_blue));
		
		// The first waypoint gets pin A and the last gets pin B; with a single waypoint both pins
		// sit on the same spot.
		WayPoint startLatLng = ReportHelper.getInstance().getRouteReport().getWaypoints().get(0);
		WayPoint endLatLng = ReportHelper.getInstance().getRouteReport().getWaypoints().get(ReportHelper.getInstance().getRouteReport().getWaypoints().size() - 1);
		
		startMarkerOpt.position(new LatLng(startLatLng.getLatitude(), startLatLng.getLongitude()));
		endMarkerOpt.position(new LatLng(endLatLng.getLatitude(), endLatLng.getLongitude()));
		startMarker = mapFragment.addMarker(startMarkerOpt);
		endMarker = mapFragment.addMarker(endMarkerOpt);
		zoomToRouteBounds();
		
		//Add/Replace Basic Route Polyline to Map
		if (basicRoutePolyline != null) {
			basicRoutePolyline.remove();
			basicRoutePolyline = null;
		}

		//Get Line from Route Report
		final List<LinkGeomDTO> links = ReportHelper.getInstance().getRouteReport().getLinks();
		//Set Options and draw
		final PolylineOptions polylineOptions = RouteDisplayUtils.toPolylineOptions(links);
		polylineOptions.color(getResources().getColor(ColorResources.route_polyline_selected));
		polylineOptions.width(12.0F);
		basicRoutePolyline = mapFragment.addPolyline(polylineOptions);
				
		//Do we have smart route?
		if (ReportHelper.getInstance().getAltRouteReport() != null) {
			drawSmartRoute();
			// routeType survives a redraw, so a refresh while the smart tab is selected stays on
			// the smart route.
			if (routeType == RouteType.SmartRoute) {
				showSmartRoute();
			} else {
				showBasicRoute();
			}
		}
		else
		{
			// Without an alternative report, any earlier smart line and its markers are removed
			// and the basic route is forced.
			removeSmartRoutePolylines();
			showBasicRoute();
		}
		
		//Update Weather
		if (new Date().getTime() - ReportHelper.getInstance().getWeatherTime() > AppConfig.getInstance().getLong(AppConfig.tripreportWeatherCacheDuration)) {
			// Reached only when the last weather fetch is older than
			// tripreportWeatherCacheDuration. For example, with a 600000 ms duration and a fetch
			// 11 minutes ago, weather is requested again; with a fetch 5 minutes ago, the weather
			// card is left as it is.
			if (ReportHelper.getInstance().getRouteReport().getWeatherCodes() != null && ReportHelper.getInstance().getRouteReport().getWeatherCodes().size() > 0) {
							
				// INVISIBLE rather than GONE keeps the weather layout's space while the spinner
				// shows.
				weatherLayout.setVisibility(View.INVISIBLE);
				weatherWrapper.setVisibility(View.VISIBLE);
				weatherProgress.setVisibility(View.VISIBLE);
						
				RouteWeatherRequest request = new RouteWeatherRequest(ReportHelper.getInstance().getRouteReport());
				request.setPriority(50);
				spiceManager.execute(	request, 
								request.getCacheKey(), 
								AppConfig.getInstance().getLong(AppConfig.tripreportWeatherCacheDuration), 
								new GetWeatherForRouteRequestListener(this));
			} else {
				weatherProgress.setVisibility(View.GONE);
				weatherWrapper.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Selects the basic tab, shows the adjust-route button (offered only for the basic route) and
	 * rebuilds the cards for it.
	 */
	protected final void showBasicRoute() {
		smartRouteLayout.setSelected(false);
		regularRouteLayout.setSelected(true);
		routeType = RouteType.BasicRoute;
		adjustRouteButton.setVisibility(View.VISIBLE);
		updateRouteViews();
	}

	/**
	 * Selects the smart tab, hides the adjust-route button and rebuilds the cards for the
	 * alternative report.
	 */
	protected final void showSmartRoute() {
		smartRouteLayout.setSelected(true);
		regularRouteLayout.setSelected(false);
		routeType = RouteType.SmartRoute;
		adjustRouteButton.setVisibility(View.GONE);
		updateRouteViews();
	}
	
	/**
	 * Replaces the top spinner with a fading-in failback image that opens the failbackAdUrl from
	 * AppConfig in an ACTION_VIEW intent. A failure to start that intent, such as no app to handle
	 * it, is logged. It relies on topAdProgress having been created by updateAdVisibility.
	 */
	protected final void showTopAdFailback() {
		topAdProgress.setVisibility(View.GONE);
		topAdFailbackImage = new ImageView(this);
		Animation fadeInAnimation =  AnimationUtils.loadAnimation(this, AnimResources.fade_in);
		
		topAdFailbackImage.setImageResource(DrawableIds.failback_ad);
		topAdFailbackImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
		topAdWrapper.addView(topAdFailbackImage);
		topAdFailbackImage.startAnimation(fadeInAnimation);
		
		topAdFailbackImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent clickthroughIntent;
				try {
					clickthroughIntent = new Intent();
					clickthroughIntent.setAction(Intent.ACTION_VIEW);
					clickthroughIntent.setData(Uri.parse(AppConfig.getInstance().getString(AppConfig.failbackAdUrl)));
					startActivity(clickthroughIntent);

				} catch (Exception ex) {
					TNLog.info("Unable to handle click through for failback ad");
				}
			}
		});
	}
	
	/**
	 * Bottom-slot counterpart of showTopAdFailback, with the same click-through and the same
	 * logging on failure.
	 */
	protected final void showBottomAdFailback() {
		bottomAdProgress.setVisibility(View.GONE);
		bottomAdFailbackImage = new ImageView(this);
		Animation fadeInAnimation =  AnimationUtils.loadAnimation(this, AnimResources.fade_in);
		
		bottomAdFailbackImage.setImageResource(DrawableIds.failback_ad);
		bottomAdFailbackImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
		bottomAdWrapper.addView(bottomAdFailbackImage);
		bottomAdFailbackImage.startAnimation(fadeInAnimation);
		bottomAdFailbackImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent clickthroughIntent;
				try {
					clickthroughIntent = new Intent();
					clickthroughIntent.setAction(Intent.ACTION_VIEW);
					clickthroughIntent.setData(Uri.parse(AppConfig.getInstance().getString(AppConfig.failbackAdUrl)));
					startActivity(clickthroughIntent);
				} catch (Exception e) {
					TNLog.info("Unable to handle click through for failback ad");
				}
			}
			});
	}

	/**
	 * Rebuilds the weather card from the weather held in ReportHelper, one equal-width column per
	 * city, then inserts a separator. The icon URL is built from the observation's icon code and
	 * the screen density. The temperature unit follows the logged-in user's unit setting; without
	 * a login, Fahrenheit is used when the country code is empty and Celsius otherwise.
	 */
	protected final void populateWeather(){
	weatherLayout.removeAllViews();
	weatherLayout.setVisibility(View.VISIBLE);
	
	// Set Image Density
	DisplayMetrics metrics = getResources().getDisplayMetrics();
	int density = metrics.densityDpi;
	
	final List<TnWeatherDto> weathers=ReportHelper.getInstance().getWeather().getWeather();
	
	for (TnWeatherDto weather : weathers) {
		ViewGroup weatherColumn = (ViewGroup) getLayoutInflater().inflate(Layouts.city_weather_column, null);
		// Image
		SmartImageView weatherIcon = (SmartImageView) weatherColumn	.findViewById(ViewIds.imageViewWeatherIcon);

		// A failure to build or load the icon URL is logged and the column is still added without
		// an icon.
		try {
			weatherIcon.setImageUrl(TileUrlBuilder.buildTileUrl(weather.getObservation().getIcon(),	density, false));
		} catch (final Exception ex) {
			TNLog.info("Unable to download weather image");
		}

		TextView cityName = (TextView) weatherColumn.findViewById(ViewIds.textViewCityName);
		TextView weatherDescription = (TextView) weatherColumn.findViewById(ViewIds.textViewWeatherDescription);
		FontFitTextView temperature = (FontFitTextView) weatherColumn.findViewById(ViewIds.textViewTemprature);
		cityName.setTypeface(boldFont);
		temperature.setTypeface(mediumFont);
		weatherDescription.setTypeface(mediumFont);
		// City name
		cityName.setText(weather.getObservation().getNameEn());

		// Weather condition
		weatherDescription.setText(weather.getObservation().getIconCaption());

		// Temperature
		if (UserSession.getInstance().isLoggedIn()) {
			// The user's unit is compared with the imperial enum name as a string, so any other
			// value, including metric, shows Celsius.
			if (UserSession.getInstance().getAuthToken().getUser().getUnit().equals(Units.imperial.name())) {
				temperature.setText(String.valueOf(weather.getObservation().getTemperatureFarenheit()) + getString(StringResources.unit_fahrenheit));
			} else
				temperature.setText(String.valueOf(weather.getObservation().getTemperatureCelsius()) + getString(StringResources.unit_celsius));
		} else if (CountryCodeChecker.isCountryCodeEmpty()) {
			temperature.setText(String.valueOf(weather.getObservation().getTemperatureFarenheit()) + getString(StringResources.unit_fahrenheit));
		} else {
			temperature.setText(String.valueOf(weather.getObservation().getTemperatureCelsius()) + getString(StringResources.unit_celsius));
		}

		// Set Tag (City Code)
		weatherColumn.setTag(weather.getCityCode());
		// Set OnClickListener
		weatherColumn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			if(!mapClickedRecently){
				 mapClickedRecently = true;
				AnalyticsTracker.trackEvent(
								AnalyticsEvents.tripReportCategory,
								AnalyticsEvents.weatherCityAction);
				// The flyout is started with the city code in an extra, and slides up with no exit
				// animation for this screen.
				Intent myIntent = new Intent (TripReportActivity.this, TWNInterstitialFlyOutActivity.class);
				myIntent.putExtra (
						"com.daltetec.lib.ui.TWNInterstitialFlyOutActivity.citycode",
						(String)view.getTag());
				startActivity (myIntent);
				TripReportActivity.this.overridePendingTransition(
						AnimResources.flyout_slide_up, 0);
			}
			}
		});
		
		// Finally
		weatherColumn.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// Width 0 with weight 1 gives every column an equal share of the row.
		weatherLayout.addView(weatherColumn);
		
		}
		
		// Separator between the first two weather columns
		if (ReportHelper.getInstance().getWeather().getWeather().size() > 1) {
			// The separator is 1dp wide and full height, with 5dp side margins and 20dp top and
			// bottom margins. Inserting at index 1 puts it after the first column only, so with
			// three cities the second and third have no separator between them. At density 2.0
			// this is 2px wide, with 10px and 40px margins.
			View v = new View(this);
			v.setBackgroundResource(DrawableIds.side_line_border);
			Resources r = getResources();
			int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics()));
			LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(px, LinearLayout.LayoutParams.FILL_PARENT);
			px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics()));
			int px2 = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics()));
			params.setMargins(px, px2, px, px2);
			v.setLayoutParams(params);
			weatherLayout.addView(v,1);
		}
	}
	
	/**
	 * Hides the maneuvers card when the selected route's report is missing or has no maneuvers.
	 * Otherwise it builds a RouteStepPagerAdapter from the route type alone (no list is passed)
	 * and uses the same overlap scheme as the other pagers, based on the maneuver row's right
	 * padding.
	 */
	protected final void updateManeuvers(){
	 if ((routeType==RouteType.BasicRoute && (ReportHelper.getInstance().getRouteReport() == null ||
				ReportHelper.getInstance().getRouteReport().getManeuvers() == null || 
				ReportHelper.getInstance()
						.getRouteReport().getManeuvers().size() == 0))
				||
				(routeType == RouteType.SmartRoute && (ReportHelper.getInstance().getAltRouteReport() == null ||
				ReportHelper.getInstance().getAltRouteReport().getManeuvers() == null ||
				ReportHelper.getInstance().getAltRouteReport().getManeuvers().size() == 0))) {
			
			maneuversWrapper.setVisibility(View.GONE);
		} else {
			if(maneuversAdapter!=null){
				maneuversAdapter=null;
			}
			if(routeType == RouteType.SmartRoute)
			maneuversAdapter = new RouteStepPagerAdapter(this,RouteType.SmartRoute, getSupportFragmentManager(), maneuversViewPager);
			else 
				maneuversAdapter = new RouteStepPagerAdapter(this,RouteType.BasicRoute, getSupportFragmentManager(), maneuversViewPager);

			maneuversViewPager.setAdapter(maneuversAdapter);
			maneuversAdapter.notifyDataSetChanged();
			maneuversViewPager.setOnPageChangeListener(maneuversAdapter);
			maneuversViewPager.setOffscreenPageLimit(3);
			Resources resources = getResources();
			int pagerOverlap = resources.getDimensionPixelSize(Dimens.tripreport_maneuver_row_padding_right) * -1;
			maneuversViewPager.setPageMargin(pagerOverlap);
			
			maneuversWrapper.setVisibility(View.VISIBLE);
			}
	}

	/**
	 * Hides the videos card and the route name fragment's video indicator when the selected
	 * route's block videos are missing or empty. Otherwise it builds a VideoPagerAdapter over them
	 * and shows both. The basic route reads getBlockVideos and the smart route reads
	 * getAltBlockVideos.
	 */
	protected final void updateVideos(){

			if ((routeType==RouteType.BasicRoute && 
					(ReportHelper.getInstance().getBlockVideos() == null || 
					ReportHelper.getInstance().getBlockVideos().getVideos() == null || 
					ReportHelper.getInstance().getBlockVideos().getVideos().size() == 0))
					||
					(routeType == RouteType.SmartRoute && 
					(ReportHelper.getInstance().getAltBlockVideos() == null ||
					ReportHelper.getInstance().getAltBlockVideos().getVideos() == null ||
					ReportHelper.getInstance().getAltBlockVideos().getVideos().size() == 0))) {
				videosWrapper.setVisibility(View.GONE);
				
				routeNameFragment.setVideoVisibility(View.GONE);
				
			} else {
				if(videosAdapter != null)
				{
					videosAdapter = null;
				}
				if(routeType == RouteType.BasicRoute)
				videosAdapter = new VideoPagerAdapter(this, getSupportFragmentManager(), ReportHelper.getInstance().getBlockVideos(), videosViewPager);
				else
					videosAdapter = new VideoPagerAdapter(this, getSupportFragmentManager(), ReportHelper.getInstance().getAltBlockVideos(), videosViewPager);
				videosViewPager.setAdapter(videosAdapter);
				videosAdapter.notifyDataSetChanged();
				videosViewPager.setOnPageChangeListener(videosAdapter);
				videosViewPager.setOffscreenPageLimit(3);
				
				Resources resources = getResources();
				int pagerOverlap = resources.getDimensionPixelSize(Dimens.tripreport_video_row_padding_right) * -1;
				videosViewPager.setPageMargin(pagerOverlap);
				
				videosWrapper.setVisibility(View.VISIBLE);
				
				routeNameFragment.setVideoVisibility(View.VISIBLE);
			}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 101 and 102 are the request codes saveRoute and updateRoute use for the login screen, so
		// a successful login resumes the action the user started. A cancelled login does nothing.
		if (resultCode == RESULT_OK &&  requestCode == 101) {
			saveRoute();
		} else if (resultCode == RESULT_OK &&  requestCode == 102) {
			updateRoute();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartupManager.getInstance().initialize(this, true);
		setContentView(Layouts.activity_trip_report);
		
		// The activity closes when there is no report and no positive count; e.g. a null report
		// with count 7 continues and onResume fetches the report by id. finish only schedules the
		// close, so the setup below still runs.
		if((ReportHelper.isUninitialized() || ReportHelper.getInstance().getRouteReport() == null) && (ReportHelper.isUninitialized() || ReportHelper.getInstance().getCount() == null || ReportHelper.getInstance().getCount() <= 0))
			finish();
		
		videosCardTitle = (TextView)findViewById(ViewIds.textViewVideosCardTitle);
		maneuversCardTitle = (TextView)findViewById(ViewIds.textViewManeuversCardTitle);
		incidentsCardTitle = (TextView)findViewById(ViewIds.textViewIncidentsCardTitle);
		camerasCardTitle = (TextView)findViewById(ViewIds.textViewCamerasCardTitle);
		weatherCardTitle = (TextView)findViewById(ViewIds.textViewWeatherCardTitle);	

		topAdWrapper = (FrameLayout)findViewById(ViewIds.tripReportTopAdWrapper);
		bottomAdWrapper = (FrameLayout)findViewById(ViewIds.tripReportBottomAdWrapper);
		
		scrollView = (VerticalScrollWithChildViewPager) findViewById(ViewIds.scrollViewCardsWrapper);
		scrollListLayout = (LinearLayout)findViewById(ViewIds.scrollViewList);
		
		progressMessage = (TextView) findViewById(ViewIds.textViewProgressMessage);
		regularRouteIcon = (ImageView) findViewById(ViewIds.imageViewRegularSmallIcon);
		regularRouteTime = (TextView) findViewById(ViewIds.textViewRegularRouteTime);
		smartRouteTime = (TextView) findViewById(ViewIds.textViewSmartRouteTime);
		TextView regularRoute = (TextView)findViewById(ViewIds.textViewRegularRoute);
		TextView smartRoute = (TextView)findViewById(ViewIds.textViewSmartRoute);
		regularRoute.setTypeface(mediumFont);
		smartRoute.setTypeface(mediumFont);
		regularRouteTime.setTypeface(boldFont);
		smartRouteTime.setTypeface(boldFont);
		progressMessage.setTypeface(mediumFont);
		
		maximizeButton = (ImageButton)findViewById(ViewIds.imageButtonMaximize);
		maximizeButton.setOnClickListener(new OnClickListener() {
			@Override
				public void onClick(View view) {
					openFullMap();
				}
		});
		
		adjustRouteButton = (Button)findViewById(ViewIds.buttonAdjustRoute);
		adjustRouteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AnalyticsTracker.trackEvent(AnalyticsEvents.tripReportCategory, AnalyticsEvents.adjustRouteAction);
				Intent tripAdjustIntent = new Intent(TripReportActivity.this,AdjustTripActivity.class);
				startActivity(tripAdjustIntent);
				
			}
		});
		
		// The route name fragment is placed in its container and starts on the basic route;
		// updateRouteViews later switches what it shows.
		routeNameFragment = (TripRouteFragment) TripRouteFragment.newInstance(this, RouteType.BasicRoute);
		getSupportFragmentManager().beginTransaction().replace(ViewIds.frameLayoutRouteNameInsideWrapper, routeNameFragment).commit();
		
		
		regularRouteLayout = (RelativeLayout)findViewById(ViewIds.relativeLayoutRegularRoute);
		regularRouteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (routeType == RouteType.SmartRoute) 
					showBasicRoute();
			}
		});
				
		smartRouteLayout = (RelativeLayout)findViewById(ViewIds.relativeLayoutSmartRoute);
		smartRouteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (routeType == RouteType.BasicRoute) 
					showSmartRoute();
			}
		});
		maneuversWrapper=(RelativeLayout)findViewById(ViewIds.relativeLayoutManeuversWrapper);
		maneuversViewPager = (ViewPager) findViewById(ViewIds.maneuversViewpager);
		maneuversProgress=(ProgressBar)findViewById(ViewIds.progressBarManeuvers);
		
		videosWrapper=(RelativeLayout)findViewById(ViewIds.relativeLayoutVideosWrapper);
		videosViewPager = (ViewPager) findViewById(ViewIds.videosViewpager);
		videosProgress=(ProgressBar)findViewById(ViewIds.progressBarVideos);
				
		incidentsWrapper=(RelativeLayout)findViewById(ViewIds.relativeLayoutIncidentsWrapper);
		incidentsViewPager = (ViewPager) findViewById(ViewIds.incidentsViewpager);
		
		// The incidents card starts visible; updateRouteViews hides it when the selected route has
		// no incidents.
		incidentsWrapper.setVisibility(View.VISIBLE);

		routeNameFragment.setVideoVisibility(View.GONE);
		
		weatherWrapper = (RelativeLayout)findViewById(ViewIds.relativeLayoutWeatherWrapper);
		weatherLayout = (LinearLayout)findViewById(ViewIds.weatherLinearLayout);
		weatherProgress = (ProgressBar)findViewById(ViewIds.progressBarWeather);
		
		camerasWrapper=(RelativeLayout)findViewById(ViewIds.relativeLayoutCamerasWrapper);
		camerasViewPager = (ViewPager) findViewById(ViewIds.camerasViewpager);
		
		adjustRouteButton.setTypeface(mediumFont);
		maneuversCardTitle.setTypeface(mediumFont);
		weatherCardTitle.setTypeface(mediumFont);
		videosCardTitle.setTypeface(mediumFont);
		incidentsCardTitle.setTypeface(mediumFont);
		camerasCardTitle.setTypeface(mediumFont);

		//Setup Map 
		if (mapFragment == null) {
			
			((TNSupportMapFragment)getSupportFragmentManager().findFragmentById(ViewIds.map)).disableTouch();
			mapFragment = ((TNSupportMapFragment)getSupportFragmentManager().findFragmentById(ViewIds.map)).getMap();
	
			if (mapFragment != null) {
				mapFragment.getUiSettings().setZoomControlsEnabled(false);
				mapFragment.getUiSettings().setAllGesturesEnabled(false);
				mapFragment.getUiSettings().setMyLocationButtonEnabled(false);
				
				// On the first camera change the map has a size, so the route bounds can be
				// fitted; the listener then removes itself so later camera moves are left alone.
				mapFragment.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener(){

					@Override
					public void onCameraChange(CameraPosition position) {
						if(!ReportHelper.isUninitialized() && ReportHelper.getInstance().getRouteReport() != null)
						{
							zoomToRouteBounds();
						}
						mapFragment.setOnCameraChangeListener((GoogleMap.OnCameraChangeListener)null);
					}
					
				});
				mapFragment.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng point) {
						TNLog.info("MAP CLICKED AT::" + new Date().getTime());
						openFullMap();
					}
				});

				// Returning true consumes marker taps, so the map neither centres on the marker
				// nor opens its info window.
				mapFragment.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						//Do nothing
						return true;
					}
				});
			}
		}
		
		//Monitor Scroll view position changes
		scrollView.setScrollViewListener(this);
		ViewTreeObserver scrollViewTreeObserver = scrollView.getViewTreeObserver();
		if (scrollViewTreeObserver.isAlive()) {
			// One-shot layout listener: it removes itself with the method suited to the API level,
			// since removeOnGlobalLayoutListener exists only from Jelly Bean. It then checks the
			// ad slots and sizes the camera and map cards to fill the screen.
			scrollViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onGlobalLayout() {
					if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
						scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					
					updateAdVisibility();
										
					// Card height is the scroll view height less 90 raw pixels, raised to
					// tripreport_dynamic_cards_minheight when smaller. For example, 800 gives 710;
					// with a 300px minimum, 350 gives 260, which becomes 300.
					int cardHeight = scrollView.getHeight() - 90;
					int cardHeightMin = getResources().getDimensionPixelSize(Dimens.tripreport_dynamic_cards_minheight);
					if(cardHeight < cardHeightMin)
					{
						cardHeight = cardHeightMin;
					}
					for(int i = 0;i < scrollListLayout.getChildCount();i++)
					{
						// Children are matched by id against the cameras wrapper and the map
						// wrapper, so only those two cards get the computed height.
						if(scrollListLayout.getChildAt(i).getId() == findViewById(ViewIds.relativeLayoutCamerasWrapper).getId() ||
						scrollListLayout.getChildAt(i).getId() == findViewById(ViewIds.relativeLayoutMapWrapper).getId() )
						{
							RelativeLayout scrollViewChild = (RelativeLayout)scrollListLayout.getChildAt(i);
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)scrollViewChild.getLayoutParams();
							params.height = cardHeight;
							scrollViewChild.setLayoutParams(params);
						}
					}
				}
			});
		}

		// Google Analytics
		AnalyticsTracker.configureTracker(this);		
		// Each flag adds one to its UserSession counter and is then cleared, so the same event is
		// not counted again by a later onCreate.
		if(ReportHelper.getInstance().isBlockVideosFlag()) {
			UserSession.getInstance().setCreateTripCount(UserSession.getInstance().getCreateTripCount() + 1);
			ReportHelper.getInstance().setBlockVideosFlag(false);
		}
			
		if(ReportHelper.getInstance().isAltFlag()) {
			UserSession.getInstance().setNotificationClickCount((UserSession.getInstance().getNotificationClickCount() + 1));
			ReportHelper.getInstance().setAltFlag(false);
		}
	}

	/**
	 * Destroys any ad still alive; a failure is logged and super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (topAdView != null)
				topAdView.destroy();
			if (bottomAdView != null)
				bottomAdView.destroy();
		} catch (Exception e) {
			TNLog.info("Unable to destroy ads");
		}
		super.onDestroy();
	}
	
	/**
	 * Ads are paused before super.onPause and analytics tracking is reset after it; each pause
	 * failure is logged separately.
	 */
	@Override
	protected void onPause() {
		if (topAdView != null) {
			try {
				topAdView.pause();
			} catch (Exception ex) {
				TNLog.info("Unable to pause top ad");
			}
		}
			
		if (bottomAdView != null) {
			try {
				bottomAdView.pause();
			} catch (Exception ex) {
				TNLog.info("Unable to pause bottom ad");
			}
		}
				
		super.onPause();
		
		// Google Analytics
		AnalyticsTracker.resetTracking();
	}
	
	/**
	 * Resumes the ads, then chooses how to load. A recent or flagged report in hand is redrawn.
	 * Otherwise a positive count is fetched by id, or the held basic route is fetched. With
	 * neither, the activity finishes. Tracking, the action bar and the conversion ping follow in
	 * every case.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (topAdView != null) {
			try {
				topAdView.resume();
			} catch (Exception ex) {
				TNLog.info("Unable to resume top ad");
			}
		}
		
		if (bottomAdView != null) {
			try {
				bottomAdView.resume();
			} catch (Exception e) {
				TNLog.info("Unable to resume bottom ad");
			}
		}

		final long now = new Date().getTime();

	// 10 * 60 * 1000 is 600000 ms, so a report fetched 4 minutes ago is reused while one fetched
	// 15 minutes ago is fetched again. A set flag keeps the held report whatever its age.
	if (!ReportHelper.isUninitialized() && ReportHelper.getInstance().getRouteReport() != null && (now - ReportHelper.getInstance().getRouteTime() < 10 * 60 * 1000 || ReportHelper.getInstance().getFlag())) {
		TNLog.info("DEBUG: WE ALREADY HAVE BASIC ROUTE LETS REFRESH THE VIEWS..");
			// The alternative route is requested again when it is missing or older than 300000 ms
			// (5 minutes); for example, one fetched 6 minutes ago is refreshed.
			if (ReportHelper.getInstance().getAltRouteReport() == null || now - ReportHelper.getInstance().getAltRouteTime() > 5 * 60 * 1000) {
				requestSmartRoute();
			}
			// Status and most severe incident are computed before drawing, because
			// updateMapAndWeather reaches updateRouteViews, which hands them to routeNameFragment.
			basicRouteStatus = RouteDisplayUtils.getRouteStatus(ReportHelper.getInstance().getRouteReport());
			basicRouteIncidents = RouteDisplayUtils.getMostSevereIncident(ReportHelper.getInstance().getRouteReport().getIncidents());
			updateMapAndWeather();
		} else if (ReportHelper.getInstance().getCount() != null && ReportHelper.getInstance().getCount() > 0) {
			TNLog.info("DEBUG: SEND TRIP REQUEST WITH ID..");
			showLoading();
			// The count is used as the saved report's id here, and updateRoute writes it into the
			// report before updating.
			RouteReportRequest request = new RouteReportRequest(ReportHelper.getInstance().getCount());
			request.setPriority(0);
			RouteReportCachedRequest spiceRequest = new RouteReportCachedRequest(request);
			spiceRequest.setPriority(0);
			spiceManager.execute(spiceRequest, new GetTripReportRequestListener(this));
		} else if (ReportHelper.getInstance().getRouteReport() != null) {
			TNLog.info("DEBUG: SEND TRIP REQUEST WITH BASIC ROUTE..");
			showLoading();
			RouteReportRequest request = new RouteReportRequest(ReportHelper.getInstance().getRouteReport());
			request.setPriority(0);
			RouteReportCachedRequest spiceRequest = new RouteReportCachedRequest(request);
			spiceRequest.setPriority(0);
			spiceManager.execute(spiceRequest, new GetTripReportRequestListener(this));
		} else {
			finish();
		}
		
		// Re-enables the weather flyout after the user returns to this screen.
		mapClickedRecently = false;
		
		// Google Analytics
		AnalyticsTracker.initTracker(this);
		AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.tripReportScreenCategory, AnalyticsEvents.tripReportScreenAction, AnalyticsEvents.tripReportScreenLabel);
		
		//Register action bar
		setupActionBar();
		
		//Conversion tracking
		com.google.ads.conversiontracking.GoogleConversionPing.recordRemarketingPing(getApplicationContext(),
					getString(StringResources.conversion_tracking_id), getString(StringResources.conversion_tracking_label), AnalyticsConfig.tripReport, null);

	}

	@Override
	protected void onStart() {
		super.onStart();

		// StartupManager is initialised here as well as in onCreate, so it runs each time the
		// activity starts; the spice manager must be started before any execute call.
		StartupManager.getInstance().initialize(this, true);
		this.spiceManager.start(this);
	}

	@Override
	protected void onStop () {
		// shouldStop is called only when the manager was started.
		if (this.spiceManager.isStarted()) {
			this.spiceManager.shouldStop();
		}
		super.onStop();
	}
	
	/**
	 * Logged in: disables the right button, shows the loading overlay and saves the basic report,
	 * with RouteReportSaveListener receiving this activity. Not logged in: opens login with
	 * request code 101, and onActivityResult calls this again after a successful login.
	 */
	protected final void saveRoute() {

		if (UserSession.getInstance().isLoggedIn()) {
			disableRightButton();
			showLoading();
			
			//Save Report to API
			RouteReportSaveRequest request = new RouteReportSaveRequest(ReportHelper.getInstance().getRouteReport());
			request.setPriority(0);
			spiceManager.execute(request, new RouteReportSaveListener(this));
		} else {
			// Sign in form
			Intent loginIntent = new Intent(this, LoginSignUpActivity.class);
			startActivityForResult(loginIntent, 101);
		}
	}
	
	protected final void updateRoute() {
		
		if (UserSession.getInstance().isLoggedIn()) {
			// The report's id is set to the count first, so the update request carries the id of
			// the saved trip.
			ReportHelper.getInstance().getRouteReport().setId(ReportHelper.getInstance().getCount());
			disableRightButton();
			showLoading();
	
			//Update Report to API
			RouteReportUpdateRequest request = new RouteReportUpdateRequest(ReportHelper.getInstance().getRouteReport());
			request.setPriority(0);
			spiceManager.execute(request, new RouteReportRefreshListener(this));
	
		} else {
			// Sign in form
			Intent loginIntent = new Intent(this, LoginSignUpActivity.class);
			// Code 102 makes onActivityResult call updateRoute again after a successful login.
			startActivityForResult(loginIntent, 102);
		}
	}
	
	/**
	 * Removes the smart line and all incident markers and nulls both references, so a second call
	 * does nothing.
	 */
	public final void removeSmartRoutePolylines() {	
	    if (smartRoutePolyline != null) {
            TNLog.info("Remove Smart Route PolyLine");
	        smartRoutePolyline.remove();
	        smartRoutePolyline = null;
	    }

	    if (incidentMarkers != null) {
	        for (Marker incidentMarker : incidentMarkers) {
	            incidentMarker.remove();
	        }

	        incidentMarkers = null;
        }
	}

	/**
	 * Opens the full map only when a report exists and weather is either loaded or not expected
	 * (no weather codes). Taps made while weather is still loading are ignored. The current
	 * routeType is passed so the full map shows the same route.
	 */
	protected final void openFullMap() {
		if(ReportHelper.getInstance().getRouteReport() != null && (ReportHelper.getInstance().getWeather() != null || ReportHelper.getInstance().getRouteReport().getWeatherCodes() == null || ReportHelper.getInstance().getRouteReport().getWeatherCodes().size() <= 0))
		{
			Intent mapFullViewIntent=new Intent(this,TripReportFullMapActivity.class);
			mapFullViewIntent.putExtra("com.daltetec.lib.ui.TripReportFullMapActivity.currentActiveRoute", routeType);
			startActivity(mapFullViewIntent);
		}
	}
}
