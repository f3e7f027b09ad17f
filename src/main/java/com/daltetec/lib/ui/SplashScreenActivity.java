/*
 * Runs app startup behind a splash screen and then opens MainActivity, or a shutdown or upgrade
 * dialog. onStart starts the spice manager and initializes StartupManager. Each onResume checks
 * Play Services and shows the safety warning until the user agrees; after that, fetchSponsorConfig
 * sends the config request once. continueStartup may request user data, then calls navigateNext
 * when a location is known, or posts message 0 to nextActivityHandler otherwise. The flags
 * configRequested, requestPending and startedMainActivity, and startTime, are shared by these
 * steps and by the package's listeners.
 */
package com.daltetec.lib.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.octo.android.robospice.SpiceManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.Environment;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.PartnerImageCache;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.incident.ViewUtils;
import com.daltetec.lib.mytraffic.entity.ConfigFile;
import com.daltetec.lib.requests.ConfigFileCacheEntry;
import com.daltetec.lib.requests.ConfigFileRequest;
import com.daltetec.lib.requests.UserRequest;
import com.daltetec.lib.network.requests.UserDataCacheEntry;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.dialogs.DialogEventListener;
import com.daltetec.lib.ui.dialogs.ShutdownDialog;
import com.daltetec.lib.ui.dialogs.UpgradeDialog;
import com.daltetec.lib.ui.flyout.AnalyticsActivity;
import com.daltetec.lib.widgets.DynamicImageView;

import java.util.Date;

/**
 * Loading screen that waits for location services and posts to omniture. Cached configuration
 * is used for request.
 */
public class SplashScreenActivity extends AnalyticsActivity implements DialogEventListener {

	/**
	 * Package-private and static so LocationSettingsListener can start the location settings
	 * screen with it; onActivityResult matches on it to re-check the location.
	 */
	static int								locationRequestCode	= 100;
	/**
	 * Request code handed to the Play Services error dialog.
	 */
	private static int				playServicesRequestCode	= 200;
	/**
	 * Built lazily in onResume and kept, so later resumes reuse this dialog instead of stacking
	 * new ones.
	 */
	private Dialog						playServicesDialog;
	private AlertDialog				safetyWarningDialog;
	/**
	 * Started in onStart and told to stop in onStop, so requests are executed only while the
	 * activity is started.
	 */
	protected SpiceManager							spiceManager				= new SpiceManager(TNSpiceService.class);
	/**
	 * Set only by startMainActivity; onDestroy stops startup services only while this is false.
	 */
	protected boolean					startedMainActivity	= false;
	/**
	 * Once true, fetchSponsorConfig re-attaches to the pending config request instead of sending a
	 * new one.
	 */
	protected boolean					configRequested			= false;
	/**
	 * continueStartup skips the user data request while this is true.
	 */
	protected boolean					requestPending			= false;
	/**
	 * Time in milliseconds when the config request was sent, which navigateNext uses to measure
	 * the sponsor wait. While it is still 0, the elapsed time is the whole epoch time, so the wait
	 * passes at once.
	 */
	private double						startTime						= 0;
	/**
	 * Set to the environment's splash URL in partner builds.
	 */
	String										sponsorUrl					= "";
	/**
	 * Package-private; displayPartnerImage(false) shows whatever bitmap this already holds.
	 */
	Bitmap										partnerBitmap				= null;

	/**
	 * These views are looked up only in partner builds and stay null otherwise.
	 */
	private DynamicImageView	partnerImageView		= null;
	private ImageView					poweredByImageView	= null;
	private ImageView					placeholderImageView	= null;
	private FrameLayout				poweredByWrapper		= null;

