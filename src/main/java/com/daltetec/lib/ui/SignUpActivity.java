/*
 * Presents a sign-up form and a Facebook button, checks the form locally, and sends requests
 * through a shared SpiceManager. The form path sends a TextFlagRequest built from the typed
 * fields. The Facebook path starts with loginSilently on button click, passes activity results to
 * FacebookSessionManager, and sends a TripSaveRequest from onFacebookUser, since the activity
 * registers itself as the helper's listener. The SpiceManager is started in onStart and stopped in
 * onStop, so requests are only issued while the activity is started. An ad banner is built in
 * onCreate, paused and resumed with the activity, and destroyed in onDestroy.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.facebook.model.GraphUser;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdUnits;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.FacebookSessionManager;
import com.daltetec.lib.helpers.FacebookUserListener;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.incident.EmailValidator;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.requests.TextFlagRequest;
import com.daltetec.lib.requests.TripSaveRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.ui.flyout.HeaderActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class SignUpActivity extends HeaderActivity implements FacebookUserListener{

    private Button signUpButton;

    private Button facebookButton;

    private FrameLayout adViewWrapper;

    private AdBannerView adView;

    private EditText nickNameField;

    private EditText emailField;

    private EditText passwordField;

    private EditText passwordConfField;

    private CheckBox termsCheckBox;

    private CheckBox updatesCheckBox;

    private TextView mandatoryFieldText;

    private TextView orText;

    private TextView nickNameLabel;

    private TextView nickNameHint;

    private TextView emailLabel;

    private TextView emailHint;

    private TextView passwordLabel;

    private TextView passwordHint;

    private TextView passwordConfLabel;

    private TextView passwordConfHint;

    private TextView termsText;

    private TextView updatesText;
	
	/**
	 * Created in onCreate with this activity set as its listener; the Facebook button's click
	 * handler calls loginSilently on it.
	 */
	FacebookSessionManager facebookHelper;
	
	/**
	 * Shared by both sign-up paths; execute is only meant to run while it is started, between
	 * onStart and onStop.
	 */
	protected SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);

	/**
	 * Builds the Facebook sign-up request. The birthday is parsed with MM/dd/yyyy, so "04/23/1990"
	 * becomes a Date, and the profile's location name is split on commas, so "Austin, Texas" gives
	 * "Austin" and " Texas" with its leading space kept. Any exception in that block leaves the
	 * remaining defaults in place: a failed birthday parse leaves the date null and skips the
	 * location, and a name with no comma fills only the first part.
	 */
	@Override
	public final void onFacebookUser(GraphUser user) {
		// The loading indicator is posted to the UI thread so it can be shown whichever thread
		// delivers the user; any failure there is only logged.
		runOnUiThread(new Runnable(){
			public final void run(){
				try {
					if (SignUpActivity.this != null && !SignUpActivity.this.isFinishing()) {
						showLoading();
					}
				}catch (Exception e) {
					TNLog.info("Unable to show dialog");
				}
			}
		});
		TripSaveRequest request;
		// Holds the two location parts passed to the request, not dates; both start empty so the
		// request gets empty strings wherever parsing stops early.
		String[] dateStringArray = new String[]{"", ""};
        Date date = null;
		try{
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
			date = format.parse(user.getBirthday());
			JSONObject location = ((JSONObject)user.getProperty("location"));
			String locationString = location.get("name").toString();
			String [] locationStringArray = locationString.split(",");
			if(locationStringArray[0] != null){
				dateStringArray[0] = locationStringArray[0];
			}
			if(locationStringArray[1] != null){
				dateStringArray[1] = locationStringArray[1];
			}
		}catch(Exception e){
			TNLog.info("Error With Users Facebook Location!");
		}
		// Email and gender are read as raw profile properties, the id is parsed into a long, and
		// an empty string fills the argument after the two location parts.
		request = new TripSaveRequest((String)user.getProperty("email"), user.getFirstName(), user.getLastName(), Long.parseLong(user.getId()),
				dateStringArray[0], dateStringArray[1], "", (String)user.getProperty("gender"), date);
		spiceManager.execute(request, new SignUpResultCallback(this, (byte) 0));
	}

    /**
     * The ad wrapper is hidden by onHeaderReady and shown again by onContentReady.
     */
    @Override
    protected final void onHeaderReady() {
        this.adViewWrapper.setVisibility(View.GONE);
    }

    @Override
    protected final void onContentReady() {
        this.adViewWrapper.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Checks run in order and stop at the first failure, showing one message. An empty password is
	 * rejected before the match check, then the length check rejects fewer than 4 characters, so
	 * "abc" fails but "abcd" passes. A password equal to the StringResources.pass text is also
	 * rejected. Only when every check passes is the loading indicator shown and a TextFlagRequest
	 * sent with the field text and the updates choice.
	 */
	public final void submitSignUp(){
		if(nickNameField.getText().toString().equals("")){
			DialogHelper.showMessage(SignUpActivity.this, getString(StringResources.nicknamenotempty));
			return;
		}
		if(emailField.getText().toString().equals("")){
			DialogHelper.showMessage(SignUpActivity.this, getString(StringResources.emailnotempty));
			return;
		}
		if(!EmailValidator.isValidEmail(emailField.getText().toString())){
			DialogHelper.showMessage(SignUpActivity.this, getString(StringResources.emailinvalid));
			return;
		}
		if(passwordField.getText().toString().equals("")){
			DialogHelper.showMessage(SignUpActivity.this, getString(StringResources.passinvalid));
			return;
		}
		if(passwordField.getText().toString().equals(getString(StringResources.pass))){
			DialogHelper.showMessage(SignUpActivity.this, getString(StringResources.passinvalid));
			return;
		}
		if(!passwordField.getText().toString().equals(passwordConfField.getText().toString())){
			DialogHelper.showMessage(SignUpActivity.this, getString(StringResources.notmatching));
			return;
		}
		if(passwordField.getText().length()<4){
			DialogHelper.showMessage(SignUpActivity.this, getString(StringResources.passlength));
			return;
		}
		if(passwordConfField.getText().toString().equals("")){
			DialogHelper.showMessage(SignUpActivity.this, getString(StringResources.passinvalid));
			return;
		}
		if(!termsCheckBox.isChecked()){
			DialogHelper.showMessage(SignUpActivity.this, getString(StringResources.youmustagree));
			return;
		}
		showLoading();
		TextFlagRequest request = new TextFlagRequest(emailField.getText().toString(), passwordField.getText().toString(), nickNameField.getText().toString(), updatesCheckBox.isChecked());
		spiceManager.execute(request, new SignUpWithTrackingCallback(this, (byte) 0));
	}
    
    /**
     * Hands every activity result to FacebookSessionManager, which handles the login flow begun by
     * the Facebook button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookSessionManager.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The startup manager is initialized again in onStart, so both creation and each restart
        // go through it.
        StartupManager.getInstance().initialize(this, true);
        setContentView(Layouts.signup);
        // Registering this activity as listener is how the helper delivers the profile to
        // onFacebookUser.
        facebookHelper = new FacebookSessionManager(this);
        facebookHelper.listener = this;
        showBackButtonDefault();
        setTitleResource(StringResources.signup);
        hideRightImageButton();
        hideRefreshButton();
        hideRightButton();
        adViewWrapper = (FrameLayout)(findViewById(ViewIds.adViewWarpper));
        signUpButton = (Button)findViewById(ViewIds.signupB);
        facebookButton = (Button)findViewById(ViewIds.signupButtonFacebook);
        nickNameField = (EditText)findViewById(ViewIds.signupnickname);
        emailField = (EditText)findViewById(ViewIds.signupemail);
        passwordField = (EditText)findViewById(ViewIds.signuppassword);
        passwordConfField = (EditText)findViewById(ViewIds.signuppasswordconf);
        termsCheckBox = (CheckBox)findViewById(ViewIds.checkterm);
        orText = (TextView)findViewById(ViewIds.textViewOR);
        nickNameLabel = (TextView)findViewById(ViewIds.textViewNickNamelbl);
        nickNameHint = (TextView)findViewById(ViewIds.textViewNickNamehint);
        emailLabel = (TextView)findViewById(ViewIds.textViewEmaillbl);
        emailHint = (TextView)findViewById(ViewIds.textViewEmailhint);
        passwordLabel = (TextView)findViewById(ViewIds.textViewPasswordlbl);
        passwordHint = (TextView)findViewById(ViewIds.textViewPasswordhint);
        passwordConfLabel = (TextView)findViewById(ViewIds.textViewPasswordConflbl);
        passwordConfHint = (TextView)findViewById(ViewIds.textViewPasswordConfhint);
        mandatoryFieldText = (TextView)findViewById(ViewIds.textViewMandatoryField);
        updatesCheckBox = (CheckBox)findViewById(ViewIds.checkupdates);
        termsText = (TextView)this.findViewById(ViewIds.tvTermsCheck);
        updatesText = (TextView)this.findViewById(ViewIds.tvUpdateCheck);

        String terms = this.getString(StringResources.iagreeterms_p);
        String httpScheme = this.getString(StringResources.inapp_http_scheme);

        // Links use the in-app scheme so they open inside the app
        String termUrl = "<a href=\"" + AppConfig.getInstance().getTermsOfServiceUrl().replace("http", httpScheme) + "\">" + this.getString(StringResources.terms_of_service) + "</a>";
        // replace swaps every occurrence of "http" in each URL, so an https URL keeps its trailing
        // "s" after the substituted scheme.
        String privacyUrl = "<a href=\"" + AppConfig.getInstance().getPrivacyPolicyUrl().replace("http", httpScheme) + "\">" + this.getString(StringResources.privacy_policy) + "</a>";

        // The terms string's format placeholders receive the terms link and then the privacy link,
        // in that order.
        terms = String.format(terms, termUrl, privacyUrl);
        // Html.fromHtml turns the anchors into clickable spans, and LinkMovementMethod is needed
        // for taps on them to open the links.
        final Spanned htmlText = Html.fromHtml(terms);
        termsText.setText(htmlText);
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        signUpButton.setTypeface(mediumFont);
        facebookButton.setTypeface(mediumFont);
        nickNameField.setTypeface(mediumFont);
        emailField.setTypeface(mediumFont);
        passwordField.setTypeface(mediumFont);
        passwordConfField.setTypeface(mediumFont);
        termsCheckBox.setTypeface(mediumFont);
        orText.setTypeface(mediumFont);
        nickNameLabel.setTypeface(mediumFont);
        nickNameHint.setTypeface(mediumFont);
        emailLabel.setTypeface(mediumFont);
        emailHint.setTypeface(mediumFont);
        passwordLabel.setTypeface(mediumFont);
        passwordHint.setTypeface(mediumFont);
        passwordConfLabel.setTypeface(mediumFont);
        passwordConfHint.setTypeface(mediumFont);
        // Only the mandatory-field note uses the italic font; every other labelled view gets the
        // medium font.
        mandatoryFieldText.setTypeface(italicFont);
        termsText.setTypeface(mediumFont);
        updatesText.setTypeface(mediumFont);


        facebookButton.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View view) {
        		facebookHelper.loginSilently();
			}
        });

        signUpButton.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View view) {
        		submitSignUp();
			}
        });

        AnalyticsTracker.configureTracker(this);

        // Any previous banner is destroyed and the wrapper emptied before the new one is added, so
        // the wrapper holds exactly one banner.
        if(this.adView != null) {
            this.adView.destroy();
        }

        this.adViewWrapper.removeAllViews();
        this.adView = new AdBannerView(this, AdUnits.adUnitPath(AdUnits.signup));
        adView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL));

        // The banner is targeted with the best last known location when LocationHelper has one;
        // otherwise it is set up with null.
        if(LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null) {
            adView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
        }
        else{
            adView.setupAd(null);
        }

        this.adViewWrapper.addView(adView);

        setupRootLayoutListener();
    }

    /**
     * Destroys the banner before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if(adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * The banner is paused before the superclass pause and tracking is reset afterward. onResume
     * reverses this order, resuming the banner after super and re-initializing the tracker before
     * logging the sign-up event.
     */
    @Override
    protected void onPause() {
        if(adView != null) {
            adView.pause();
        }

        super.onPause();

        AnalyticsTracker.resetTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(this.adView != null) {
            this.adView.resume();
        }

        AnalyticsTracker.initTracker(this);
        AnalyticsTracker.trackEventWithVariables(
                AnalyticsEvents.SIGN_UP_EVENT, AnalyticsEvents.SIGN_UP_CATEGORY, AnalyticsEvents.SIGN_UP_LABEL);
    }
    
    /**
     * Starting the SpiceManager here pairs with onStop, which calls shouldStop only if it was
     * started.
     */
    @Override
    public void onStart() {
        super.onStart();
        StartupManager.getInstance().initialize(this, true);
		spiceManager.start(this);
	}

	@Override
	public void onStop() {
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		super.onStop();
	}

}
