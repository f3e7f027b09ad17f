/*
 * Shows the directions screen for a trip, with one tab for the main route and one for the
 * alternate ("smart") route, each summarising distance, travel time and delay. onCreate reads the
 * wanted route type from the intent and builds both tab columns from the route reports held by
 * ReportHelper. It then puts a DirectionsListFragment into the content frame through
 * showBasicRoute or showSmartRoute, which also update the shared routeType field that the map
 * button and tab listeners read. A banner ad fills adContainer, a spinner shows until it loads,
 * and a fallback image replaces it on failure. The lifecycle callbacks pause, resume and destroy
 * the banner and keep the analytics tracker in step.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.incident.GeoUtils;
import com.daltetec.lib.incident.RouteDisplayUtils;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;
import com.daltetec.lib.ui.flyout.HeaderActivity;

public class TripDirectionsActivity extends HeaderActivity{
	private LinearLayout tabsLayout;
	private ViewGroup basicRouteColumn;
	private ViewGroup smartRouteColumn;
	private Fragment routeFragment; 

	private AdBannerView adView;
	private FrameLayout adContainer;
	/**
	 * Route whose directions are on screen. It is set from the intent, then changed only by
	 * showBasicRoute and showSmartRoute, and it is forwarded to the map screen.
	 */
	RouteReport.RouteType routeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartupManager.getInstance().initialize(this, true);	
		
		setContentView(Layouts.activity_directions);

		// finish() only asks the system to close the activity, so the rest of onCreate still runs;
		// without the extra, routeType stays null.
		if (getIntent().hasExtra("TripDirectionsActivity.RouteType"))
		{
			routeType = (RouteReport.RouteType) getIntent().getExtras().getSerializable("TripDirectionsActivity.RouteType");
		}
		else
		{
			finish();
		}

		showBackButtonDefault();
		setTitleResource(StringResources.directions);
		// The map screen gets routeType as it is at click time, so it follows whichever tab is
		// selected.
		showRightButton(StringResources.map, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.trackEvent(AnalyticsEvents.directions, AnalyticsEvents.map);
				Intent intent = new Intent(TripDirectionsActivity.this, TripDirectionsMapActivity.class);				
	            intent.putExtra("TripDirectionsMapActivity.RouteType", routeType);
	            startActivity(intent);
			}			
		});
		hideRightImageButton();
		hideRefreshButton();
		adContainer = (FrameLayout) findViewById(ViewIds.adViewWarpper);

		tabsLayout = (LinearLayout) findViewById(ViewIds.linearLayoutTabsWrapper);

		// Width 0 with weight 1 makes the two columns split the tab row equally; both columns
		// share this one params object.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1); 
		layoutParams.gravity = Gravity.CENTER_VERTICAL;

		// Inflated with no parent, so the layout params from the XML root are not applied and are
		// set explicitly below.
		basicRouteColumn = (ViewGroup) getLayoutInflater().inflate((Layouts.route_tab_column), null);		
		basicRouteColumn.setLayoutParams(layoutParams);
		// Index 0 puts the basic column first; the smart column is appended after it.
		tabsLayout.addView(basicRouteColumn, 0);

		smartRouteColumn = (ViewGroup) getLayoutInflater().inflate((Layouts.route_tab_column), null);		
		smartRouteColumn.setLayoutParams(layoutParams);		
		tabsLayout.addView(smartRouteColumn);

		// Both columns need the main route report and its maneuvers; without them the activity
		// closes and no column is filled.
		if (ReportHelper.isUninitialized() || ReportHelper.getInstance().getRouteReport() == null || ReportHelper.getInstance().getRouteReport().getManeuvers()== null)
		{
			finish();
		}
		else
		{
			fillRouteColumn(basicRouteColumn, ReportHelper.getInstance().getRouteReport(), false);

			boolean hasSmartRoute = false;
			if (ReportHelper.getInstance().getAltRouteReport() != null && ReportHelper.getInstance().getAltRouteReport().getManeuvers()!=null)
			{
				hasSmartRoute = true;
				fillRouteColumn(smartRouteColumn, ReportHelper.getInstance().getAltRouteReport(), true);
			}
			else
			{
				// INVISIBLE rather than GONE keeps the empty column's space, so the basic column
				// stays half width.
				smartRouteColumn.setVisibility(View.INVISIBLE);
			}
			
			// The smart tab opens only when it was requested and an alternate route exists; for
			// example, SmartRoute requested with no alternate falls back to the basic tab.
			if (hasSmartRoute && routeType == RouteType.SmartRoute)
			{
				showSmartRoute();
			}
			else
			{
				showBasicRoute();
			}
		}
		
		smartRouteColumn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getVisibility() == View.VISIBLE)
				{
					// Clicks are ignored while the smart tab is already shown, so the same
					// fragment is not swapped in again.
					if ( ReportHelper.getInstance().getAltRouteReport()!=null && routeType != RouteType.SmartRoute) {
						showSmartRoute();
					}
				}
			}
		});

		basicRouteColumn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (routeType != RouteType.BasicRoute) {
					showBasicRoute();	         
				}
			}
		});

		AnalyticsTracker.configureTracker(this);

		if (adView != null)
		{
			adView.destroy();
		}
		// The container is cleared, then a centred 30dp spinner stands in until the banner reports
		// a result.
		adContainer.removeAllViews();
		progressBar2 = new ProgressBar(this);
		// Converts 30dp to pixels using screen density; at density 2.0 this gives 60 px.
		int sizeInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		progressBar2.setLayoutParams(new FrameLayout.LayoutParams(sizeInPx, sizeInPx, Gravity.CENTER));
		adContainer.addView(progressBar2);

		adView = new AdBannerView(this, AdUnits.adUnitPath(AdUnits.directions));
		adView.setLoadAnimationResource(AnimResources.fade_in);
		adView.setTNAdListener(new AdViewListener() {

			@Override
			public void onAdLoaded() {
				progressBar2.setVisibility(View.GONE);
			}

			@Override
			public void onAdFailed() {
				showFailbackAd();
			}

		});
		adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

		// The last known location is passed to the ad setup when one is available; otherwise null
		// is passed.
		if (LocationHelper.getInstance()!=null &&  LocationHelper.getInstance().getBestLastKnownLocation() != null)
		{
			adView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
		}
		else
		{
			adView.setupAd(null);	
		}
		adContainer.addView(adView);
		
		// Registers the HeaderActivity layout callbacks; onContentReady and onHeaderReady below
		// show and hide the ad container.
		setupRootLayoutListener();
	}

	/**
	 * Created in onCreate and hidden by both onAdLoaded and showFailbackAd, which assume it is
	 * non-null.
	 */
	ProgressBar progressBar2;
	private ImageView failbackAdView;

	/**
	 * Called when the banner fails. It hides the spinner and fades a new fallback image into the
	 * container. Tapping the image opens the configured URL with ACTION_VIEW, and any exception
	 * there, such as a malformed URL or no app to handle it, is logged and swallowed.
	 */
	protected final void showFailbackAd() {
		progressBar2.setVisibility(View.GONE);
		failbackAdView = new ImageView(this);			
		final Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, (AnimResources.fade_in) );
		failbackAdView.setImageResource(DrawableIds.failback_ad);

		failbackAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		adContainer.addView(failbackAdView);
		failbackAdView.startAnimation(myFadeInAnimation);

		failbackAdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);

					i.setData(Uri.parse(AppConfig.getInstance().getString(AppConfig.failbackAdUrl)));
					startActivity(i);
				}
				catch(Exception ex)
				{
					TNLog.info("Unable to handle click through for failback ad");
				}
			}
		});
	}


	/**
	 * Fills one tab column from a route report. It sets distance, HH:MM travel time coloured by
	 * traffic, and either a closure stamp or a delay badge reading "clear" or the delay in
	 * minutes.
	 */
	private void fillRouteColumn(ViewGroup column, RouteReport route, boolean isSmart)
	{
		int[] delayInfo = RouteDisplayUtils.getRouteStatus(route);

		TextView textViewDistance = (TextView) column.findViewById((ViewIds.textViewDistance));
		TextView textViewDistanceUnit = (TextView) column.findViewById((ViewIds.textViewDistanceUnit));
		TextView textViewRouteTime = (TextView) column.findViewById((ViewIds.textViewRouteTime));
		TextView textViewRouteType = (TextView) column.findViewById((ViewIds.textViewRouteType));
		TextView textViewTripDelay = (TextView) column.findViewById((ViewIds.textViewTripDelay));

		RelativeLayout layoutDelayWrapper = (RelativeLayout) column.findViewById((ViewIds.relativeLayoutDelayWrapper));
		FrameLayout layoutTimeDistanceWrapper = (FrameLayout) column.findViewById((ViewIds.frameLayoutRouteTimeDistanceWrapper));

		// boldFont and mediumFont are not declared here, so they come from the superclass.
		textViewDistance.setTypeface(boldFont);
		textViewDistanceUnit.setTypeface(mediumFont);
		textViewRouteTime.setTypeface(mediumFont);
		textViewRouteType.setTypeface(mediumFont);
		textViewTripDelay.setTypeface(mediumFont);

		if (isSmart)
		{
			textViewRouteType.setText(StringResources.tab_smartroute);
		}
		else
		{
			textViewRouteType.setText(StringResources.tab_basicroute);
		}

		String distance = RouteDisplayUtils.formatDistance(route.getLength().doubleValue(), 
				getString(StringResources.miles),
				getString(StringResources.unit_meters),
				getString(StringResources.km));
		// The formatted distance is taken to be a number, one space, then a unit, and is split
		// into value and unit text. An empty result hides both views.
		if (distance.isEmpty())
		{
			textViewDistance.setVisibility(View.GONE);
			textViewDistanceUnit.setVisibility(View.GONE);
		}
		else
		{
			String[] distanceParts = distance.split(" ");
			textViewDistance.setText(distanceParts[0]);
			textViewDistanceUnit.setText(distanceParts[1]);
		}

		// Travel times arrive in milliseconds and are converted to whole minutes before the delay
		// is computed.
		int currentTravelMinutes = GeoUtils.millisToMinutes(route.getCurrentTravelTime().intValue());
		int idealTravelMinutes = GeoUtils.millisToMinutes(route.getIdealTravelTime().intValue());

		int delay= RouteDisplayUtils.getDelayMinutes (idealTravelMinutes, currentTravelMinutes); 

		// Formats as zero-padded HH:MM; 135 minutes gives "02:15" and 45 gives "00:45". Hours
		// above 99 simply print more digits.
		int hours = currentTravelMinutes / 60;
		int minutes = currentTravelMinutes % 60;
		textViewRouteTime.setText(new StringBuilder(String.format("%02d", hours)).append(":")
				.append(String.format("%02d", minutes)).toString());

		textViewRouteTime.setTextColor(getResources().getColor(RouteDisplayUtils.getTrafficColorRes(route.getTTColor().intValue()))); 

		// When element 3 of the status array is 1, the column shows the closed stamp and hides the
		// time and distance block.
		if (delayInfo[3] == 1)
		{
			layoutDelayWrapper.setBackgroundResource(DrawableIds.road_closure_stamp_notext);
			textViewTripDelay.setText(StringResources.closed);			
			layoutTimeDistanceWrapper.setVisibility(View.GONE);
		}
		else
		{
			int delayDrawableId = RouteDisplayUtils.getDelayBackground(route);

			layoutDelayWrapper.setBackgroundResource(delayDrawableId);

			// The delay text depends on the drawable id RouteDisplayUtils picked; any badge other
			// than all-clear shows, for example, "7" followed by the minutes unit.
			if (delayDrawableId==DrawableIds.all_clear_notext)
			{
				textViewTripDelay.setText(StringResources.clear);
			}
			else
			{
				textViewTripDelay.setText(new StringBuilder(String.valueOf(delay)).append(" ").append(getString(StringResources.unit_mins)).toString());
			}
			// Set explicitly so the time and distance block is visible whatever the layout's
			// default is.
			layoutTimeDistanceWrapper.setVisibility(View.VISIBLE);
		}			
	}

	/**
	 * routeType is set before the fragment is created so the fragment gets the new type. The
	 * chosen column gets the plain background, the other the line background, and a new fragment
	 * replaces the one in content_frame on each call.
	 */
	final void showBasicRoute() {
		routeType = RouteType.BasicRoute;
		basicRouteColumn.setBackgroundResource(ColorResources.activity_background_color);
		smartRouteColumn.setBackgroundResource(DrawableIds.trip_report_line_bg);
		routeFragment = DirectionsListFragment.newInstance(TripDirectionsActivity.this, routeType);
		getSupportFragmentManager().beginTransaction().replace(ViewIds.content_frame, routeFragment).commit();
	}

	final void showSmartRoute() {
		routeType = RouteType.SmartRoute;
		smartRouteColumn.setBackgroundResource(ColorResources.activity_background_color);
		basicRouteColumn.setBackgroundResource(DrawableIds.trip_report_line_bg);
		routeFragment = DirectionsListFragment.newInstance(TripDirectionsActivity.this, routeType);
		getSupportFragmentManager().beginTransaction().replace(ViewIds.content_frame, routeFragment).commit();
	}

	@Override
	public void onDestroy() {
		// The banner is released before the superclass tears the activity down.
		if (adView != null)
		{
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The banner is paused before the superclass pause and analytics tracking is reset after;
		// onResume mirrors this in reverse order.
		if (adView != null)
		{
			adView.pause();
		}			
		super.onPause();
		AnalyticsTracker.resetTracking();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null)
		{
			adView.resume();
		}
		AnalyticsTracker.initTracker(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Initialisation runs again on every start, including a return from the map screen, as
		// well as in onCreate.
		StartupManager.getInstance().initialize(this, true);		
	}

	@Override
	protected final void onContentReady() {
		// Shows the ad container; onHeaderReady below hides it again.
		TNLog.info("onKeyBoardHidden");
		adContainer.setVisibility(View.VISIBLE);		
	}

	@Override
	protected final void onHeaderReady() {
		TNLog.info("onKeyBoardVisible");
		adContainer.setVisibility(View.GONE);
	}
}