	// requests the user data if needed, then moves on once a location is known
	void continueStartup() {

		// User data is fetched only for a logged-in user while no request is pending;
		// UserDataListener receives the result.
		if (UserSession.getInstance().isLoggedIn() && !requestPending) {

			UserRequest req = new UserRequest();
			// Priority 0 is set on both the request and its cache entry.
			req.setPriority(0);
			UserDataCacheEntry entry = new UserDataCacheEntry(req);
			entry.setPriority(0);

			spiceManager.execute(entry, new UserDataListener(this));
		}

		TNLog.info("SplashBUG::nextActivityStarterHandler.handleMessage");
		// With a known location, startup moves on at once; otherwise message 0 goes to
		// NextActivityStarterCallback through the handler.
		if (LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null) {
			navigateNext();
		}
		else {
			nextActivityHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * With withHandler true, the bitmap is reloaded from PartnerImageCache. If loading throws, the
	 * error is logged and partnerBitmap keeps its earlier value. A null bitmap leaves the view
	 * unchanged.
	 */
	void displayPartnerImage(boolean withHandler) {

		if (withHandler) {
			try {

				partnerBitmap = PartnerImageCache.loadBitmap(this);

			}
			catch (Exception e) {
				TNLog.info("displayPartnerImage::Exception");
				e.printStackTrace();
			}
		}

		if (partnerBitmap != null) {
			int height = partnerBitmap.getHeight();
			int width = partnerBitmap.getWidth();

			// The bitmap is scaled to its own width and height, so the view gets a same-size copy.
			partnerImageView.setImageBitmap(Bitmap.createScaledBitmap(partnerBitmap, width, height, true));
		}

	}

	/**
	 * Receives message 0 from continueStartup, onActivityResult and the half-second retry in
	 * navigateNext.
	 */
	Handler	nextActivityHandler	= new Handler(new NextActivityStarterCallback(this));


	/**
	 * Called from onResume once safety is agreed, and from SafetyWarningAgreeListener right after
	 * the user agrees.
	 */
	final void fetchSponsorConfig() {

		// sets the correct sponsor url
		if (Environment.getInstance().isPartnerFlag()) {
			sponsorUrl = Environment.getInstance().getSplashUrl();
			TNLog.info("CURRENT SPONSOR URL: " + sponsorUrl);
		}

		// On the first call the request is sent and the timer starts. A later call, for example
		// from another onResume, only adds a fresh SplashSponsorListener.
		if (configRequested == false) {

			ConfigFileRequest req = new ConfigFileRequest(SplashScreenActivity.this);
			req.setPriority(0);
			ConfigFileCacheEntry entry = new ConfigFileCacheEntry(req);
			entry.setPriority(0);

			spiceManager.execute(entry, new SplashSponsorListener(SplashScreenActivity.this));
			configRequested = true;
			startTime = System.currentTimeMillis();
		}
		else {

			ConfigFileRequest req = new ConfigFileRequest(SplashScreenActivity.this);
			// The listener is attached only while a request with the same cache key is still
			// pending.
			spiceManager.addListenerIfPending(ConfigFile.class, req.cacheKey(), new SplashSponsorListener(SplashScreenActivity.this));
		}

	}

	/**
	 * Returns 0 if the package cannot be found, so the upgrade check then treats any positive
	 * upgrade_version_code as newer.
	 */
	private int getVersionCode() {
		int vc = 0;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			vc = pInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
		}
		return vc;
	}

	/**
	 * Dismisses the fragment and leaves the splash screen without starting MainActivity.
	 */
	@Override
	public final void onDialogShown(DialogFragment dialogFragment) {

		dialogFragment.dismiss();

		// leave the splash screen
		finish();
	}

	/**
	 * Recording the dismissal lets navigateNext hold the upgrade dialog back until
	 * upgrade_show_after_dismiss has passed; startup then continues to MainActivity.
	 */
	@Override
	public final void onDialogDismissed(DialogFragment dialogFragment) {
		dialogFragment.dismiss();

		// set the dismiss time.
		UserSession.getInstance().dismissUpgrade();

		startMainActivity();
	}


	/**
	 * The extra marks MainActivity as started from here. startedMainActivity is set before finish
	 * so that onDestroy leaves the services running.
	 */
	private void startMainActivity() {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("com.daltetec.lib.ui.MainActivity.startedBySplash", true);
			startActivity(intent);

			startedMainActivity = true;
			finish();
	}


	/**
	 * Picks the next step in priority order: shutdown dialog, upgrade dialog, then MainActivity.
	 * Partner builds reach MainActivity only once the sponsor time has elapsed; until then the
	 * handler checks again every 500 ms.
	 */
	protected final void navigateNext() {

		// Every branch returns, so the loop body runs exactly once per call.
		while (true) {

			// if the sponsor display does not matter, compute the current time and just go to mytraffic...
			long curTime = new Date().getTime();

			// check to see if we've been moved somewhere else.
			if (AppConfig.getInstance().getBoolean("is_moved")) {

				// show a dialog here.
				FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
				// Not cancelable, so the user can leave only through the dialog's own events.
				ShutdownDialog fragmentDialog = ShutdownDialog.newInstance(AppConfig.getInstance().getString(AppConfig.html5ShutdownUrl));
				fragmentDialog.setCancelable(false);
				fragmentDialog.show(fm, "shutdown_dialog");
				return;

			}
			else if (getVersionCode() < AppConfig.getInstance().getInteger("upgrade_version_code") && (curTime - UserSession.getInstance().getUpgradeDismissedOn()) > AppConfig.getInstance().getLong("upgrade_show_after_dismiss")) {
				// create and open an upgrade dialog.
				FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
				// The store link is built from this package's name; upgrade_forced is passed
				// through to the dialog.
				UpgradeDialog fragmentDialog = UpgradeDialog.newInstance(AppConfig.getInstance().getString("url_upgrade_content"), String.format("https://play.google.com/store/apps/details?id=%s", getPackageName()), AppConfig.getInstance().getBoolean("upgrade_forced"));
				fragmentDialog.setCancelable(false);
				fragmentDialog.show(fm, "upgrade_dialog");
				return;

			}
			else if (false == Environment.getInstance().isPartnerFlag()) {
				// if this is not the partner version, just start the next activity.
				startMainActivity();
				return;
			}
			else {

				// The elapsed time is in seconds. For example, startTime 1000 ms and now 4500 ms
				// give 3.5 s. With a sponsor_display_time of 3, MainActivity starts; with 5, the
				// check runs again 500 ms later.
				double elapsedTime = Math.abs(System.currentTimeMillis() - startTime) / 1000.0;

				if (elapsedTime >= AppConfig.getInstance().getInteger("sponsor_display_time").intValue()) {

					startMainActivity();
					return;

				}
				else {
					// check again in half a second, leaving the UI thread free to show the sponsor
					nextActivityHandler.sendEmptyMessageDelayed(0, 500);
					return;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {

		// Only the location settings result is handled. Startup is re-initialized because the user
		// may have just turned location on.
		super.onActivityResult(_requestCode, _resultCode, _data);
		TNLog.info("SplashBUG::SplashScreenActivity.onActivityResult");
		if (_requestCode == locationRequestCode) {

			StartupManager.getInstance().initialize(this, false);
			if (LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null) {
				// we have a location, so we can move on.
				navigateNext();
			}
			else {
				// no location yet.
				nextActivityHandler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		Window window = getWindow();

		// Sets a 32-bit RGBA window format before the window is prepared through ViewUtils.
		window.setFormat(PixelFormat.RGBA_8888);

		ViewUtils.setupWindow(window.getDecorView());
	}

	@Override
	public void onBackPressed() {

		TNLog.info("onBackPressed Called");
		// super is not called, so Back only shows a toast and cannot close the splash screen.
		Toast.makeText(this, StringResources.waiting_splash_screen, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		TNLog.info("SplashBUG::SplashScreenActivity.onCreate");
		// StartupManager is also initialized in onStart and onActivityResult, so it gets repeated
		// initialize calls.
		StartupManager.getInstance().initialize(this, false);

		if (Environment.getInstance().isPartnerFlag()) {
			TNLog.info("is Partner:");
			this.setContentView(Layouts.splash);

			partnerImageView = (DynamicImageView) findViewById(ViewIds.imageViewPartnerSplash);

			placeholderImageView = (ImageView) findViewById(ViewIds.bidon);
			poweredByImageView = (ImageView) findViewById(ViewIds.imageViewPoweredBy);
			poweredByWrapper = (FrameLayout) findViewById(ViewIds.frameLayoutPoweredByWrapper);

			// When powered_by_bottom is false, the partner image is pinned to the bottom and the
			// powered-by wrapper to the top above it. Passing 0 clears the layout's earlier bottom
			// and below rules.
			if (!AppConfig.getInstance().getBoolean("powered_by_bottom")) {

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) partnerImageView.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				partnerImageView.setLayoutParams(params);

				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) poweredByWrapper.getLayoutParams();
				params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params2.addRule(RelativeLayout.BELOW, 0);
				params2.addRule(RelativeLayout.ABOVE, partnerImageView.getId());
				poweredByWrapper.setLayoutParams(params2);
			}

			placeholderImageView.setVisibility(View.GONE);
			partnerImageView.setVisibility(View.VISIBLE);
			poweredByImageView.setVisibility(View.VISIBLE);

			boolean isCached = PartnerImageCache.isCached(this);

			TNLog.info("SPLASH IMAGE IS CACHED: " + isCached);

			// Without a cached image, SplashBitmapLoader fetches it; otherwise the cached image is
			// shown now.
			if (false == isCached) {

				TNLog.info("DOWNLOADING IMAGE from: " + Environment.getInstance().getSplashUrl());

				// if we don't have an image in the cache, we should download it now.
				SplashBitmapLoader loader = new SplashBitmapLoader(this);
				loader.execute();
			}
			else {
				displayPartnerImage(true);
			}

		}
		else {
			TNLog.info("is not partner");
			// The non-partner layout is used, and the partner view fields stay null.
			this.setContentView(Layouts.splash_btt);
		}

		AnalyticsTracker.configureTracker(this);
	}

	@Override
	protected void onDestroy() {
		TNLog.info("SplashScreen Destory");

		// If startup ends here without reaching MainActivity, the running startup services are
		// stopped.
		if (!startedMainActivity) {
			// stop runnables
			StartupManager.getInstance().stopServices(this);
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsTracker.resetTracking();


	}


	@Override
	protected void onResume() {

		super.onResume();

		AnalyticsTracker.initTracker(this);
		ADMS_Measurement trackable = ADMS_Measurement.sharedInstance(this);


		AnalyticsTracker.setUserVariables();

		// perform omniture activation only once
		SharedPreferences prefs = getSharedPreferences("PELMOREX_OMNITURE", 0);
		// The flag starts at 0, so only the first resume on a device sets evar 8 and tracks the
		// install event. It then stores 1 so later launches skip this.
		if (prefs.getInt("OMNITURE_ACTIVITATION", 0) == 0) {
			TNLog.info("Activation Value Setting for Omniture");

			trackable.setEvar(8, "activation");
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("OMNITURE_ACTIVITATION", 1);
			editor.commit();

			trackable.trackEvents("install");
		}

		AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.SPLASH_SCREEN_EVENT, AnalyticsEvents.SPLASH_SCREEN_PAGE, AnalyticsEvents.SPLASH_SCREEN_CHANNEL);
		// Any result other than SUCCESS shows Google's error dialog instead of continuing startup.
		int availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		if (availability == ConnectionResult.SUCCESS) {

			// start the application

			if (UserSession.getInstance().isAgreedSafety()) {
				fetchSponsorConfig();
			}
			else {

				if (safetyWarningDialog == null) {

					// The dialog is not cancelable and has only the agree button, so startup can
					// continue only through SafetyWarningAgreeListener.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(StringResources.safety_warning).setMessage(getString(StringResources.safety_warning_message)).setCancelable(false).setNeutralButton(this.getString(StringResources.iagree), new SafetyWarningAgreeListener(this));

					safetyWarningDialog = builder.create();
				}

				// The isShowing check stops a repeated resume from showing the same dialog twice.
				if (safetyWarningDialog.isShowing() == false) {
					safetyWarningDialog.show();
				}

			}
		}
		else {

			if (playServicesDialog == null) {
				// Cancelling this dialog finishes the activity through PlayServicesCancelListener.
				playServicesDialog = GooglePlayServicesUtil.getErrorDialog(availability, this, playServicesRequestCode, new PlayServicesCancelListener(this));
			}

			if (!playServicesDialog.isShowing()) {
				playServicesDialog.show();
			}

		}

	}

	@Override
	public void onStart() {

		super.onStart();

		// Starts the spice manager that onStop later stops.
		spiceManager.start(this);
		StartupManager.getInstance().initialize(this, false);

	}

	@Override
	public void onStop() {

		if (spiceManager.isStarted()) {
			// Stopped only if it was started.
			spiceManager.shouldStop();
		}

		super.onStop();
	}

}
