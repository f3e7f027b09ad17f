package com.daltetec.lib.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLngBounds;
import com.loopj.android.image.SmartImageView;
import com.daltetec.lib.R;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdUnits;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.google.maps.TNSupportMapFragment;
import com.daltetec.lib.helpers.AnalyticsConfig;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.ScreenTracker;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;
import com.daltetec.lib.requests.VideosInAreaRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.flyout.LoadingFragment;
import com.daltetec.lib.incident.TNLog;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p/>
 * TrafficVideosFragment class. <br />
 * Represents the traffic videos fragment.
 *
 */
public final class TrafficVideosFragment extends LoadingFragment implements ProgressListener {

	ListView videoList;
	com.google.android.gms.maps.GoogleMap map;
	RelativeLayout overviewRow;
	ImageButton overviewVideoButton;
	SmartImageView overviewThumb;
	TextView overviewTitle;
	private TextView overviewLabel;
	FrameLayout overviewThumbWrapper;
	ImageButton overviewPlayButton;
	List<com.google.android.gms.maps.model.Marker> markers;
	TnBlockVideos videoResponse;
	TnBlockVideoDto overviewVideo;
	/**
	 * Non-overview videos in response order. Row, thumb, play and marker tags store indexes into
	 * this list, so it is only replaced together with new markers and an adapter refresh.
	 */
	List<TnBlockVideoDto> videos;
	LatLngBounds bounds;
	VideoListAdapter videoAdapter;
	FrameLayout mapFrame;
	View.OnClickListener videoClickListener;
	Handler handler = new Handler();
	private Runnable retryLoad;
	private AdBannerView adView;
	private FrameLayout adContainer;
	TextView noReportsText;
	Typeface regularFont;
	private Typeface boldFont;
	/**
	 * Time of the last non-empty successful load in epoch millis. It is 0 until the first such
	 * load.
	 */
	long lastLoadTime = 0;
	protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);

	/****************************************************************************************
	 * <p>
	 * METHODS >>>
	 * </p>
	 **************************************************************************************/

	/**
	 * Loads an advertisement
	 */
	private void loadAd() {
		// The ad is rebuilt only when the host isn't a MainActivity or its sliding menu is not
		// showing; otherwise the current ad is left untouched.
		if (!(getActivity() instanceof MainActivity) || !((MainActivity) getActivity()).getSlidingMenu().isMenuShowing()) {
			if (adView != null) {
				adView.destroy();
			}
			// Remove the ad view
			adContainer.removeAllViews();
			// Set up the ad view
			adView = new AdBannerView(getActivity(), AdUnits.adUnitPath(AdUnits.videos));
			// Location is optional for the ad; with none known, setupAd gets null.
			if (LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null) {
				adView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
			} else {
				adView.setupAd(null);
			}
			adContainer.addView(adView);
		}
	}

	/**
	 * Loads the videos
	 *
	 * @param refresh - Set whether or not to show a refresh animation
	 */
	final void loadVideos(boolean refresh) {
		if (retryLoad != null) {
			handler.removeCallbacks(retryLoad);
			retryLoad = null;
		}

		// A refresh shows the host's refresh animation, while a first load shows this fragment's
		// loading overlay.
		if (refresh) {
			if (getActivity() instanceof MainActivity) {
				// Start refresh animation
				((MainActivity) getActivity()).startRefreshAnimation();
			}
		} else {
			showLoading();
		}

		try {
			// Any failure building the request, including a null LocationHelper instance or no
			// known location, lands in the catch below.
			VideosInAreaRequest request = new VideosInAreaRequest(new LatLng(LocationHelper.getInstance()
					.getBestLastKnownLocation().getLatitude(), LocationHelper.getInstance()
					.getBestLastKnownLocation().getLongitude()));
			request.setPriority(0);

			// Uses the shared cache key and the configured videosCacheDuration. Success and
			// failure are both delivered to VideosLoadCallback.
			spiceManager.execute(request, VideosInAreaRequest.getCacheKey(),
					AppConfig.getInstance().getLong(AppConfig.videosCacheDuration), new VideosLoadCallback(this));
		} catch (Exception ex) {

			// Notify the user that we could not get location
			Toast.makeText(getActivity(), getString(R.string.waiting_for_location), Toast.LENGTH_SHORT).show();

			// Hide the loading text box
			hideLoading();

			// No refresh was started, so make sure the button is re-enabled
			if (refresh && (getActivity() instanceof MainActivity)) {
				((MainActivity) getActivity()).stopRefreshAnimation();
			}

			// Retry in 3 minutes
			retryLoad = new Runnable() {

				// Each failed attempt schedules another in 180000 ms (3 minutes), so attempts keep
				// chaining until a location is available.
				@Override
				public void run() {
					// Retries run as refreshes, so they use the refresh animation instead of the
					// loading overlay.
					loadVideos(true);
				}
			};
			handler.postDelayed(retryLoad, 180000L);
		}
	}

	@Override
	public void showProgress() {
		// The ad is hidden while progress shows; hideProgress rebuilds it through loadAd, but only
		// if an ad was set up before.
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}

	@Override
	public void hideProgress() {
		// Reload the ad
		if (adView != null)
			loadAd();
	}

	/****************************************************************************************
	 * <p>
	 * ACTIVITY EVENT METHODS
	 * </p>
	 **************************************************************************************/

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View returnView = inflater.inflate(R.layout.videosin_ua_fragment, container, false);

		return returnView;
	}

	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		if (retryLoad != null) {
			handler.removeCallbacks(retryLoad);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Videos reload when none are loaded or lastLoadTime is more than 3600000 ms old. For
		// example, returning 59 minutes after a load reuses the list, and returning after 61
		// minutes reloads it.
		super.onResume();

		if (adView != null)
			adView.resume();

		// Track screen view
		AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.videosScreenCategory, AnalyticsEvents.videosScreenAction,
				AnalyticsEvents.videosScreenLabel);

		// Get the current time
		long now = new Date().getTime();

		// Load videos if none are loaded or the last load is older than an hour
		if (videos == null || (now - lastLoadTime) > 3600000L) {
			// Load videos
			loadVideos(false);

		} else if (retryLoad != null) {
			handler.postDelayed(retryLoad, 180000L);
		}

		// Track conversion
		com.google.ads.conversiontracking.GoogleConversionPing.recordRemarketingPing(getActivity().getApplicationContext(),
				getString(R.string.conversion_tracking_id),
				getString(R.string.conversion_tracking_label),
				AnalyticsConfig.trafficReports, null);
	}

	/**
	 * Starts the request manager before onResume can call loadVideos, since onStart always
	 * precedes onResume. onStop releases it again.
	 */
	public void onStart() {
		super.onStart();
		// Start the spice service
		spiceManager.start(getActivity());

		if (getActivity() instanceof MainActivity) {
			// Set up the refresh button
			MainActivity host = (MainActivity) getActivity();
			// The refresh button reloads with the refresh animation rather than the loading
			// overlay.
			host.showRefreshButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadVideos(true);

				}
			});
			// Set the fragment title
			host.setTitleResource(R.string.traffic_reports);
		}

		// Track screen view
		ScreenTracker.trackScreen(getActivity(), R.string.traffic_reports);
	}

	@Override
	public void onStop() {

		// release all requests and other resources from the service

		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}

		super.onStop();
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// VideosLoadCallback later finds this child fragment by R.id.map_frame to obtain the map.
		TNSupportMapFragment mapFrag = new TNSupportMapFragment();

		getChildFragmentManager().beginTransaction().add(R.id.map_frame, mapFrag)
				.commit();

		// Setup views

		// Overview layout
		overviewRow = (RelativeLayout) getView().findViewById(R.id.relativeLayoutOverViewRowWrapper);

		// Overview video marker button
		overviewVideoButton = (ImageButton) getView().findViewById(R.id.imageButtonOverViewVideo);

		// Overview thumbnail
		overviewThumb = (SmartImageView) getView().findViewById(R.id.imageViewOverViewVideoThumb);

		// Overview title text view
		overviewTitle = (TextView) getView().findViewById(R.id.textViewOverViewVideoTitle);

		overviewLabel = (TextView) getView().findViewById(R.id.textViewOverViewVideoLabel);

		// Overview thumb wrapper (to enable onClick)
		overviewThumbWrapper = (FrameLayout) getView().findViewById(R.id.frameLayoutOverViewVideoThumbWrapper);

		// Overview play button
		overviewPlayButton = (ImageButton) getView().findViewById(R.id.imageButtonPlayOverViewVideo);

		// Video list view
		videoList = (ListView) getView().findViewById(R.id.listViewVideos);

		// Ad frame
		adContainer = (FrameLayout) getView().findViewById(R.id.adViewWarpper);

		noReportsText = (TextView) getView().findViewById(R.id.textViewNoTrafficReports);

		// Map frame
		mapFrame = (FrameLayout) getView().findViewById(R.id.map_frame);

		// Get fonts
		regularFont = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),
				"fonts/dinotmedium.ttf");
		// regularFont is also read by VideoListAdapter for row titles, so it must be set before
		// rows are built.
		boldFont = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotbold.ttf");

		// Set fonts
		overviewLabel.setTypeface(boldFont);
		overviewTitle.setTypeface(regularFont);
		noReportsText.setTypeface(boldFont);

		// List click listener
		videoClickListener = new View.OnClickListener() {

			// Tags look like "videothumb-3" or "videoplay-3"; the part after '-' is the index into
			// videos, so "videoplay-3" plays videos.get(3).
			@Override
			public void onClick(View v) {
				// Video link
				if (v.getTag() != null) {

					// Get video
					TnBlockVideoDto video = videos.get(Integer.parseInt(v.getTag().toString().split("-")[1]));

					// Track video play event
					AnalyticsTracker.trackEvent(AnalyticsEvents.videosCategory,
							String.format(AnalyticsEvents.videoListPlayFormat, video.getBlockName().toLowerCase(
									Locale.getDefault())));

					Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);

					intent.setDataAndType(Uri.parse(video.getAndroidVideoUrl()), "video/*");
					startActivity(intent);
				} else {
					TNLog.info("Video Link not available");
				}
			}
		};

		// Setup the ad
		loadAd();
	}
}
