/*
 * Presents five incident types for the user to pick, passes the chosen list position to the detail
 * activity, and then closes. While the screen is started, a thirty-second countdown runs: a Timer
 * posts tickRunnable once a second through a Handler made on the main thread, and each tick
 * redraws the header timer label until the count reaches zero and the activity finishes. An ad
 * banner sits in a frame container next to a small spinner. The spinner is hidden when the ad
 * loads, or replaced by a clickable fallback image when the ad fails. Analytics follows resume and
 * pause, and the request manager follows start and stop.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.daltetec.lib.AnimResources;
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
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.incident.BitmapLabels;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.listitems.Row;
import com.daltetec.lib.ui.flyout.FlyoutActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that allows the user to select the type of incident to report (accident, hazard, construction, police, weather).
 * 
 */
public class ReportIncidentFlyOutActivity extends FlyoutActivity implements AdapterView.OnItemClickListener {

    /**
     * Created in onCreate, paused and resumed with the activity, and destroyed in onDestroy.
     */
    private AdBannerView adView;
    private FrameLayout adContainer;
    /**
     * Shown while the banner loads, then hidden by either onAdLoaded or showFailbackAd.
     */
    ProgressBar progressBar;
    private ImageView failbackImage;
    ListView 										incidentList;
    private String									startedBy;
    /**
     * Created in onStart and cancelled and cleared in onStop, so one schedule ticks per started
     * period.
     */
    private Timer									timer;
    /**
     * Built in onStart on the main thread, so the runnables posted to it run there; the timer
     * thread only posts.
     */
    Handler											handler;

