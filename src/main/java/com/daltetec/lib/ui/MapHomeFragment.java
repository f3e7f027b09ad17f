/*
 * Shows a map with a traffic tile overlay and switchable layers for incidents, cameras, block
 * videos and a weather overlay, plus an ad banner, a place search box in the host header and a
 * follow-me mode. onCreate gets the location and sensor services; onViewCreated restores layer
 * flags and binds the views; onStart registers two broadcast receivers, starts spiceManager, gets
 * the map and sets its listeners, asks for GPS updates and starts two timers; onStop undoes all of
 * that. Layer data is loaded through spiceManager requests for the visible region, and the
 * markersHandler decides when to reload by comparing cameraChangeTimestamp with
 * cameraRequestTimestamp. Each marker's snippet starts with the index of its item in the matching
 * data list, and the click handlers parse it back out. GPS fixes move the user marker and, while
 * moving, query cached incidents in a box ahead of the user; matches go to incidentHandler, which
 * offers a confirm dialog at most once per incident id.
 */
package com.daltetec.lib.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.gms.maps.model.Circle;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.loopj.android.image.SmartImageView;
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
import com.daltetec.lib.google.maps.TNSupportMapFragment;
import com.daltetec.lib.helpers.AnalyticsConfig;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.ScreenTracker;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.CountryCodeChecker;
import com.daltetec.lib.incident.IncidentHelper;
import com.daltetec.lib.incident.IncidentSeverity;
import com.daltetec.lib.incident.LatLngUtils;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.incident.TileUrlBuilder;
import com.daltetec.lib.mytraffic.entity.Camera;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;
import com.daltetec.lib.mytraffic.entity.TnWeatherDto;
import com.daltetec.lib.mytraffic.entity.User;
import com.daltetec.lib.requests.AddressToLatLngRequest;
import com.daltetec.lib.requests.CamerasInBoundsRequest;
import com.daltetec.lib.requests.IncidentsInBoundsRequest;
import com.daltetec.lib.requests.LocationQueryType;
import com.daltetec.lib.requests.MyCamerasRequest;
import com.daltetec.lib.requests.VideosInBoundsRequest;
import com.daltetec.lib.recivers.ContentUpdateListener;
import com.daltetec.lib.recivers.MapContentsUpdateReceiver;
import com.daltetec.lib.requests.WeatherRequest;
import com.daltetec.lib.sensors.ShakeDetector;
import com.daltetec.lib.sensors.ShakeListener;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.settings.DebugSettings;
import com.daltetec.lib.ui.dialogs.CameraPreviewDialog;
import com.daltetec.lib.ui.dialogs.IncidentConfirmDialog;
import com.daltetec.lib.ui.dialogs.IncidentDetailDialog;
import com.daltetec.lib.widgets.GooglePlaceAutoCompleteTextView;
import com.daltetec.lib.widgets.OnPlaceSelectedListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * The main (map) fragment.
 */
public final class MapHomeFragment extends Fragment implements LocationListener, ShakeListener, Checkable,ProgressListener,OnPlaceSelectedListener, ContentUpdateListener {

	/**
	 * Passed to startActivityForResult when followMeHandler opens the location settings screen,
	 * and matched again in onActivityResult.
	 */
	static int REQUEST_CODE_LOCATION_SETTINGS = 100;

	/**
	 * Sets the grid used to thin out camera markers. The visible span divided by 15 is the cell
	 * size, so with a latitude span of 0.3 degrees, a camera within 0.02 degrees of one already
	 * shown (on both axes) is hidden.
	 */
	private static int GRID_DIVISOR = 15;
	/**
	 * At zoom levels below these the layer buttons will not switch a layer on, and markersHandler
	 * clears markers that are already drawn and disables the button.
	 */
	static float CAMERA_MIN_ZOOM = 9f;
	static float INCIDENT_MIN_ZOOM = 9f;
	static float VIDEO_MIN_ZOOM = 9f;
	/**
	 * refreshWeather asks for new weather once the map centre is more than this many meters from
	 * the centre point of the last weather result.
	 */
	private static float RECENTER_DISTANCE_METERS = 8000;

	/**
	 * Used as marker titles; onMarkerClick compares a marker's title against these to pick the
	 * video, camera or incident action.
	 */
	static String CAMERA_TAG = "CAMERA";
	static String VIDEO_TAG = "VIDEO";
	static String INCIDENT_TAG = "INCIDENT";

	/**
	 * Assigned in onCreate, so getInstance returns the most recently created fragment, or null
	 * before any fragment has been created.
	 */
	private static MapHomeFragment instance = null;

	public static MapHomeFragment getInstance() {
		return instance;
	}

	private SensorManager sensorManager;
	private ShakeDetector sensorListener;
	private LocationManager locationManager;

