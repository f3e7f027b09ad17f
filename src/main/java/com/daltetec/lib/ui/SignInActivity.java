/*
 * Signs the user in with either email and password or Facebook, and sends each as a request
 * through the robospice manager, with a separate callback for each path. attemptLogin checks the
 * two fields in a fixed order and shows a message for the first failure before any request is
 * made. For Facebook, FacebookSessionManager runs the login and gets the result forwarded from
 * onActivityResult. The profile delivered to onFacebookUser is turned into a TripSaveRequest. An
 * ad banner is built in onCreate, and its visibility follows the base class's header and content
 * hooks.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.model.GraphUser;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdUnits;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.FacebookSessionManager;
import com.daltetec.lib.helpers.FacebookUserListener;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.incident.EmailValidator;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.requests.StringPairCheckRequest;
import com.daltetec.lib.requests.TripSaveRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.ui.flyout.HeaderActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class SignInActivity extends HeaderActivity implements FacebookUserListener{
    
    private AdBannerView adView;
    
    private FrameLayout adContainer;
    
    private EditText emailField;
	private EditText passwordField;
	
	private Button signInButton;
	
	private TextView forgotPasswordView;
    private TextView userNameLabel;
    private TextView userNameHint;
    private TextView passwordLabel;
    private TextView passwordHint;
	private TextView orLabel;
	
	/**
	 * Created in onCreate, with this activity set as its listener.
	 */
	FacebookSessionManager facebookHelper;

	/**
	 * Both sign-in paths execute through this manager; it is started in onStart and asked to stop
	 * in onStop.
	 */
	protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);
	private Button facebookButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        StartupManager.getInstance().initialize(this, true);
		setContentView(Layouts.signin);
		
		facebookHelper = new FacebookSessionManager(this);
		// With this activity as the listener, the Facebook user arrives in onFacebookUser.
		facebookHelper.listener = this;
		
		showBackButtonDefault();
        setTitleResource(StringResources.signin);
		hideRightImageButton();
		hideRefreshButton();
		hideRightButton();

        this.adContainer = (FrameLayout)this.findViewById(ViewIds.adViewWarpper);
		
		this.signInButton = (Button) this.findViewById(ViewIds.buttonLogin);
		facebookButton = (Button) findViewById(ViewIds.signinButtonFacebook);
		this.forgotPasswordView = (TextView) this.findViewById(ViewIds.forgotpassword);
		this.passwordField = (EditText) this.findViewById(ViewIds.password);
		this.emailField = (EditText) this.findViewById(ViewIds.emaillogin);
		
		this.userNameLabel = (TextView) this.findViewById(ViewIds.textViewUserNamelbl);
        this.userNameHint = (TextView) this.findViewById(ViewIds.textViewUserNamehint);
        this.passwordLabel = (TextView) this.findViewById(ViewIds.textViewPasswordlbl);
        this.passwordHint = (TextView) this.findViewById(ViewIds.textViewPasswordhint);
		orLabel = (TextView) this.findViewById(ViewIds.textViewOR);
		
		//Set font
		emailField.setTypeface(mediumFont);
		passwordField.setTypeface(mediumFont);
		signInButton.setTypeface(mediumFont);
		forgotPasswordView.setTypeface(mediumFont);
		userNameLabel.setTypeface(mediumFont);
        userNameHint.setTypeface(mediumFont);
        passwordLabel.setTypeface(mediumFont);
        passwordHint.setTypeface(mediumFont);
		facebookButton.setTypeface(mediumFont);
		orLabel.setTypeface(mediumFont);
		
		facebookButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the Facebook login; its activity result comes back through
				// onActivityResult.
				facebookHelper.login();
			}
		});
		
		this.forgotPasswordView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(SignInActivity.this, ForgotPasswordActivity.class);
				SignInActivity.this.startActivity(i);
			}
		});

		this.signInButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				attemptLogin();
			}
		});
        
        // Initialize tracking.
        AnalyticsTracker.configureTracker(this);

        // dispose of and reload ads
        if (this.adView != null) {
            this.adView.destroy();
        }
        // Emptied so that the new banner is the container's only child.
        this.adContainer.removeAllViews();
        
        this.adView = new AdBannerView(this, AdUnits.adUnitPath(AdUnits.signin));
        this.adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        // The ad is targeted with the best last known location when both the helper and a fix
        // exist; otherwise setupAd gets null.
        if (LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null) {
            this.adView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
        } else {
            this.adView.setupAd(null);
        }
        this.adContainer.addView(this.adView);
        setupRootLayoutListener();
	}
	
	@Override
    protected final void onContentReady() {
        // Shows the banner when the base class reports the content is ready; onHeaderReady hides
        // it. Both use adContainer, which onCreate sets.
        adContainer.setVisibility(View.VISIBLE);
    };
	
	@Override
	protected final void onHeaderReady() {
	    adContainer.setVisibility(View.GONE);
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after the base class handling, so the Facebook login started from facebookButton
		// can finish through the helper.
		FacebookSessionManager.handleActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// Only passes the call on to the base class.
		super.overridePendingTransition(enterAnim, exitAnim);
	}


	@Override
	public void onFacebookUser(final GraphUser user) {

		// runOnUiThread runs the block at once on the main thread, or posts it there from any
		// other thread. The isFinishing check skips the loading UI on a closing activity, and any
		// failure is only logged.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if(SignInActivity.this != null && !SignInActivity.this.isFinishing())
						showLoading();
				} catch (Exception e) {
					TNLog.info("Unable to show dialog");
				}
			}
		});

		// post facebook response
		final String facebookId = user.getId();
		final String email = (String) user.getProperty("email");
		String firstName = user.getFirstName();
		String lastName = user.getLastName();
		Date birthday = null;
		// Holds the first two comma-separated parts of the profile location. Both start as empty
		// strings and are sent as two separate fields of TripSaveRequest.
		final String location[] = {"",""};
		// For example, "07/04/1990" parses to 4 July 1990 in the default time zone.
		try {
			// Expects month/day/four-digit year. A missing or unparsable birthday leaves birthday
			// null; the location is read separately below.
			birthday = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).parse(user.getBirthday());
		} catch (Exception e0) {
			TNLog.info("Error With Users Facebook Birthday!");
		}
		try {
			
			
			JSONObject locationObject = (JSONObject) user.getProperty("location");
			// "Austin, Texas" splits into "Austin" and " Texas", keeping the space after the
			// comma. A name with no comma throws at index 1 after location[0] is already set. A
			// missing location throws first and leaves both slots empty.
			String address[] = locationObject.get("name").toString().split(",");
			
			if (address[0] != null){
				location[0] = address[0] != null ?address[0]:"" ; 
			} 
			if (address[1] != null){
				location[1] = address[1] != null ?address[1]:"" ; 
			} 
			
			
			 
		} catch (Exception e1) {
			TNLog.info("Error With Users Facebook Location!");
		}

		String gender = (String) user.getProperty("gender");
		
		// The id text is parsed to a long. An empty string fills the argument before gender, and
		// birthday may be null. The result goes to SignInCallback, not the password path's
		// SignInResultCallback.
		TripSaveRequest r1 = new TripSaveRequest(email, firstName, lastName, Long.parseLong(facebookId), location[0], location[1],  "", gender, birthday);
		spiceManager.execute(r1, new SignInCallback(this));
	}

	@Override
	public void onStart() {
		super.onStart();
        StartupManager.getInstance().initialize(this, true);
		this.spiceManager.start(this);
	}

	@Override
	public void onStop() {
        // shouldStop runs only when isStarted is true; the next onStart starts the manager again.
        if (this.spiceManager.isStarted()) {
            this.spiceManager.shouldStop();
        }
		super.onStop();
	}

	public final void attemptLogin() {
		// The email is trimmed, but the password is kept exactly as typed.
		final String email = this.emailField.getText().toString().trim();
		final String pass = this.passwordField.getText().toString();

		// Checks run in this order, and only the first failure is shown: empty email, empty
		// password, email equal to the email placeholder text, password equal to its placeholder,
		// then the email format. For example, an empty email with a placeholder password reports
		// only emailnotempty.
		if (email.equals("")) {
			// show dialog-message
			DialogHelper.showMessage(this, this.getString(StringResources.emailnotempty));
		} else if (pass.equals("")) {
			// show dialog-message
			DialogHelper.showMessage(this, this.getString(StringResources.passinvalid));
		} else if (email.equals(this.getString(StringResources.email))) {
			// show dialog-message
			DialogHelper.showMessage(this, this.getString(StringResources.emailinvalid));
		} else if (pass.equals(this.getString(StringResources.pass))) {
			// show dialog-message
			DialogHelper.showMessage(this, this.getString(StringResources.passinvalid));
		} else if (!EmailValidator.isValidEmail(email)) {
			// show dialog-message
			DialogHelper.showMessage(this, this.getString(StringResources.emailinvalid));
		} else {
			// Loading is shown before the request. The password is read again from the field,
			// which gives the same text as pass because pass is not trimmed.
			this.showLoading();
			StringPairCheckRequest request = new StringPairCheckRequest(email, this.passwordField.getText().toString());
			spiceManager.execute(request, new SignInResultCallback(this));
		}
	}
	
    @Override
    protected void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
        // Tracking is reset here and set up again in onResume.
        AnalyticsTracker.resetTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
        AnalyticsTracker.initTracker(this);
        // Records the sign-in event on every resume, not only on the first display.
        AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.signInEvent, AnalyticsEvents.signInVariable, AnalyticsEvents.signInValue);
    }

    @Override
    protected void onDestroy() {
        // Releases the banner built in onCreate before the base class tears down the activity.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }


}