    // Shows the failback ad when the ad fails to load
    protected final void showFailbackAd() {
        // Reached from the ad listener's onAdFailed. The spinner is hidden first, so only the
        // fallback image shows, centred in the container.
        this.progressBar.setVisibility(View.GONE);
        this.failbackImage = new ImageView(this);

        Animation fadeIn = AnimationUtils.loadAnimation(this, AnimResources.fade_in);
        this.failbackImage.setImageResource(DrawableIds.failback_ad);
        this.failbackImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        this.adContainer.addView(this.failbackImage);
        this.failbackImage.startAnimation(fadeIn);
        this.failbackImage.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                try {
                    Intent browserIntent = new Intent();
                    browserIntent.setAction(Intent.ACTION_VIEW);
                    // The target URL is read from AppConfig at click time. Any failure, such as no
                    // app able to view it, is only logged.
                    browserIntent.setData(Uri.parse(AppConfig.getInstance().getString(AppConfig.failbackAdUrl)));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    TNLog.info("Unable to handle click through for failback ad");
                }
            }
        });
    }

    private ReportIncidentAdapter					adapter;
    /**
     * Bound to TNSpiceService; it is started in onStart and asked to stop in onStop.
     */
    protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);

    /**
     * The order of rows sets the position sent to the detail activity: 0 accident, 1 hazard, 2
     * construction, 3 police, 4 weather.
     */
    ArrayList<Row>									incidents;
    /**
     * Seconds left before the screen closes itself. It starts at 30 to match the label drawn in
     * onCreate. It is not reset in onStart, so after a stop and restart the count goes on from its
     * last value.
     */
    int												countdown		= 30;
    private int										selectedPosition	= -1;
    Runnable										tickRunnable	= new Runnable() {

                                                                        @Override
                                                                        public final void run() {
                                                                            int drawableId = DrawableIds.ic_small_timer;
                                                                            // The count drops before drawing, so the first tick,
                                                                            // one second after onStart, shows 29. The thirtieth
                                                                            // tick shows 0 and finishes the activity.
                                                                            ReportIncidentFlyOutActivity.this.countdown--;
                                                                            BitmapDrawable timerDrawable = BitmapLabels.drawLabel(ReportIncidentFlyOutActivity.this, drawableId, new StringBuilder(String.valueOf(ReportIncidentFlyOutActivity.this.countdown)).toString(),
                                                                                    ReportIncidentFlyOutActivity.this.boldTypeface);
                                                                            // The drawn label replaces the header's right image
                                                                            // on every tick.
                                                                            ReportIncidentFlyOutActivity.this.setRightImage(timerDrawable);
                                                                            if (ReportIncidentFlyOutActivity.this.countdown <= 0) {
                                                                                ReportIncidentFlyOutActivity.this.finish();
                                                                            }
                                                                        }
                                                                    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        StartupManager.getInstance().initialize(this, true);
		setContentView(Layouts.activity_reportincident_flyout);
                        
        // Callers can name themselves in this extra. The value matters only in onItemClick, where
        // TripReportFullMapActivity selects a page track instead of an event.
        if(getIntent().hasExtra("com.daltetec.lib.ui.ReportIncidentFlyOutActivity.startedBy")){
        	startedBy = getIntent().getExtras().getString("com.daltetec.lib.ui.ReportIncidentFlyOutActivity.startedBy");
        } else {
        	startedBy = "HomeFragment";
        }

		// Show Report Incident Header
		if (Boolean.parseBoolean(getString(StringResources.show_userreported_icon))) {
			setHeaderImage(DrawableIds.ic_partner_logo);
		} else {
			hideHeaderImage();
		}
		
		
		setHeaderTitle(StringResources.report_incident);
		hideRightButton();
		setRightButton(StringResources.close, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ReportIncidentFlyOutActivity.this.finish();
			}
		});
		hideRefreshButton();
		
		// Shows 30 so the header matches countdown until the first tick, one second after onStart.
		BitmapDrawable timerDrawable = BitmapLabels.drawLabel(ReportIncidentFlyOutActivity.this, DrawableIds.ic_small_timer, "30", boldTypeface);
		setRightImage(timerDrawable);
		
		this.adContainer = (FrameLayout)this.findViewById(ViewIds.adViewWarpper);
    	
		// Setup list
		incidentList = (ListView) findViewById(ViewIds.listViewReportIncident);
		incidentList.addFooterView(new View(this));
		incidents = new ArrayList<Row>();
		incidents.add(new Row(DrawableIds.ic_toggle_incident_accident, StringResources.accident, "accident"));
		incidents.add(new Row(DrawableIds.ic_toggle_incident_hazard, StringResources.hazard, "warning"));
		incidents.add(new Row(DrawableIds.ic_toggle_incident_work, StringResources.construction, "work"));
		incidents.add(new Row(DrawableIds.ic_toggle_incident_police, StringResources.police, "police"));
		incidents.add(new Row(DrawableIds.ic_toggle_incident_weather, StringResources.weather, "weather"));
		adapter = new ReportIncidentAdapter(this);
		incidentList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		//Set on item click listener
		incidentList.setOnItemClickListener(this);

		// Initialize tracking.
		AnalyticsTracker.configureTracker(this);

		// dispose of and reload ads
        if (this.adView != null) {
            this.adView.destroy();
        }
        // Emptied so that the spinner and the banner added below are the container's only
        // children.
        this.adContainer.removeAllViews();

        // Show tiny progress indicator
        this.progressBar = new ProgressBar(this);
        // Converts 30dp to pixels with the screen density; for example, density 2.0 gives 60 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.getResources().getDisplayMetrics());
        this.progressBar.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        this.adContainer.addView(this.progressBar);

        // Create new ad view
        this.adView = new AdBannerView(this, AdUnits.adUnitPath(AdUnits.reportIncidentFlyout));
        this.adView.setLoadAnimationResource(AnimResources.fade_in);
        this.adView.setTNAdListener(new AdViewListener() {

            @Override
            public final void onAdLoaded() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public final void onAdFailed() {
                showFailbackAd();
            }
        });
        this.adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        // The ad is targeted with the best last known location when both the helper and a fix
        // exist; otherwise setupAd gets null.
        if (LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null) {
            this.adView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
        } else {
            this.adView.setupAd(null);
        }
        this.adContainer.addView(this.adView);
	}

	@Override
	public void onDestroy() {
        // dispose of ads
        if (this.adView != null) {
            this.adView.destroy();
        }
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Tracking helpers
		if (this.startedBy.equalsIgnoreCase("TripReportFullMapActivity")) {
		    AnalyticsTracker.trackPage(AnalyticsEvents.tripReportIncidentPage);
		} else {
		    AnalyticsTracker.trackEvent(AnalyticsEvents.reportIncidentEvent, String.format(AnalyticsEvents.reportIncidentTypeFormat, incidents.get(position).label.toLowerCase(Locale.getDefault())));
		}

		Intent incidentDetailIntent = new Intent(this, ReportIncidentDetailFlyoutActivity.class);
		// The detail screen receives only the list position, not the Row itself.
		incidentDetailIntent.putExtra("incident", position);
		startActivity(incidentDetailIntent);
		// Finishing right after starting the detail screen takes this chooser off the back stack,
		// so Back does not return to it.
		finish();
	}

	@Override
	protected void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
		
		// Stop Listening.
		AnalyticsTracker.resetTracking();
	}

	@Override
    protected void onResume() {
        super.onResume();
		
		// Ads
        if (this.adView != null) {
            this.adView.resume();
        }
		
		// Start Listening.
		AnalyticsTracker.initTracker(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
        StartupManager.getInstance().initialize(this, true);

		// Start the request manager
        this.spiceManager.start(this);
        
        // A new Timer each start, with the first tick after 1000 ms and then one every 1000 ms.
        // TimerTask runs on the timer's own thread, so it only posts tickRunnable to the
        // main-thread Handler, where views may be changed.
        timer = new Timer();
        handler = new Handler();
        // The task captures this local rather than the field, so onStop setting handler to null
        // does not affect a task already running.
        final Handler tickHandler = handler;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tickHandler.post(tickRunnable);
            }
        }, 1000, 1000);
	}

	@Override
	public void onStop() {
        // shouldStop() runs only when isStarted() returns true. spiceManager.start(this) runs again on
        // the next onStart.
        if (this.spiceManager.isStarted()) {
            this.spiceManager.shouldStop();
        }
		super.onStop();
		
		// Cancelling ends the schedule, and both fields are cleared so the next onStart builds new
		// ones.
		if(timer!=null){
            timer.cancel();
        }
        timer = null;
        handler = null;
	}
	
}