	/**
	 * Started in onStart and told to stop in onStop. Every network or cache request in this class
	 * goes through it, so requests are only issued between those two calls.
	 */
	protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);

	/**
	 * Created once, the first time the map is obtained in onStart. cacheHandler clears its tile
	 * cache.
	 */
	com.google.android.gms.maps.model.TileOverlay tileOverlay;
	com.google.android.gms.maps.GoogleMap map;

	/**
	 * Created lazily by updateLocationMarkers on the first fix and then only moved. The same
	 * applies to accuracyCircle.
	 */
	private com.google.android.gms.maps.model.Marker userMarker;
	com.google.android.gms.maps.model.Marker markerOverlay;
	
	private Circle accuracyCircle;
	/**
	 * Outline of the box ahead of the user. onLocationChanged removes the previous one before
	 * adding the next.
	 */
	private com.google.android.gms.maps.model.Polyline routeLine;

	/**
	 * Seeded in onStart from the best last known location and replaced by each GPS fix. It stays
	 * null until some location is known, and the follow-me button checks it before it enables
	 * following.
	 */
	Location lastLocation;

	/**
	 * Both timers are created in onStart only when they are null. onStop cancels them and sets
	 * them to null, so the next onStart schedules fresh ones.
	 */
	private Timer markerTimer;
	private Timer weatherTimer;

	/**
	 * cameraChangeTimestamp is set by the camera change listener, and cameraRequestTimestamp after
	 * each full layer-request pass in markersHandler. Their difference tells markersHandler
	 * whether the map has moved since the last load.
	 */
	long cameraChangeTimestamp = 0l;
	long cameraRequestTimestamp = 0l;
	/**
	 * Set when a weather request is sent, not when it returns. refreshWeather requests again once
	 * 180000 ms have passed.
	 */
	private long lastWeatherUpdate = 0l;
	
	ImageButton incidentsButton;
	ImageButton camerasButton;
	ImageButton videosButton;
	private ImageButton weatherButton;
	
	private ImageButton reportIncidentButton;
	
	SmartImageView weatherIcon;
	LinearLayout weatherOverlay;
	LinearLayout temperatureWrapper;
	private TextView temperatureText;
	private TextView temperatureUnitText;
	
	private FrameLayout adContainer;
	private AdBannerView adView;
	private ImageView failbackAd;
	ProgressBar adProgress;
	ProgressBar weatherProgress;
	
	private HorizontalScrollView layerButtonsScroll;
	
	private LinearLayout floatingBarRight;

	FrameLayout keyboardOverlay;
	
	private Typeface typeface;

	ImageButton followMeButton;

	/**
	 * Each list holds the items behind the markers of one layer. Position i in the list matches
	 * the "i-" prefix of a marker snippet, so a list must not be reordered while its markers
	 * exist.
	 */
	List<TnBlockVideoDto> videoBlocks;
	TnWeatherDto weather;
	List<IncidentExtended> incidents;
	List<Camera> cameras;

	/**
	 * Markers on the map for each layer. Clearing a list without calling remove on its markers
	 * would leave them drawn on the map.
	 */
	List<com.google.android.gms.maps.model.Marker> incidentMarkers = new ArrayList<com.google.android.gms.maps.model.Marker>();
	List<com.google.android.gms.maps.model.Marker> cameraMarkers = new ArrayList<com.google.android.gms.maps.model.Marker>();
	/**
	 * The subset of cameraMarkers that is currently shown after thinning.
	 * updateVisibleCameraMarkers rebuilds it.
	 */
	List<com.google.android.gms.maps.model.Marker> visibleCameraMarkers = new ArrayList<com.google.android.gms.maps.model.Marker>();
	List<com.google.android.gms.maps.model.Marker> videoMarkers = new ArrayList<com.google.android.gms.maps.model.Marker>();

	/**
	 * Layer and UI flags. All except floatingBarShown are written in onSaveInstanceState and read
	 * back in onViewCreated.
	 */
	boolean camerasVisible = false;
	boolean incidentsVisible = false;
	boolean videosVisible = false;
	boolean followMeEnabled = false;
	boolean floatingBarShown = true;
	boolean weatherVisible = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(Layouts.fragment_home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A flag is copied only when the stored value is true. The fields start false, so the
		// result matches what was saved in either case.
		if (savedInstanceState != null && savedInstanceState.getBoolean("trafficCamsVisible")) {
			camerasVisible = savedInstanceState.getBoolean("trafficCamsVisible");
		}
		if (savedInstanceState != null && savedInstanceState.getBoolean("weatherVisible")) {
			weatherVisible = savedInstanceState.getBoolean("weatherVisible");
		}
		if (savedInstanceState != null && savedInstanceState.getBoolean("blockVideosVisible")) {
			videosVisible = savedInstanceState.getBoolean("blockVideosVisible");
		}
		if (savedInstanceState != null && savedInstanceState.getBoolean("incidentsVisible")) {
			incidentsVisible = savedInstanceState.getBoolean("incidentsVisible");
		}
		if (savedInstanceState != null && savedInstanceState.getBoolean("defaultLayersToggled")) {
			defaultLayersToggled = savedInstanceState.getBoolean("defaultLayersToggled");
		}

		if (savedInstanceState != null && savedInstanceState.getBoolean("followMeEnabled")) {
			followMeEnabled = savedInstanceState.getBoolean("followMeEnabled");
		}
		if (savedInstanceState != null && savedInstanceState.getBoolean("centeredMapToGPSPreviously")) {
			centeredOnGps = savedInstanceState.getBoolean("centeredMapToGPSPreviously");
		}
		// Applied once in onStart in place of centring on the GPS position, then cleared.
		if (savedInstanceState != null && savedInstanceState.getParcelable("mapCameraPosition") != null) {
			savedCameraPosition = savedInstanceState.getParcelable("mapCameraPosition");
		}

		// After recreation the child map fragment already exists and is reused. Otherwise a new
		// one is added to the map frame.
		TNSupportMapFragment mapFragment = (TNSupportMapFragment) getChildFragmentManager().findFragmentById(ViewIds.map_frame);

		if (mapFragment == null) {
			mapFragment = new TNSupportMapFragment();
			getChildFragmentManager().beginTransaction().add(ViewIds.map_frame, mapFragment).commit();
		}
		// Holds the ad banner, the 30dp load spinner and the fallback image. loadAdView empties it
		// before adding new views.
		adContainer = (FrameLayout) getView().findViewById(ViewIds.adViewWarpper);  

		incidentsButton = (ImageButton) findView(ViewIds.imageButtonIncidents);
		camerasButton = (ImageButton) findView(ViewIds.imageButtonCameras);
		videosButton = (ImageButton) findView(ViewIds.imageButtonVideos);
		weatherButton = (ImageButton) findView(ViewIds.imageButtonWeather);
		weatherOverlay = (LinearLayout) findView(ViewIds.linearLayoutWeatherOverlayWrapper);
		weatherProgress = (ProgressBar) findView(ViewIds.progressBarWeather);
		weatherIcon = (SmartImageView) findView(ViewIds.imageViewWeatherIcon);
		temperatureWrapper = (LinearLayout) findView(ViewIds.linearLayoutTempratureWrapper);
		temperatureText = (TextView) findView(ViewIds.textViewTemprature);
		temperatureUnitText = (TextView) findView(ViewIds.textViewTemratureUnit);
		layerButtonsScroll = (HorizontalScrollView) findView(ViewIds.horizontalScrollViewLayerButtons);

		layerButtonsScroll.setHorizontalScrollBarEnabled(false);

		followMeButton = (ImageButton) findView(ViewIds.imageButtonFollowMe);
		reportIncidentButton = (ImageButton) findView(ViewIds.imageButtonReportIncident);

		floatingBarRight = (LinearLayout) findView(ViewIds.linearLayoutFloatingBarRight);

		keyboardOverlay = (FrameLayout) findView(ViewIds.frameLayoutKeyboardOverlay);
		// The overlay appears when the search box is touched. Tapping it calls isActive, which
		// hides the keyboard and the overlay again.
		keyboardOverlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isActive();
			}
		});

		// The city code comes from the overlay's tag, which updateWeatherOverlay sets. Before any
		// weather has been shown the tag is null.
		weatherOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TWNInterstitialFlyOutActivity.class);
				intent.putExtra("com.daltetec.lib.ui.TWNInterstitialFlyOutActivity.citycode", (String)v.getTag());
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(AnimResources.flyout_slide_up, 0);
			}
		});
		
		// Loaded from the app's assets. onStart reuses it for the search box, so this must run
		// before onStart builds that view.
		typeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");
		temperatureText.setTypeface(typeface);
		temperatureUnitText.setTypeface(typeface);
		incidentsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AnalyticsTracker.trackVariable(AnalyticsEvents.MAP_CATEGORY, AnalyticsEvents.INCIDENTS_LAYER);
				toggleIncidents();
			}
		});
		camerasButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AnalyticsTracker.trackVariable(AnalyticsEvents.MAP_CATEGORY, AnalyticsEvents.CAMERAS_LAYER);
				toggleCameras();
			}
		});
		videosButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AnalyticsTracker.trackVariable(AnalyticsEvents.MAP_CATEGORY, AnalyticsEvents.VIDEOS_LAYER);
				toggleVideos();

			}
		});
		weatherButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AnalyticsTracker.trackVariable(AnalyticsEvents.MAP_CATEGORY, AnalyticsEvents.WEATHER_LAYER);
				toggleWeather();

			}
		});
		// Buttons for layers restored as visible get their highlighted icon here. The markers
		// themselves come back through later requests.
		if (incidentsVisible)
			incidentsButton.setImageResource(DrawableIds.ic_bottom_nav_incident_over);
		if (videosVisible)
			videosButton.setImageResource(DrawableIds.ic_bottom_nav_video_over);
		if (weatherVisible)
			weatherButton.setImageResource(DrawableIds.ic_bottom_nav_weather_over);
		if (camerasVisible)
			camerasButton.setImageResource(DrawableIds.ic_bottom_nav_camera_over);

		// Toggles follow-me. Turning it on without a known location shows the location-settings
		// dialog via followMeHandler and leaves the flag off. If a location exists, the flag is
		// set first, so an exception from moveCamera only changes the toast to "waiting for
		// location".
		followMeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!floatingBarShown) {
					showFloatingBar();
				}

				if (followMeEnabled) {
					AnalyticsTracker.trackVariable(AnalyticsEvents.FOLLOW_ME_CATEGORY, AnalyticsEvents.FOLLOW_ME_OFF);
					followMeButton.setImageResource(DrawableIds.follow_me_regular);
					followMeButton.setKeepScreenOn(false);
					followMeEnabled = false;
					Toast.makeText(getActivity(), StringResources.followme_disabled, Toast.LENGTH_SHORT).show();
				}
				else {
					AnalyticsTracker.trackVariable(AnalyticsEvents.FOLLOW_ME_CATEGORY, AnalyticsEvents.FOLLOW_ME_ON);
					AnalyticsTracker.trackPage(AnalyticsEvents.FOLLOW_ME_PAGE);
					if (lastLocation != null) {
						followMeButton.setImageResource(DrawableIds.follow_me_over);
						followMeButton.setKeepScreenOn(true);
						followMeEnabled = true;
						try {
							moveCamera(lastLocation, false, false);
							Toast.makeText(getActivity(), StringResources.followme_enabled, Toast.LENGTH_SHORT).show();
						} catch (Exception e2) {
							Toast.makeText(getActivity(), StringResources.waiting_for_location, Toast.LENGTH_SHORT).show();
						}
					}
					else {
						followMeHandler.sendEmptyMessage(0);
					}
				}
			}
		});
		reportIncidentButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AnalyticsTracker.trackVariable(AnalyticsEvents.REPORT_INCIDENT_CATEGORY, AnalyticsEvents.REPORT_INCIDENT_BUTTON);
				if (!floatingBarShown) {
					showFloatingBar();
				}
				
				Intent intent = new Intent(getActivity(), ReportIncidentFlyOutActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(AnimResources.flyout_slide_up, 0);
			}
		});

		if (followMeEnabled) {
			followMeButton.setImageResource(DrawableIds.follow_me_over);
		}

		// Hides the floating bar 30 seconds after the view is built, unless the user has already
		// hidden it.
		uiHandler.postDelayed(new Runnable() {
			public void run() {
				if (floatingBarShown) {
					hideFloatingBar();
				}
			}
		}, 30000);

		loadAdView();
	}

	/**
	 * Builds a new banner. When the host is MainActivity and its sliding menu is open, nothing is
	 * loaded. Otherwise any earlier banner is destroyed, the container is emptied, a centred
	 * spinner is added, and the banner listener either hides the spinner or shows the fallback
	 * image.
	 */
	private void loadAdView() {
		if (getActivity() instanceof MainActivity) {
			if (((MainActivity) getActivity()).getSlidingMenu().isMenuShowing()) {
				return;
			}
		}

		// If ad has already been loaded or loading in progress
		if (adView != null) {
			adView.destroy();
		}
		adContainer.removeAllViews();
		adProgress = new ProgressBar(getActivity());
		// Converts 30 dp to pixels for the current density; at a density factor of 2.0 the spinner
		// is 60 by 60 px.
		int progressWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		int progressHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		adProgress.setLayoutParams(new FrameLayout.LayoutParams(progressWidth, progressHeight, Gravity.CENTER));
		adContainer.addView(adProgress);

		adView = new AdBannerView(getActivity(), AdUnits.adUnitPath(AdUnits.homeScreenMap));
		adView.setLoadAnimationResource(AnimResources.fade_in);
		adView.setTNAdListener(new AdViewListener() {
			@Override
			public void onAdFailed() {
				showAdFailback();
			}

			@Override
			public void onAdLoaded() {
				adProgress.setVisibility(View.GONE);
			}

		});
		adView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

		// The ad gets the best last known location when LocationHelper has one, and null
		// otherwise.
		if (LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null) {
			adView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
		}
		else {
			adView.setupAd(null);
		}

		adContainer.addView(adView);

	}

	/**
	 * Animates over 500 ms to the location using its bearing. Zoom is 13 and tilt is 45 unless
	 * keepZoom or keepTilt asks to keep the current value. A null location or a null map throws,
	 * so callers wrap this call in try/catch.
	 */
	protected final void moveCamera(Location location, boolean keepZoom, boolean keepTilt) {
		float zoom = keepZoom && map.getCameraPosition() != null ? map.getCameraPosition().zoom : 13f;
		float tilt = keepTilt && map.getCameraPosition() != null ? map.getCameraPosition().tilt : 45f;

		CameraPosition cameraPosition = new CameraPosition.Builder()
		.target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(zoom).tilt(tilt)
		.bearing(location.getBearing()).build();

		map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition), 500, null);
	}


	/**
	 * Needs the fragment's view to exist. It is only valid from onViewCreated on.
	 */
	private View findView(int id) {
		return getView().findViewById(id);
	}

	/**
	 * Returns a distance in kilometres for offsetLatLng, chosen from speed (Location speed is in
	 * meters per second) and local time. Calendar.MONTH is zero-based, so months 5 to 10 are June
	 * to November, when daylight means hours 7 to 19; otherwise it means hours 8 to 17. At 20 m/s
	 * at 14:00 in July it returns 0.03 (near) or 0.04 (far); above 65 m/s, or at night, it returns
	 * 0.01 or 0.02.
	 */
	private static double getSpeedOffset(float speed, boolean near) {

		boolean isDaylight;

		double baseOffset = .01d;

		if (speed > 65f) {

			if (near) {
				baseOffset = .01d;
			}
			else {
				baseOffset = .02d;
			}

		}
		else {
			Calendar now = Calendar.getInstance();
			now.getTime();

			if (now.get(Calendar.MONTH) <= 10 && now.get(Calendar.MONTH) >= 5) {
				if (now.get(Calendar.HOUR_OF_DAY) > 6 && now.get(Calendar.HOUR_OF_DAY) < 20) {
					isDaylight = true;
				}
				else {
					isDaylight = false;
				}
			}
			else {
				if (now.get(Calendar.HOUR_OF_DAY) > 7 && now.get(Calendar.HOUR_OF_DAY) < 18) {
					isDaylight = true;
				}
				else {
					isDaylight = false;
				}
			}

			if (isDaylight) {
				if (near) {
					baseOffset = .03d;
				}
				else {
					baseOffset = .04d;
				}

			}
			else {
				if (near) {
					baseOffset = .01d;
				}
				else {
					baseOffset = .02d;
				}

			}

		}

		return baseOffset;

	}

	/**
	 * Gets the system services and wires this fragment as listener for shakes and for
	 * content-update broadcasts. The receiver is registered later, in onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		sensorListener = new ShakeDetector();
		sensorListener.setListener(this);
		contentsReceiver.setListener(this);

		// Makes this fragment what getInstance returns.
		instance = this;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregisterReceiver calls in onStop. Registering without that pairing
		// would leak the receivers.
		getActivity().registerReceiver(confirmReceiver, confirmIntentFilter);
		getActivity().registerReceiver(contentsReceiver, contentsIntentFilter);

		if (getActivity() instanceof MainActivity) {
			// The search box is built once per fragment instance and only when the host is
			// MainActivity. Later starts keep the existing view, so searchView stays null under
			// other hosts.
			if (searchView == null) {
				MainActivity mainActivity = (MainActivity) getActivity();

				searchView = new GooglePlaceAutoCompleteTextView(getActivity(), null);
				searchView.setInputType(android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | android.text.InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
				FrameLayout.LayoutParams autoCompleteLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				searchView.setLayoutParams(autoCompleteLayoutParams);


				mainActivity.showCustomHeaderView(searchView);
				searchView.setTypeface(typeface);
				searchView.setAPIKey(AppConfig.getInstance().getString(AppConfig.googlePlacesApiKey));
				searchView.setWaitBeforeCall(AppConfig.getInstance().getLong(AppConfig.googlePlacesWaitBeforeCall));
				searchView.setMinChars(AppConfig.getInstance().getInteger(AppConfig.googlePlacesCharLimit));
				searchView.setListLayout(Layouts.simple_list_item1);
				if (LocationHelper.getInstance() != null) {
					searchView.setCurrentLocation(LocationHelper.getInstance().getBestLastKnownLocation());
				}
				searchView.setOnPlaceSelectedListner(this);
				searchView.setSingleLine(true);
				searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				// setCompoundDrawables does not size the drawable itself, so its bounds are set to
				// its intrinsic size first.
				Drawable searchIcon = getActivity().getResources().getDrawable(DrawableIds.search_icon_topnav);
				searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());  
				searchView.setCompoundDrawables(searchIcon, null, null, null);	
				
				// On touch-up the keyboard overlay is shown, so the next tap outside the box hides
				// the keyboard. Returning false lets the text view still handle the touch.
				searchView.setOnTouchListener(new View.OnTouchListener() {					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_UP)
						{							
							keyboardOverlay.setVisibility(View.VISIBLE);
						}
						return false;
					}
				});
				searchView.setImeActionLabel(getString(StringResources.search), EditorInfo.IME_ACTION_SEARCH);
				// The search key hides the keyboard and, for non-empty text, disables the box and
				// geocodes the typed address. Returning true for that action stops the IME from
				// handling it further.
				searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							isActive();
							if(!searchView.getText().toString().isEmpty()){
								searchView.setEnabled(false);
								AddressToLatLngRequest addreqReq = new AddressToLatLngRequest(searchView.getText().toString(), LocationQueryType.ADDRESS, getActivity());
								spiceManager.execute(addreqReq, new LatLngRequestListener(MapHomeFragment.this));
							}
							handled = true;
						}
						return handled;
					}
				});
				// A failure to set up autocomplete is only logged. The box still works as a plain
				// address search.
				try {
					searchView.initAutoComplete();
				} catch (Exception e) {
					TNLog.info("Unable to init searchView::" + e.getMessage());
				}

				mainActivity.showRightImageButton(DrawableIds.ic_drawer_trip, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticsTracker.trackVariable(AnalyticsEvents.MAP_CATEGORY, AnalyticsEvents.CREATE_TRIP_BUTTON);
						AnalyticsTracker.trackTwoVariables(AnalyticsEvents.MAP_CATEGORY, AnalyticsEvents.SCREEN_OPENED, AnalyticsEvents.CREATE_TRIP_SCREEN);
						
						Intent i = new Intent(getActivity(), CreateTripFlyOutActivity.class);
						getActivity().startActivity(i);
						getActivity().overridePendingTransition(AnimResources.flyout_slide_up, 0);
					}
				});

				mainActivity.enableMenuTouchAbove();
				mainActivity.hideRefreshButton();
			}
		}

		spiceManager.start(getActivity());

		// The map is fetched once. If getMap returns null, none of the map setup, listeners, GPS
		// updates or timers below are started on this call.
		if (map == null) {

			map = ((TNSupportMapFragment) getChildFragmentManager().findFragmentById(ViewIds.map_frame)).getMap();

			if (map != null) {
				map.getUiSettings().setZoomControlsEnabled(false);
				
				map.getUiSettings().setAllGesturesEnabled(true);
				map.setMyLocationEnabled(false);
				map.getUiSettings().setCompassEnabled(false);
				map.setIndoorEnabled(false);
				map.setTrafficEnabled(false);

				// The 55 dp bottom padding keeps map controls and centring clear of the layer
				// buttons bar. hideFloatingBar sets it to 0 and showFloatingBar restores it.
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());

				map.setPadding(0, 0, 0, padding);

				if (tileOverlay != null) {
					if (tileOverlay.isVisible()) {
						tileOverlay.setVisible(false);
						tileOverlay.clearTileCache();
					}
					else {
						tileOverlay.clearTileCache();
						tileOverlay.setVisible(true);
					}
				}
				else {
					// Builds 256 px tile URLs as base + zoom/x/y.png with an md query parameter
					// set to the current time, so every fetch has a distinct URL. The base is
					// picked by screen density: low, medium and high have their own base, and
					// every other density uses the xhdpi one. A malformed URL makes getTileUrl
					// return null, which the tile provider treats as no tile.
					com.google.android.gms.maps.model.UrlTileProvider trafficTileProvider = new com.google.android.gms.maps.model.UrlTileProvider(256, 256) {
						public synchronized URL getTileUrl(int x, int y, int zoom) {
							URL url = null;

							try {
								String tileUrl = "";

								switch (getResources().getDisplayMetrics().densityDpi)
								{
								case DisplayMetrics.DENSITY_LOW:
									tileUrl = String.format("%s%s/%s/%s.png?md=%s",  AppConfig.getInstance().getString(AppConfig.trafficLayerLdpiUrl), zoom, x, y, System.currentTimeMillis());									
									break;
								case DisplayMetrics.DENSITY_MEDIUM:
									tileUrl = String.format("%s%s/%s/%s.png?md=%s",  AppConfig.getInstance().getString(AppConfig.trafficLayerMdpiUrl), zoom, x, y, System.currentTimeMillis());									
									break;
								case DisplayMetrics.DENSITY_HIGH:
									tileUrl = String.format("%s%s/%s/%s.png?md=%s",  AppConfig.getInstance().getString(AppConfig.trafficLayerHdpiUrl), zoom, x, y, System.currentTimeMillis());									
									break;
								default:
									tileUrl = String.format("%s%s/%s/%s.png?md=%s",  AppConfig.getInstance().getString(AppConfig.trafficLayerXhdpiUrl), zoom, x, y, System.currentTimeMillis());									
									break;	
								}
								
								TNLog.info("TILE REQUEST::" + tileUrl);
								url = new URL(tileUrl);

							} catch (MalformedURLException e) {

							}
							return url;
						}
					};

					// Sits at z-index 0 with fade-in off, so markers added later draw above the
					// traffic tiles.
					tileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(trafficTileProvider).zIndex(0f).fadeIn(false));
				}
			}
		}
		if (map != null) {

			// Both callbacks inflate the same no_info_window layout, so showInfoWindow on the user
			// marker shows that layout and not a default bubble.
			map.setInfoWindowAdapter(new com.google.android.gms.maps.GoogleMap.InfoWindowAdapter() {
				@Override
				public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
					return getActivity().getLayoutInflater().inflate(Layouts.no_info_window, null);
				}

				@Override
				public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
					return getActivity().getLayoutInflater().inflate(Layouts.no_info_window, null);

				}

			});

			// Zoom above 18.99 triggers a one-step zoom out. With follow-me off, every change
			// records the time. With it on, the time is recorded only when more than 600 ms have
			// passed since the last record, so the frequent follow-me moves still leave
			// markersHandler idle windows of at least 400 ms.
			map.setOnCameraChangeListener(new com.google.android.gms.maps.GoogleMap.OnCameraChangeListener() {

				@Override
				public void onCameraChange(CameraPosition arg0) {
					long currentTimestamp = (new Date()).getTime();

					if (arg0.zoom > 18.99f) {
						map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomOut());
					}

					if (!followMeEnabled || (followMeEnabled && (currentTimestamp - cameraChangeTimestamp) > 600)) {

						cameraChangeTimestamp = currentTimestamp;
					}
					// On the first camera change, incidents and videos are toggled on once. If the
					// zoom is below 9 at that moment, the toggles only show a toast, and the flag
					// still stops further attempts.
					if (!defaultLayersToggled) {
						toggleIncidents();
						toggleVideos();
						defaultLayersToggled = true;
					}
				}
			});

			// Dispatches on the marker title; markers with a null title, such as the user marker,
			// do nothing. Returning true consumes the click, so the map neither centres on the
			// marker nor opens an info window.
			map.setOnMarkerClickListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(com.google.android.gms.maps.model.Marker arg0) {

					if (arg0.getTitle() != null) {
						if (arg0.getTitle().contentEquals(VIDEO_TAG)) {
							playBlockVideo(arg0);
						}
						if (arg0.getTitle().contentEquals(CAMERA_TAG)) {
							showCameraDialog(arg0);
						}
						if (arg0.getTitle().contentEquals(INCIDENT_TAG)) {
							showIncidentDialog(arg0);
						}
					}

					return true;
				}
			});

			// A tap on empty map toggles the floating bar.
			map.setOnMapClickListener(new com.google.android.gms.maps.GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng point) {
					if (floatingBarShown) {
						hideFloatingBar();
					}
					else {
						showFloatingBar();
					}
				}
			});

			// Asks for GPS fixes at most every 500 ms with no minimum distance. onStop removes the
			// updates.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);

			// A null LocationHelper instance or a null location makes moveCamera or
			// updateLocationMarkers throw. That is caught here and shown as "waiting for
			// location".
			try {
				lastLocation = LocationHelper.getInstance().getBestLastKnownLocation();

				// A restored camera position wins over GPS centring. centeredOnGps, which is saved
				// across recreation, keeps the map from jumping back to the user's position on
				// later starts.
				if (savedCameraPosition != null) {
					map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(savedCameraPosition), 500, null);
					savedCameraPosition = null;
				}
				else if (!centeredOnGps) {
					moveCamera(lastLocation, false, true);
					centeredOnGps = true;
				}

				updateLocationMarkers(lastLocation);
			} catch (Exception e) {

				Toast.makeText(getActivity(), getString(StringResources.waiting_for_location), Toast.LENGTH_SHORT).show();

			}

			// MapRefreshTask gets this fragment and runs at once, then every 2000 ms. Weather
			// refresh first runs after 60 s and then every 180 s.
			if (markerTimer == null) {
				markerTimer = new Timer();
				markerTimer.schedule(new MapRefreshTask(this), new Date(), 2000);
			}
			if (weatherTimer == null) {
				weatherTimer = new Timer();
				weatherTimer.schedule(new WeatherRefreshTask(this), 60000, 180000);
			}
		}

		// For a logged-in user, the user's cameras are requested through the cache, with a key and
		// lifetime taken from AppConfig.
		if (UserSession.getInstance().isLoggedIn()) {	
			MyCamerasRequest request = new MyCamerasRequest();
			spiceManager.execute(request, MyCamerasRequest.createCacheKey(), AppConfig.getInstance().getLong(AppConfig.mycamerasCacheDuration), new MyCamerasRequestListener(this));
		}
		ScreenTracker.trackScreen(getActivity(), StringResources.home);
	}

	@Override
	public void onStop() {
		// This undoes what onStart set up: the receivers, spiceManager, both timers and the GPS
		// updates. Otherwise timers and location callbacks would keep running while the fragment
		// is stopped.
		getActivity().unregisterReceiver(confirmReceiver);
		getActivity().unregisterReceiver(contentsReceiver);
		if (spiceManager.isStarted()) {
			// shouldStop lets spiceManager finish stopping; requests issued after this point need
			// a new start in onStart.
			spiceManager.shouldStop();
		}
		if (markerTimer != null) {
			markerTimer.cancel();
			markerTimer = null;
		}
		if (weatherTimer != null) {
			weatherTimer.cancel();
			weatherTimer = null;
		}

		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}

		super.onStop();
	}

	/**
	 * Loads layer data only after the camera has been still for at least 400 ms. If the last
	 * recorded change is older than the last request, the map has not moved since that load, and
	 * the handler returns unless 60000 ms have passed. For example, with a request at 10000 and a
	 * change at 8000, a tick at 12000 does nothing, while a tick at 71000 reloads.
	 */
	final Handler markersHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			long currentTime = (new Date()).getTime();

			TNLog.info("markersRequestHandler handle Message To Load From DataBase at:" + currentTime);

			if ((currentTime - cameraChangeTimestamp) >= 400) {

				if ((cameraChangeTimestamp - cameraRequestTimestamp) < 0) {
					long diff = currentTime - cameraRequestTimestamp;
					if(diff < 60000){//if change camera happen in less than 1 min then do nothing
						TNLog.info("cameraChangeTimeStamp - cameraChangeRequestsTimeStamp == " + (cameraChangeTimestamp - cameraRequestTimestamp));
						return false;
					}
					TNLog.info("1 Min has passed since last request update the staled data:" + currentTime);
				}

				VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
				// An all-zero visible region means the map has no usable projection yet, so this
				// tick is skipped and a later timer tick tries again.
				if (visibleRegion.latLngBounds.southwest.latitude == 0 && visibleRegion.latLngBounds.southwest.longitude == 0 && visibleRegion.latLngBounds.northeast.latitude == 0 && visibleRegion.latLngBounds.northeast.longitude == 0) {
					TNLog.info("Map VisibleRegion not good we will try again");
					return false;
				}

				// Below the minimum zoom the layer flag stays true but the button is disabled. The
				// enabled state marks whether markers are present, so they are cleared only once.
				// Zooming back in re-enables the button and requests data again.
				if (camerasVisible) {
					if (map.getCameraPosition().zoom >= CAMERA_MIN_ZOOM) {
						if(!camerasButton.isEnabled()){
							camerasButton.setImageResource(DrawableIds.ic_bottom_nav_camera_over);
							camerasButton.setEnabled(true);
						}
						CamerasInBoundsRequest camerasInBoundsRequest = new CamerasInBoundsRequest(new LatLngBounds(LatLngUtils.toLatLng(visibleRegion.latLngBounds.southwest), LatLngUtils.toLatLng(visibleRegion.latLngBounds.northeast)));

						spiceManager.execute(camerasInBoundsRequest, new CamerasRequestListener(MapHomeFragment.this));
					}
					else {
						if(camerasButton.isEnabled()){
							//Just clear markers instead of calling toggle cameras all the time
							for(com.google.android.gms.maps.model.Marker  marker : cameraMarkers){
								marker.remove();
							}
							cameraMarkers.clear();
							visibleCameraMarkers.clear();
							if(cameras!=null){
							cameras.clear();
							cameras = null;}
							camerasButton.setImageResource(DrawableIds.ic_bottom_nav_camera);
							camerasButton.setEnabled(false);
						}
					}
				}
				if (incidentsVisible) {
					if (map.getCameraPosition().zoom >= INCIDENT_MIN_ZOOM) {
						if(!incidentsButton.isEnabled()){
							incidentsButton.setImageResource(DrawableIds.ic_bottom_nav_incident_over);
							incidentsButton.setEnabled(true);
						}
						IncidentsInBoundsRequest incidentsInBoundsRequest = new IncidentsInBoundsRequest(new LatLngBounds(LatLngUtils.toLatLng(visibleRegion.latLngBounds.southwest), LatLngUtils.toLatLng(visibleRegion.latLngBounds.northeast)));

						spiceManager.execute(incidentsInBoundsRequest, new IncidentsRequestListener(MapHomeFragment.this));
					}
					else {
						if(incidentsButton.isEnabled()){
							if(incidentMarkers!=null){
								for(com.google.android.gms.maps.model.Marker  marker : incidentMarkers){
									marker.remove();
								}
								incidentMarkers.clear();
							}
							if(incidents!=null){
								incidents.clear();
								incidents = null;
							}
							incidentsButton.setImageResource(DrawableIds.ic_bottom_nav_incident);
							incidentsButton.setEnabled(false);
						}
					}
				}
				if (videosVisible) {

					if (map.getCameraPosition().zoom >= VIDEO_MIN_ZOOM) {
						if(!videosButton.isEnabled()){
							videosButton.setImageResource(DrawableIds.ic_bottom_nav_video_over);
							videosButton.setEnabled(true);
						}
						VideosInBoundsRequest videosInBoundsRequest = new VideosInBoundsRequest(new LatLngBounds(LatLngUtils.toLatLng(visibleRegion.latLngBounds.southwest), LatLngUtils.toLatLng(visibleRegion.latLngBounds.northeast)));

						spiceManager.execute(videosInBoundsRequest, new VideosRequestListener(MapHomeFragment.this));
					}
					else {
						if(videosButton.isEnabled()){
							//Just clear markers instead of calling toggle video all the time
							if(videoMarkers!=null){
								for(com.google.android.gms.maps.model.Marker  marker : videoMarkers){
									marker.remove();
								}
								videoMarkers.clear();
							}
							if(videoBlocks!=null){
								videoBlocks.clear();
								videoBlocks = null;
							}
							videosButton.setImageResource(DrawableIds.ic_bottom_nav_video);
							videosButton.setEnabled(false);
						}
					}
				}

				if (weatherVisible) {
					refreshWeather();
				}

				// Recorded only after a full pass. Early returns above leave it unchanged, so the
				// next tick re-checks.
				cameraRequestTimestamp = (new Date()).getTime();
			}
			return false;
		}
	});

	/**
	 * Hides the soft keyboard and the keyboard overlay, and returns true in every case. When
	 * searchView is null the exception is caught and logged, and the overlay stays visible.
	 */
	@Override
	public boolean isActive() {
		try {
			InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
			keyboardOverlay.setVisibility(View.GONE);
		} catch (Exception e) {
			TNLog.info("Unable to hide keyboard");
		}
		return true;
	}

	/**
	 * Hides the banner and the fallback image while progress is shown. hideProgress rebuilds the
	 * whole ad with loadAdView, not just making it visible again.
	 */
	@Override
	public void showProgress() {
		
			if(adView != null){
			adView.setVisibility(View.GONE);
			if(failbackAd != null){
				 failbackAd.setVisibility(View.GONE);
			}
			
			}

	}

	@Override
	public void hideProgress() {
		if(adView != null){
			loadAdView();
		}
	}

	/**
	 * The keys must match those read in onViewCreated. The camera position is saved only when a
	 * map exists.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("trafficCamsVisible", camerasVisible);
		outState.putBoolean("weatherVisible", weatherVisible);
		outState.putBoolean("blockVideosVisible", videosVisible);
		outState.putBoolean("incidentsVisible", incidentsVisible);
		outState.putBoolean("defaultLayersToggled", defaultLayersToggled);
		outState.putBoolean("followMeEnabled", followMeEnabled);
		outState.putBoolean("centeredMapToGPSPreviously", centeredOnGps);
		if (map != null)
			outState.putParcelable("mapCameraPosition", map.getCameraPosition());
	}

	/**
	 * On return from location settings, follow-me is enabled if LocationHelper now has a location.
	 * moveCamera uses the lastLocation field, not that location, so when the field is still null
	 * the catch shows "waiting for location" and follow-me stays on.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
			//location services enabled
			if (LocationHelper.getInstance().getBestLastKnownLocation() != null) {
				//default location exists
				followMeButton.setImageResource(DrawableIds.follow_me_over);	
				followMeEnabled = true;

				try {
					moveCamera(lastLocation, false, false);
					Toast.makeText(getActivity(), StringResources.followme_enabled, Toast.LENGTH_SHORT).show();
				} catch (Exception e2) {
					Toast.makeText(getActivity(), StringResources.waiting_for_location, Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * Any message clears the cached traffic tiles, so visible tiles are fetched again with fresh
	 * URLs. tileOverlay must exist before a message arrives.
	 */
	final Handler cacheHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message paramMessage) {
			tileOverlay.clearTileCache();

			TNLog.info("Traffic Tile Cache Cleared");

			return false;
		}
	});

	/**
	 * Returns the point reached by travelling distanceKm along a great circle on a sphere of
	 * radius 6371 km, with the bearing in degrees clockwise from north. From (0, 0), 1 km at
	 * bearing 90 gives an angular distance of 1/6371 = 0.000157 rad; latitude stays 0 and dLng
	 * equals that angle, so the result is about (0, 0.00899). LatLng wraps the longitude into
	 * range.
	 */
	private static LatLng offsetLatLng(LatLng src, double distanceKm, double bearingDegrees) {
		final double radiusKm = 6371d;

		distanceKm = distanceKm / radiusKm;
		bearingDegrees = Math.toRadians(bearingDegrees);

		double fromLat = Math.toRadians(src.latitude);
		double fromLng = Math.toRadians(src.longitude);

		double cosDistKm = Math.cos(distanceKm);
		double sinDistKm = Math.sin(distanceKm);
		double sinFromLat = Math.sin(fromLat);
		double cosFromLat = Math.cos(fromLat);

		double sinLat = cosDistKm * sinFromLat + sinDistKm * cosFromLat * Math.cos(bearingDegrees);
		double dLng = Math.atan2(sinDistKm * cosFromLat * Math.sin(bearingDegrees), cosDistKm - sinFromLat * sinLat);

		return new LatLng(Math.toDegrees(Math.asin(sinLat)), Math.toDegrees(fromLng + dLng));
	}

	/**
	 * On the first call it creates the user marker and the accuracy circle; after that it only
	 * moves them. The circle radius is the fix accuracy in meters. A nonzero bearing switches to
	 * the arrow icon, rotated to the bearing and anchored at 70% of its height; zero bearing uses
	 * the centred circle icon. A null location throws.
	 */
	private void updateLocationMarkers(Location location) {

		if (userMarker == null) {
			MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).flat(true)
					.position(new LatLng(location.getLatitude(), location.getLongitude()))
					.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(DrawableIds.ic_location_marker_circle));

			userMarker = map.addMarker(markerOptions);

		}
		if (accuracyCircle == null) {
			CircleOptions circle = new CircleOptions().center(new LatLng(location.getLatitude(), location.getLongitude()))
					.radius(location.getAccuracy()).strokeWidth(10f)
					.strokeColor(Color.parseColor("#FF60DCF7"))
					.fillColor(Color.parseColor("#5060DCF7"));
			accuracyCircle = map.addCircle(circle);

		}

		accuracyCircle.setCenter(new LatLng(location.getLatitude(), location.getLongitude()));
		accuracyCircle.setRadius(location.getAccuracy());

		userMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));

		if (location.getBearing() != 0.0) {
			userMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(DrawableIds.ic_location_marker));
			userMarker.setRotation(location.getBearing());
			userMarker.setAnchor(0.5f, 0.7f);
		}
		else {
			userMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(DrawableIds.ic_location_marker_circle));
			userMarker.setAnchor(0.5f, 0.5f);
		}
		try {
			userMarker.showInfoWindow();
		} catch (Exception e) {
			TNLog.info("Unable to show info window");
		}
	}

	// Hides every camera marker lying too close to one that is already shown
	final void updateVisibleCameraMarkers() {
		// Greedy pass in cameraMarkers order: a marker is shown only if no already-shown marker is
		// within latSpan/15 in latitude and lngSpan/15 in longitude. With spans of 0.3 and 0.45, a
		// marker 0.01 and 0.02 away from a shown one is hidden, but 0.01 and 0.04 away is shown.
		// The list is replaced, not cleared, so references to the old list keep stale contents.
		VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
		double southWestLng = visibleRegion.latLngBounds.southwest.longitude;
		double northEastLat = visibleRegion.latLngBounds.northeast.latitude;
		double northEastLng = visibleRegion.latLngBounds.northeast.longitude;
		double latSpan = Math.abs(northEastLat - visibleRegion.latLngBounds.southwest.latitude);
		double lngSpan = Math.abs(southWestLng - northEastLng);

		visibleCameraMarkers = new ArrayList<com.google.android.gms.maps.model.Marker>();
		for (com.google.android.gms.maps.model.Marker marker : cameraMarkers) {
			double markerLat = marker.getPosition().latitude;
			double markerLng = marker.getPosition().longitude;
			boolean farFromOthers = true;
			for (com.google.android.gms.maps.model.Marker visibleMarker : visibleCameraMarkers) {
				double latDiff = Math.abs(markerLat - visibleMarker.getPosition().latitude);
				double lngDiff = Math.abs(markerLng - visibleMarker.getPosition().longitude);
				if (latDiff < latSpan / GRID_DIVISOR && lngDiff < lngSpan / GRID_DIVISOR) {
					farFromOthers = false;
					break;
				}
			}
			if (farFromOthers) {
				visibleCameraMarkers.add(marker);
				marker.setVisible(true);
			}
			else {
				marker.setVisible(false);
			}
		}
	}

	/**
	 * Needs cameras to be non-null. Markers start hidden and updateVisibleCameraMarkers reveals
	 * the thinned set. get(index) picks the marker just added only when cameraMarkers was empty on
	 * entry. The snippet "index-id" is what showCameraDialog parses.
	 */
	void drawCameraMarkers() {
		int index = 0;
		for (Camera camera : cameras) {
			cameraMarkers.add(map.addMarker(new MarkerOptions()
					.position(new LatLng(camera.getPosition().getLatitude(), camera.getPosition().getLongitude())).title(CAMERA_TAG)
					.snippet(index + "-" + camera.getId())
					.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(DrawableIds.ic_mappin_traffic_mappin_camera_purple))));
			cameraMarkers.get(index).setVisible(false);
			index++;
		}
		updateVisibleCameraMarkers();
		camerasVisible = true;
		camerasButton.setImageResource(DrawableIds.ic_bottom_nav_camera_over);
	}

	/**
	 * Appends one incident and its marker. Its index is the list size before the add, so with 3
	 * incidents the new snippet starts "3-". The list is created on first use, and a null severity
	 * or null user-reported flag throws on unboxing.
	 */
	void addIncidentMarker(IncidentExtended incident) {
		if (incidents == null) {
			incidents = new ArrayList<IncidentExtended>();
		}
		int index = incidents.size();
		incidents.add(incident);
		IncidentSeverity severity = IncidentHelper.getSeverityLevel(incident.getSeverity().intValue());
		incidentMarkers.add(map.addMarker(new MarkerOptions()
				.position(new LatLng(incident.getLocation().getLatitude(), incident.getLocation().getLongitude())).title(INCIDENT_TAG)
				.snippet(index + "-" + incident.getId())
				.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(IncidentHelper.getMapPinIcon(incident.getType(), severity,
						incident.getIsUserReported().booleanValue())))));
		incidentsVisible = true;
		incidentsButton.setImageResource(DrawableIds.ic_bottom_nav_incident_over);
	}

	/**
	 * Numbers the markers from 0 over the whole list, so incidentMarkers should be empty on entry
	 * for markers and list positions to match. The layer is marked visible even when incidents is
	 * null and nothing is drawn.
	 */
	void drawIncidentMarkers() {
		if (incidents != null) {
			int index = 0;
			for (IncidentExtended incident : incidents) {
				IncidentSeverity severity = IncidentHelper.getSeverityLevel(incident.getSeverity().intValue());
				incidentMarkers.add(map.addMarker(new MarkerOptions()
						.position(new LatLng(incident.getLocation().getLatitude(), incident.getLocation().getLongitude())).title(INCIDENT_TAG)
						.snippet(index + "-" + incident.getId())
						.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(IncidentHelper.getMapPinIcon(incident.getType(), severity,
								incident.getIsUserReported().booleanValue())))));
				index++;
			}
		}
		incidentsVisible = true;
		incidentsButton.setImageResource(DrawableIds.ic_bottom_nav_incident_over);
	}

	/**
	 * Needs videoBlocks to be non-null. Each marker is placed at the block's centre point and
	 * tagged with its index and block id.
	 */
	void drawVideoMarkers() {
		int index = 0;
		for (TnBlockVideoDto videoBlock : videoBlocks) {
			videoMarkers.add(map.addMarker(new MarkerOptions()
					.position(new LatLng(videoBlock.getCentrePoint().getLatitude(), videoBlock.getCentrePoint().getLongitude())).title(VIDEO_TAG)
					.snippet(index + "-" + videoBlock.getBlockId())
					.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(DrawableIds.ic_mappin_play_video_green))));
			index++;
		}
		videosVisible = true;
		videosButton.setImageResource(DrawableIds.ic_bottom_nav_video_over);
	}

	/**
	 * Null fixes are ignored. Follow-me moves the camera but keeps zoom and tilt, so the user's
	 * chosen zoom survives. The look-ahead box is built only when the fix reports a speed above 0.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			lastLocation = location;
			updateLocationMarkers(lastLocation);

			if (followMeEnabled) {
				moveCamera(lastLocation, true, true);
			}

			if (location.hasSpeed() && location.getSpeed() > 0) {

				location.getBearing();

				double nearOffset = getSpeedOffset(location.getSpeed(), true);
				double farOffset = getSpeedOffset(location.getSpeed(), false);

				// initial trapezoid frame before offsets
				LatLng origin = new LatLng(location.getLatitude(), location.getLongitude());
				// Bottom corners sit nearOffset km to the left (bearing + 270) and right (bearing
				// + 90), are then moved 0.003 km forward, and the top corners lie a further
				// farOffset km ahead. At 20 m/s by day that is a box 60 m wide, from 3 m to 43 m
				// ahead of the user.
				LatLng leftOriginBottom = offsetLatLng(origin, nearOffset, location.getBearing() + 270d);
				LatLng rightOriginBottom = offsetLatLng(origin, nearOffset, location.getBearing() + 90d);

				// small delta away from left and right
				leftOriginBottom = offsetLatLng(leftOriginBottom, .003d, location.getBearing());
				rightOriginBottom = offsetLatLng(rightOriginBottom, .003d, location.getBearing());

				LatLng leftOriginTop = offsetLatLng(leftOriginBottom, farOffset, location.getBearing());
				LatLng rightOriginTop = offsetLatLng(rightOriginBottom, farOffset, location.getBearing());

				// create our poly lines

				if (!DebugSettings.suppressRoute) {
					if (routeLine != null) {
						routeLine.remove();
					}
					PolylineOptions poly = new PolylineOptions();

					poly.color(Color.RED);
					poly.width(1f);

					poly.add(leftOriginBottom);
					poly.add(leftOriginTop);
					poly.add(rightOriginTop);
					poly.add(rightOriginBottom);

					poly.add(leftOriginBottom);

					routeLine = map.addPolyline(poly);
				}

				// Takes the latitude and longitude extremes of the four corners, giving min/max
				// for latitude and min2/max2 for longitude as an axis-aligned box around the
				// outline.
				double polyBoxSLeft = Math.min(leftOriginBottom.latitude, leftOriginTop.latitude);
				double polyBoxSRight = Math.max(leftOriginBottom.latitude, leftOriginTop.latitude);
				double polyBoxEBottom = Math.min(leftOriginBottom.longitude, leftOriginTop.longitude);
				double polyBoxETop = Math.max(leftOriginBottom.longitude, leftOriginTop.longitude);

				double polyBoxSLeft2 = Math.min(rightOriginBottom.latitude, rightOriginTop.latitude);
				double polyBoxSRight2 = Math.max(rightOriginBottom.latitude, rightOriginTop.latitude);
				double polyBoxEBottom2 = Math.min(rightOriginBottom.longitude, rightOriginTop.longitude);
				double polyBoxETop2 = Math.max(rightOriginBottom.longitude, rightOriginTop.longitude);

				double min = Math.min(polyBoxSLeft, polyBoxSLeft2);
				double max = Math.max(polyBoxSRight, polyBoxSRight2);
				double min2 = Math.min(polyBoxEBottom, polyBoxEBottom2);
				double max2 = Math.max(polyBoxETop, polyBoxETop2);

				TNLog.debug(" Sam :: Left  -> " + String.format("%s %s", leftOriginBottom.latitude, leftOriginBottom.longitude));
				TNLog.debug(" Sam :: Right -> " + String.format("%s %s", rightOriginBottom.latitude, rightOriginBottom.longitude));
				TNLog.debug(" Sam :: L Top -> " + String.format("%s %s", leftOriginTop.latitude, leftOriginTop.longitude));
				TNLog.debug(" Sam :: R Top -> " + String.format("%s %s", rightOriginTop.latitude, rightOriginTop.longitude));
				TNLog.debug(" Sam :: Min   -> " + String.format("%s %s", min, min2));
				TNLog.debug(" Sam :: Max   -> " + String.format("%s %s", max, max2));

				
				try {
					// Queries cached incidents whose latitude and longitude fall inside the box,
					// bounds included. Each hit's id is posted to incidentHandler, which drops ids
					// it has already handled.
					QueryBuilder<IncidentExtended, Integer> queryBuilder = TNCacheDataBaseHelper.getInstance().getIncidentDao().queryBuilder();

					
					queryBuilder.where().le("latitude", max).and().le("longitude", max2).and().ge("latitude", min).and().ge("longitude", min2);
					PreparedQuery<IncidentExtended> pagingQuery = queryBuilder.prepare();

					// get all the incidents in given bounding box
					ExtentedIncidents incidents = new ExtentedIncidents();
					incidents.setIncidents(TNCacheDataBaseHelper.getInstance().getIncidentDao().query(pagingQuery));
					
					for (IncidentExtended incident : incidents.getIncidents()) {
						Message msg = incidentHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putInt("incident_id", incident.getId());
						msg.setData(bundle);
						incidentHandler.sendMessage(msg);
					}


				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}

		}
	}
	/**
	 * Created with the fragment and bound to that thread's looper. It runs the delayed
	 * floating-bar hides.
	 */
	Handler uiHandler = new Handler();
	/**
	 * Whatever the message contains, shows a non-cancelable dialog. The settings button opens
	 * system location settings for a result, which onActivityResult handles.
	 */
	Handler followMeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());

			builder.setMessage(getString(StringResources.check_location_settings)).setCancelable(false)

			.setNegativeButton(getString(StringResources.cancel), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					AnalyticsTracker.trackVariable(AnalyticsEvents.FOLLOW_ME_CATEGORY, AnalyticsEvents.LOCATION_SETTINGS_CANCEL);
					dialog.dismiss();
				}
			}).setPositiveButton(getString(StringResources.settings), new DialogInterface.OnClickListener() {

				public void onClick(final DialogInterface dialog, final int id) {
					AnalyticsTracker.trackVariable(AnalyticsEvents.FOLLOW_ME_CATEGORY, AnalyticsEvents.LOCATION_SETTINGS_OPEN);
					dialog.dismiss();
					final Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
				}
			});

			final android.app.AlertDialog alert = builder.create();
			alert.show();
			return false;
		}
	});

	/**
	 * Provider callbacks required by LocationListener. Provider state changes are not acted on
	 * here.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Resumes the banner, listens for shakes and records the home view. On a first launch whose
	 * fly-out has not been shown, it opens the trip fly-out with the first-time flag. A
	 * remarketing ping is also recorded.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if(adView != null){
		adView.resume();
		}
		
		// Paired with unregisterListener in onPause, so shakes only report an incident while the
		// fragment is resumed.
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);

		AnalyticsTracker.trackTwoVariables(AnalyticsEvents.HOME_CATEGORY, AnalyticsEvents.HOME_SCREEN, AnalyticsEvents.HOME_VIEWED);
		if (UserSession.getInstance().isFirstLaunch() && !UserSession.getInstance().isShown()) {

			AnalyticsTracker.trackTwoVariables(AnalyticsEvents.MAP_CATEGORY, AnalyticsEvents.SCREEN_OPENED, AnalyticsEvents.CREATE_TRIP_SCREEN);
			Intent intent = new Intent(getActivity(), CreateTripFlyOutActivity.class);
			intent.putExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.firstTimeLaunch", true);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(AnimResources.flyout_slide_up, 0);
		}

		com.google.ads.conversiontracking.GoogleConversionPing.recordRemarketingPing(getActivity().getApplicationContext(), getString(StringResources.conversion_tracking_id),
				getString(StringResources.conversion_tracking_label), AnalyticsConfig.mapHomePage, null);

	}

	/**
	 * Switching on needs zoom at or above the minimum and requests incidents for the visible
	 * region; below it only a toast is shown and the flag stays false. Switching off removes the
	 * markers and empties incidents but keeps the list object.
	 */
	protected final void toggleIncidents() {
		if (!incidentsVisible) {
					if (map.getCameraPosition().zoom >= INCIDENT_MIN_ZOOM) {
					VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
					IncidentsInBoundsRequest incidentsInBoundsRequest = new IncidentsInBoundsRequest(new LatLngBounds(LatLngUtils.toLatLng(visibleRegion.latLngBounds.southwest),
							LatLngUtils.toLatLng(visibleRegion.latLngBounds.northeast)));
					spiceManager.execute(incidentsInBoundsRequest, new IncidentsRequestListener(this));
					incidentsButton.setImageResource(DrawableIds.ic_bottom_nav_incident_over);
					incidentsVisible = true;
				}
				else {
					Toast.makeText(getActivity(), StringResources.zoom_in_turn_on_layer, Toast.LENGTH_LONG).show();
				}
		}
		else {
			if(incidentMarkers!=null){
			for (com.google.android.gms.maps.model.Marker  marker : incidentMarkers) {
				marker.remove();
			}
			incidentMarkers.clear();
			}
			if (incidents != null) {
				incidents.clear();
			}
			incidentsButton.setImageResource(DrawableIds.ic_bottom_nav_incident);
			incidentsVisible = false;
		}
	}

	/**
	 * Same scheme as toggleIncidents. Switching off also empties visibleCameraMarkers and keeps
	 * the cameras list object.
	 */
	protected final void toggleCameras() {
		if (!camerasVisible) {
			if (map.getCameraPosition().zoom >= CAMERA_MIN_ZOOM) {

				VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
				CamerasInBoundsRequest camerasInBoundsRequest = new CamerasInBoundsRequest(new LatLngBounds(LatLngUtils.toLatLng(visibleRegion.latLngBounds.southwest),
						LatLngUtils.toLatLng(visibleRegion.latLngBounds.northeast)));
				spiceManager.execute(camerasInBoundsRequest, new CamerasRequestListener(this));
				camerasVisible = true;
				camerasButton.setImageResource(DrawableIds.ic_bottom_nav_camera_over);
			}
			else {

				Toast.makeText(getActivity(), StringResources.zoom_in_turn_on_layer, Toast.LENGTH_LONG).show();
			}
		}
		else {
			if (cameraMarkers != null){
				for (com.google.android.gms.maps.model.Marker  marker : cameraMarkers) {
					marker.remove();
				}
				cameraMarkers.clear();
			}
			if(visibleCameraMarkers != null){
				visibleCameraMarkers.clear();
			}
			if (cameras != null)
				cameras.clear();
			camerasVisible = false;
			camerasButton.setImageResource(DrawableIds.ic_bottom_nav_camera);
		}
	}

	/**
	 * Switching off only hides the video markers. They and videoBlocks stay in their lists.
	 * Switching on requests videos for the visible region again, subject to the minimum zoom.
	 */
	protected final void toggleVideos() {
		if (videosVisible) {

			for (com.google.android.gms.maps.model.Marker  marker : videoMarkers) {
				marker.setVisible(false);
			}
			videosButton.setImageResource(DrawableIds.ic_bottom_nav_video);
			videosVisible = false;
		}
		else {
					if (map.getCameraPosition().zoom >= VIDEO_MIN_ZOOM) {
					VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
					VideosInBoundsRequest videosInBoundsRequest = new VideosInBoundsRequest(new LatLngBounds(LatLngUtils.toLatLng(visibleRegion.latLngBounds.southwest),
							LatLngUtils.toLatLng(visibleRegion.latLngBounds.northeast)));
					spiceManager.execute(videosInBoundsRequest, new VideosRequestListener(this));
					videosButton.setImageResource(DrawableIds.ic_bottom_nav_video_over);
					videosVisible = true;
				}
				else {
					Toast.makeText(getActivity(), StringResources.zoom_in_turn_on_layer, Toast.LENGTH_LONG).show();
				}
		}

	}

	/**
	 * Called when the banner fails. It hides the spinner, so adProgress must already be set by
	 * loadAdView, and adds a fading-in image that opens the configured fallback URL when tapped.
	 * Errors in either step are only logged.
	 */
	protected final void showAdFailback() {
		adProgress.setVisibility(View.GONE);
		try {
			failbackAd = new ImageView(getActivity());
			final Animation fadein = AnimationUtils.loadAnimation(getActivity(), AnimResources.fade_in);
			failbackAd.setImageResource(DrawableIds.failback_ad);
			failbackAd.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			adContainer.addView(failbackAd);
			failbackAd.startAnimation(fadein);
			failbackAd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent i = new Intent();
						i.setAction(Intent.ACTION_VIEW);
						i.setData(Uri.parse(AppConfig.getInstance().getString(AppConfig.failbackAdUrl)));
						startActivity(i);
					} catch (Exception e) {
						TNLog.info("Unable to handle click through for failback ad");
					}

				}
			});

		} catch (Exception e) {
			TNLog.info("Unable to create failback ad");
		}		
		

	}
	/**
	 * Turning on shows the overlay and calls refreshWeather, which may reuse the current result.
	 * Turning off only hides the overlay and keeps the weather data.
	 */
	protected final void toggleWeather() {
		if (weatherVisible) {
			weatherOverlay.setVisibility(View.INVISIBLE);
			weatherButton.setImageResource(DrawableIds.ic_bottom_nav_weather);
			weatherVisible = false;
		}
		else {
			weatherOverlay.setVisibility(View.VISIBLE);
			weatherButton.setImageResource(DrawableIds.ic_bottom_nav_weather_over);
			weatherVisible = true;
			refreshWeather();
		}
	}

	/**
	 * Needs weather to be non-null when the layer is on. The icon URL depends on screen density;
	 * when it has loaded, the spinner is hidden and the icon and temperature appear. Logged-in
	 * users get the unit from their profile (imperial means Fahrenheit). Otherwise an empty
	 * country code means Fahrenheit and anything else means Celsius.
	 */
	protected final void updateWeatherOverlay() {
		if (!weatherVisible) {
			weatherOverlay.setVisibility(View.INVISIBLE);
		}
		else {
			if (weatherOverlay.getVisibility() != View.VISIBLE)
				weatherOverlay.setVisibility(View.VISIBLE);
			int densityDpi = getResources().getDisplayMetrics().densityDpi;
			try {
				String weatherImage = TileUrlBuilder.buildTileUrl(weather.getObservation().getIcon(), densityDpi, true);
				weatherIcon.setImageUrl(weatherImage, new com.loopj.android.image.SmartImageTask.OnCompleteListener() {
					@Override
					public void onComplete(SmartImageView paramSmartImageView) {
						weatherProgress.setVisibility(View.GONE);
						weatherIcon.setVisibility(View.VISIBLE);
						temperatureWrapper.setVisibility(View.VISIBLE);
					}
				});
			} catch (Exception e) {
				TNLog.info("Unable to download weather icon");
			}

			if(UserSession.getInstance().isLoggedIn()){
				if(UserSession.getInstance().getAuthToken().getUser().getUnit().equals(User.Units.imperial.name())){
					temperatureText.setText(weather.getObservation().getTemperatureFarenheit());
					temperatureUnitText.setText(StringResources.unit_fahrenheit);
				}else{
					temperatureText.setText(weather.getObservation().getTemperatureCelsius());
					temperatureUnitText.setText(StringResources.unit_celsius);
				}
			}else if (CountryCodeChecker.isCountryCodeEmpty()) {
				temperatureText.setText(weather.getObservation().getTemperatureFarenheit());
				temperatureUnitText.setText(StringResources.unit_fahrenheit);
			}
			else {
				temperatureText.setText(weather.getObservation().getTemperatureCelsius());
				temperatureUnitText.setText(StringResources.unit_celsius);
			}
			// The city code tag is what the overlay click passes on to the weather fly-out.
			weatherOverlay.setTag(weather.getCityCode());
		}
	}

	/**
	 * Reads the list position from the snippet: "3-12345" splits to "3", giving cameras.get(3).
	 * This relies on cameras still holding the list the markers were drawn from.
	 */
	protected final void showCameraDialog(com.google.android.gms.maps.model.Marker marker) {
		int index = Integer.parseInt(marker.getSnippet().split("-")[0].trim());
		Camera camera = cameras.get(index);
		AnalyticsTracker.trackVariable(AnalyticsEvents.CAMERA_CATEGORY, String.format(AnalyticsEvents.CAMERA_VIEWED_FORMAT, camera.getDescription()));
		CameraPreviewDialog d = CameraPreviewDialog.newInstance(camera);
		d.show(getFragmentManager().beginTransaction(), "camera_dialog");
	}

	/**
	 * Same index scheme as showCameraDialog, without the trim. It opens the block's video URL in
	 * the video player.
	 */
	protected final void playBlockVideo(com.google.android.gms.maps.model.Marker marker) {
		int index = Integer.parseInt(marker.getSnippet().split("-")[0]);
		TnBlockVideoDto videoBlock = videoBlocks.get(index);
		Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
		intent.setDataAndType(Uri.parse(videoBlock.getAndroidVideoUrl()), "video/*");
		AnalyticsTracker.trackVariable(AnalyticsEvents.MAP_CATEGORY, AnalyticsEvents.VIDEO_MARKER);
		AnalyticsTracker.trackTwoVariables(AnalyticsEvents.MAP_CATEGORY, AnalyticsEvents.SCREEN_OPENED, AnalyticsEvents.VIDEO_PLAYER_SCREEN);
		startActivity(intent);
	}

	/**
	 * The dialog also gets the marker itself, along with the incident at the snippet's index.
	 */
	protected final void showIncidentDialog(com.google.android.gms.maps.model.Marker marker) {
		String title = marker.getSnippet();

		int index = Integer.parseInt(title.split("-")[0].trim());

		IncidentDetailDialog d = IncidentDetailDialog.newInstance(incidents.get(index));
		d.setMapMarker(marker);
		d.show(getFragmentManager().beginTransaction(), "incident_dialog");
	}

	/**
	 * Slides the right bar sideways by its width minus 30 px, so a 30 px strip stays on screen,
	 * and slides the layer buttons down by their height. Once that finishes, the map padding is
	 * set to 0 so the map uses the freed space.
	 */
	public final void hideFloatingBar() {
		floatingBarShown = false;

		com.nineoldandroids.animation.ObjectAnimator marginAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(floatingBarRight, "translationX",
				(float) (floatingBarRight.getWidth() - (float) 30));
		marginAnimator.setDuration(300);
		marginAnimator.start();

		com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(layerButtonsScroll, "translationY", (float)layerButtonsScroll.getHeight());
		animator.setDuration(300);
		animator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				if (map != null) {
					map.setPadding(0, 0, 0, 0);
				}
			}

		});
		animator.start();

	}

	/**
	 * Slides both bars back and restores the 55 dp map padding once the animation ends. It also
	 * schedules another automatic hide 30 seconds later.
	 */
	public final void showFloatingBar() {
		floatingBarShown = true;
		com.nineoldandroids.animation.ObjectAnimator marginAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(floatingBarRight, "translationX", 0f);
		marginAnimator.setDuration(300);
		marginAnimator.start();

		com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(layerButtonsScroll, "translationY", 0f);
		animator.setDuration(300);
		animator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				if (map != null) {
					int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
					map.setPadding(0, 0, 0, padding);
				}
			}

		});
		animator.start();

		uiHandler.postDelayed(new Runnable() {
			public void run() {
				if (floatingBarShown) {
					hideFloatingBar();
				}
			}
		}, 30000);
	}

	/**
	 * These actions match the check in confirmReceiver and the broadcasts that
	 * MapContentsUpdateReceiver handles. Both receivers are active only between onStart and
	 * onStop.
	 */
	private IntentFilter confirmIntentFilter = new IntentFilter("com.daltetec.lib.ui.action.ConfirmIncident");
	private IntentFilter contentsIntentFilter = new IntentFilter("com.daltetec.lib.recivers.MapContentsUpdateBroadcastReceiver");
	/**
	 * Told by MapContentsUpdateService when it has stored new incidents; registered while the
	 * fragment is started.
	 */
	private MapContentsUpdateReceiver contentsReceiver = new MapContentsUpdateReceiver();
	/**
	 * Shared by confirmReceiver and incidentHandler, so each incident id is prompted at most once
	 * per fragment instance. The id is recorded before the cache lookup, so an id that is not yet
	 * cached is not looked up again later.
	 */
	ArrayList<Integer> confirmedIncidentIds = new ArrayList<Integer>();
	/**
	 * Shows the confirm dialog for a broadcast incident id, if that incident is in the cache.
	 * Unlike incidentHandler, it plays no sound.
	 */
	private BroadcastReceiver confirmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("com.daltetec.lib.ui.action.ConfirmIncident") && intent.hasExtra("incident_id")) {
				int incidentId = intent.getExtras().getInt("incident_id");

				if (!confirmedIncidentIds.contains(incidentId)) {
					confirmedIncidentIds.add(incidentId);

					try { //check if the incident exists already
						if (TNCacheDataBaseHelper.getInstance().getIncidentDao().idExists(incidentId)) {
							IncidentExtended incident = TNCacheDataBaseHelper.getInstance().getIncidentDao()
									.queryForId(incidentId);

							IncidentConfirmDialog d = new IncidentConfirmDialog();
							d.setIncident(incident);
							getFragmentManager().beginTransaction();
							d.show(getFragmentManager(), "confirm_incident_dialog");
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (SQLException e) {
						e.printStackTrace();
					}

				}
			}
		}
	};

	/**
	 * Created with the fragment, so its messages from onLocationChanged run on that thread. It
	 * does the same as confirmReceiver and also plays the default notification sound.
	 */
	private final Handler incidentHandler = new Handler()
	{         
		public void handleMessage(Message msg)   
		{      
			int incidentId = msg.getData().getInt("incident_id");

			if (!confirmedIncidentIds.contains(incidentId)) {
				confirmedIncidentIds.add(incidentId);
				try { //check if the incident exists already
					if (TNCacheDataBaseHelper.getInstance().getIncidentDao().idExists(incidentId)) {
						IncidentExtended incident = TNCacheDataBaseHelper.getInstance().getIncidentDao()
								.queryForId(incidentId);

						IncidentConfirmDialog d = new IncidentConfirmDialog();
						d.setIncident(incident);
						getFragmentManager().beginTransaction();
						d.show(getFragmentManager(), "confirm_incident_dialog");
						Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						Ringtone m = RingtoneManager.getRingtone(getActivity(), notification);
						m.play();
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}		
		}
	};

	/**
	 * Shows the overlay, then requests weather when none is loaded yet, when the map centre is
	 * more than 8000 m from the last result's centre point, or when more than 180000 ms have
	 * passed. A centre 5 km away with an update 2 minutes old keeps the current data; 9 km away
	 * triggers a request.
	 */
	protected final void refreshWeather() {
		if (weatherOverlay.getVisibility() != View.VISIBLE) {
			weatherOverlay.setVisibility(View.VISIBLE);

		}
		long currentTime = (new Date()).getTime();
		boolean withinBounds = true;

		if (weather != null) {
			Location tempLocation = new Location("");
			tempLocation.setLatitude(weather.getCentrePoint().getLatitude());
			tempLocation.setLongitude(weather.getCentrePoint().getLongitude());

			if (tempLocation.distanceTo(LatLngUtils.toLocation(map.getCameraPosition().target)) <= RECENTER_DISTANCE_METERS) {
				// recentering ok if this is true
			}
			else {
				withinBounds = false;
			}
		}
		else {
			withinBounds = false;
		}

		if (!withinBounds || (currentTime - lastWeatherUpdate) > 180000) {
			requestWeather();
		}

	}

	/**
	 * Swaps the icon and temperature for the spinner and requests weather for the map centre. The
	 * timestamp is set at send time, so a failed request still counts against the 180000 ms
	 * interval.
	 */
	private void requestWeather() {
		weatherProgress.setVisibility(View.VISIBLE);
		temperatureWrapper.setVisibility(View.GONE);
		weatherIcon.setVisibility(View.GONE);
		WeatherRequest weatherRequest = new WeatherRequest(LatLngUtils.toLatLng(map.getCameraPosition().target));
		spiceManager.execute(weatherRequest, new WeatherRequestListener(this));

		lastWeatherUpdate = (new Date()).getTime();
	}

	/**
	 * A detected shake opens the incident report fly-out, just as the report button does.
	 */
	@Override
	public void onShake() {
		Intent intent = new Intent(getActivity(), ReportIncidentFlyOutActivity.class);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(AnimResources.flyout_slide_up, 0);
	}

	/**
	 * Stops shake detection and pauses the banner, mirroring onResume.
	 */
	@Override
	public void onPause() {
		sensorManager.unregisterListener(sensorListener);

		if(adView!=null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if(adView!=null)
			adView.destroy();
		super.onDestroy();
	}

	
	/**
	 * Returns a new IncidentCacheListener bound to this fragment on each call.
	 */
	public final com.octo.android.robospice.request.listener.RequestListener<IncidentExtended> incidentRequestListener()
	{
		return new IncidentCacheListener(this);
	}
	
	/**
	 * New incidents are in the cache: while the incident layer is shown and the zoom allows it,
	 * its markers are requested again for the visible region.
	 */
	@Override
	public void onContentUpdate() {
		// Unlike toggleIncidents, this leaves the layer flag and the button icon unchanged.
		if (incidentsVisible && map != null && map.getCameraPosition().zoom >= INCIDENT_MIN_ZOOM) {
			VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
			IncidentsInBoundsRequest incidentsInBoundsRequest = new IncidentsInBoundsRequest(new LatLngBounds(LatLngUtils.toLatLng(visibleRegion.latLngBounds.southwest),
					LatLngUtils.toLatLng(visibleRegion.latLngBounds.northeast)));
			spiceManager.execute(incidentsInBoundsRequest, new IncidentsRequestListener(this));
		}
	}

	/**
	 * Hides the keyboard, disables the box and resolves the chosen place reference. If follow-me
	 * is on, clicking its button turns it off, so GPS fixes do not pull the camera away from the
	 * searched place.
	 */
	@Override
	public void onPlaceSelected() {
		isActive();
		searchView.setEnabled(false);
		final AddressToLatLngRequest addrReq = new AddressToLatLngRequest(searchView.getSelectedPlaceRef(), LocationQueryType.PLACE_REFFRENCE, getActivity());
		spiceManager.execute(addrReq, new LatLngRequestListener(this));
		if (followMeEnabled) {
			followMeButton.performClick();
		}

	}
	/**
	 * Null when the host is not MainActivity, in which case isActive and onPlaceSelected rely on
	 * their own error handling.
	 */
	GooglePlaceAutoCompleteTextView searchView;

	/**
	 * Set from saved state in onViewCreated, used once in onStart, then cleared.
	 */
	private CameraPosition savedCameraPosition = null;
	/**
	 * Becomes true after the first GPS centring in onStart and is saved across recreation, so
	 * later starts do not recentre.
	 */
	private boolean centeredOnGps = false;
	/**
	 * Becomes true after the first camera change switches on the default layers. It is saved so
	 * recreation does not toggle them again.
	 */
	boolean defaultLayersToggled = false;
	@SuppressWarnings("unused")
	private boolean exampleFlagUnused = false;
}
