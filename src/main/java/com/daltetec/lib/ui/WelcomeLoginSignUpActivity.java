/*
 * Welcome screen offering sign up, sign in and Facebook login, plus a skip button that just closes
 * it. Sign up and sign in run as child activities for a result, and RESULT_OK from either one
 * closes this screen. Facebook login goes through FacebookSessionManager, which calls
 * onFacebookUser with the profile. That profile becomes a request run on this activity's own
 * SpiceManager, which is started in onStart and stopped in onStop. Analytics are configured in
 * onCreate, initialised with a page view on each resume and reset on each pause.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.model.GraphUser;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.FacebookSessionManager;
import com.daltetec.lib.helpers.FacebookUserListener;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.requests.TripSaveRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.flyout.HeaderActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Welcome screen shown on app launch. Lets the user sign up, sign in or sign
 * in with Facebook.
 */
public class WelcomeLoginSignUpActivity extends HeaderActivity implements
		FacebookUserListener {
	/**
	 * Request codes for the two child screens; onActivityResult matches against them to decide
	 * whether to close.
	 */
	static int signInRequestCode = 100;
	static int signUpRequestCode = 101;
	FacebookSessionManager facebookSessionManager;

	/**
	 * Builds a request from the Facebook profile and runs it with WelcomeSignInCallback. Showing
	 * the loading indicator is posted to the UI thread and skipped while finishing; any error
	 * there is only logged.
	 */
	@Override
	public final void onFacebookUser(GraphUser facebookUser) {
		this.runOnUiThread(new Runnable() {

			public void run() {
				try {
					if (WelcomeLoginSignUpActivity.this != null
							&& !WelcomeLoginSignUpActivity.this.isFinishing()) {
						WelcomeLoginSignUpActivity.this.showLoading();
					}
				} catch (Exception ex) {
					TNLog.info("Unable to show dialog");
				}
			}
		});
		// Both location parts default to empty strings and stay empty when parsing fails.
		String[] loc = new String[] { "", "" };
		Date birthday = null;
		// Birthday and location share one try block, so a birthday that fails the MM/dd/yyyy parse
		// skips the location too and leaves birthday null. The location name is split on commas
		// without trimming: "Austin, Texas" gives "Austin" and " Texas". A name with no comma
		// throws at locArray[1] after loc[0] is set, so only the first part is kept.
		try {
			DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy",
					Locale.getDefault());
			birthday = formatter.parse(facebookUser.getBirthday());
			Object locationRaw = ((JSONObject) facebookUser
					.getProperty("location")).get("name");
			String[] locArray = locationRaw.toString().split(",");
			if (locArray[0] != null) {
				loc[0] = locArray[0];
			}
			if (locArray[1] != null) {
				loc[1] = locArray[1];
			}
		} catch (Exception ex) {
			TNLog.info("Error With Users Facebook Location!");
		}

		// Profile fields are passed by position. The Facebook id must be numeric for
		// Long.parseLong, which runs outside any catch.
		TripSaveRequest commentRequest = new TripSaveRequest(
				(String) facebookUser.getProperty("email"),
				facebookUser.getFirstName(), facebookUser.getLastName(),
				Long.parseLong(facebookUser.getId()), loc[0], loc[1], "",
				(String) facebookUser.getProperty("gender"), birthday);
		spiceManager
				.execute(commentRequest, new WelcomeSignInCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the Facebook session handler, whatever the request code.
		FacebookSessionManager.handleActivityResult(this, requestCode, resultCode, data);

		// Close once sign in or sign up succeeded
		if (resultCode == RESULT_OK && (requestCode == signInRequestCode || requestCode == signUpRequestCode)) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Backing out is tracked as the same skip event as the skip button.
		AnalyticsTracker.trackAnonymousEvent(com.daltetec.lib.analytics.AnalyticsEvents.WELCOME_SKIP);
		super.onBackPressed();
	}

	/** The button that allows a login */
	private Button loginButton;
	/** The button that allows a registration */
	private Button registerButton;

	private Button facebookButton;
	private TextView orLabel;
	private TextView welcomeTitle;
	private TextView registerHint;
	private TextView whyRegisterTitle;
	private TextView saveTripsLabel;
	private TextView setupAlertsLabel;
	private TextView bookmarkLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Startup initialisation runs here and again in every onStart.
		StartupManager.getInstance().initialize(this, true);

		setContentView(Layouts.activity_welcome_login_signup);
		facebookSessionManager = new FacebookSessionManager(this);
		// Setting the listener to this activity routes login completion to onFacebookUser.
		facebookSessionManager.listener = this;

		// Set the main image.
		ImageView titleImageView = new ImageView(this);
		titleImageView.setImageResource(DrawableIds.walkthrough_logo);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		titleImageView.setLayoutParams(params);
		showCustomHeaderView(titleImageView);
		// The left header button is the visible skip action. The right button is given the skip
		// text but then hidden, along with the image and refresh buttons.
		showLeftButton(this.getString(StringResources.skip), new OnClickListener() {
			public void onClick(View v) {
				AnalyticsTracker.trackAnonymousEvent(com.daltetec.lib.analytics.AnalyticsEvents.WELCOME_SKIP);
				finish();
			}
		});
		showRightButton(StringResources.skip, null);
		makeRightButtonInvisible();
		hideRightImageButton();
		hideRefreshButton();

		// Get our buttons.
		registerButton = (Button) findViewById(ViewIds.buttonRegister);
		loginButton = (Button) findViewById(ViewIds.buttonLogin);
		facebookButton = (Button) findViewById(ViewIds.signinButtonFacebook);
		orLabel = (TextView) findViewById(ViewIds.textViewOR);
		welcomeTitle = (TextView) this
				.findViewById(ViewIds.textViewWelcomeToTravelers);
		registerHint = (TextView) this
				.findViewById(ViewIds.textViewRegisterToGetMost);
		whyRegisterTitle = (TextView) this
				.findViewById(ViewIds.textViewWhyRegister);
		saveTripsLabel = (TextView) this.findViewById(ViewIds.textViewSaveTrips);
		setupAlertsLabel = (TextView) this
				.findViewById(ViewIds.textViewSetupAlerts);
		bookmarkLabel = (TextView) this
				.findViewById(ViewIds.textViewBookmarkTrafficCameras);

		// Apply fonts
		registerButton.setTypeface(mediumFont);
		loginButton.setTypeface(mediumFont);
		facebookButton.setTypeface(mediumFont);

		orLabel.setTypeface(mediumFont);
		welcomeTitle.setTypeface(boldFont);
		registerHint.setTypeface(mediumFont);
		whyRegisterTitle.setTypeface(boldFont);
		saveTripsLabel.setTypeface(mediumFont);
		setupAlertsLabel.setTypeface(mediumFont);
		bookmarkLabel.setTypeface(mediumFont);

		facebookButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AnalyticsTracker.trackAnonymousEvent(com.daltetec.lib.analytics.AnalyticsEvents.WELCOME_FACEBOOK);
				facebookSessionManager.login();
			}

		});
		registerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AnalyticsTracker.trackAnonymousEvent(com.daltetec.lib.analytics.AnalyticsEvents.WELCOME_REGISTER);
				// Begins the SignUpActivity
				Intent intent = new Intent(WelcomeLoginSignUpActivity.this,
						SignUpActivity.class);
				startActivityForResult(intent, signUpRequestCode);
			}
		});
		loginButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AnalyticsTracker.trackAnonymousEvent(com.daltetec.lib.analytics.AnalyticsEvents.WELCOME_LOGIN);
				// Begins the SignInActivity
				Intent intent = new Intent(WelcomeLoginSignUpActivity.this,
						SignInActivity.class);
				startActivityForResult(intent, signInRequestCode);
			}
		});

		// The tracker is configured once per creation; onResume then initialises it and logs the
		// page view.
		AnalyticsTracker.configureTracker(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reset the analytics tracker
		AnalyticsTracker.resetTracking();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Init analytics tracker
		AnalyticsTracker.initTracker(this);

		// Page View
		AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.WELCOME_PAGE_VIEW,
				AnalyticsEvents.WELCOME_PAGE_SECTION, AnalyticsEvents.WELCOME_PAGE_NAME);

	}
	
	/**
	 * Owned by this activity: started in onStart with this activity as context, and stopped in
	 * onStop only if it is running.
	 */
	protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(
			TNSpiceService.class);

	/** {@inheritDoc} */
	@Override
	public void onStart() {
		super.onStart();
		StartupManager.getInstance().initialize(this, true);
		spiceManager.start(this);
	}

	/** {@inheritDoc} */
	@Override
	public void onStop() {
		// shouldStop is called only when the manager has been started.
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		super.onStop();
	}
}
