/*
 * Landing screen with three ways in. The sign-in and new-account buttons open SignInActivity or
 * SignUpActivity for a result. The Facebook button first shows the terms dialog, and its Yes
 * starts a Facebook login. When the Facebook user is reported, onFacebookUser shows the spinner,
 * turns the profile into a TripSaveRequest and runs it on the spice manager, whose callback tells
 * the host the user is authenticated. RESULT_OK results with code 1 or 2 either finish a
 * LoginSignUpActivity host or notify a SignInListener host. The spice manager is started in
 * onStart and asked to stop in onStop.
 */
package com.daltetec.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.model.GraphUser;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.FacebookSessionManager;
import com.daltetec.lib.helpers.FacebookUserListener;
import com.daltetec.lib.helpers.ScreenTracker;
import com.daltetec.lib.requests.TripSaveRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.auth.FacebookResultHandler;
import com.daltetec.lib.ui.auth.SignInListener;
import com.daltetec.lib.ui.flyout.LoadingFragment;
import com.daltetec.lib.incident.TNLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * This fragment takes a user account either to sign in or create a new account.
 */
public final class SignInOrSignUpFragment extends LoadingFragment implements
        FacebookUserListener, FacebookResultHandler {

    private AdBannerView adBanner;

    private Button facebookButton;

    private Button signInButton;

    private Button newAccountButton;

    private Typeface typeface;

    private TextView titleView, line1View, line2View, line3View, line4View;

    /**
     * Created in onCreate with this fragment as its listener. TermsAgreeCallback reaches it
     * through this package-private field to start the login.
     */
    FacebookSessionManager facebookHelper;

    /** Spice manager for this fragment's requests. */
    protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);

    /**
     * SignInOrSignUpFragment Constructor.
     */
    public SignInOrSignUpFragment() {
        super();
    }

    /**
     * Notifies the host activity that the sign in request was completed.
     */
    final void notifyHostActivity() {
        // Only a host implementing SignInListener is told; any other host gets no signal.
        if (getActivity() instanceof SignInListener) {
            ((SignInListener) getActivity()).onAuthenticated();
        }
    }

    @Override
    public final void handleFacebookResult(final int requestCode, final int resultCode,
            final Intent data) {
        try {
            // Passes the activity result through to FacebookSessionManager. Any exception is
            // logged, and the result is then dropped.
            FacebookSessionManager.handleActivityResult(getActivity(), requestCode, resultCode, data);
        } catch (Exception e) {
            TNLog.info("Unable to send activity result to mFacebookHelper");
        }

    }

    @Override
    public void onFacebookUser(GraphUser user) {
        TNLog.info("onCompleted");

        try {
            // Showing the spinner is posted to the UI thread through the activity. If the fragment
            // is detached, getActivity() is null and the exception is only logged, but the save
            // below still runs.
            getActivity().runOnUiThread(new ShowDialogRunnable(this));
        } catch (Exception e) {
            TNLog.info("Fragment Not Attached To Activity ??");
        }

        // These defaults are sent when the birthday or location cannot be read: empty city and
        // state, and a null birthday.
        String city = "";
        String state = "";
        Date birthDay = null;

        try {
            // The birthday must be in the form MM/dd/yyyy, such as '07/04/1990'. A parse failure
            // jumps to the catch and also leaves city and state empty, because they are read
            // afterwards.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            birthDay = format.parse(user.getBirthday());
            JSONObject location = (JSONObject) user.getProperty("location");
            // The location name is split on commas: 'Austin, Texas' gives the city 'Austin' and
            // the state ' Texas', keeping its leading space. A name without a comma sets the city,
            // then indexing the second part throws, and the catch leaves the state empty.
            String[] locationParts = location.get("name").toString().split(",");
            if (locationParts[0] != null) {
                city = locationParts[0];
            }
            if (locationParts[1] != null) {
                state = locationParts[1];
            }
        } catch (Exception e) {
            TNLog.info("Error With Users Facebook Location!");
        }

        // Email and gender come from raw profile properties, and the user id is parsed as a long.
        // The seventh argument is passed as an empty string.
        final TripSaveRequest facebookSaveRequest = new TripSaveRequest(
                (String) user.getProperty("email"), user.getFirstName(), user.getLastName(),
                Long.parseLong(user.getId()), city, state, "", (String) user.getProperty("gender"),
                birthDay);

        // Runs on the spice manager started in onStart. FacebookRequestCallback hides the spinner
        // on failure or notifies the host on success.
        spiceManager.execute(facebookSaveRequest, new FacebookRequestCallback(this));

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepts only RESULT_OK from request code 1 (SignInClickListener) or 2
        // (SignUpClickListener). Any other result just reaches the log line.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == 1 || requestCode == 2)) {

            // A LoginSignUpActivity host is closed with RESULT_OK for its own caller; any other
            // host goes through notifyHostActivity.
            if (getActivity() instanceof LoginSignUpActivity) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                notifyHostActivity();
            }
        }
        TNLog.info("onActivityResult");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is retained across configuration changes, so facebookHelper and
        // spiceManager survive activity recreation instead of being rebuilt by a fresh onCreate.
        setRetainInstance(true);

        facebookHelper = new FacebookSessionManager(getActivity());
        // Registering this fragment routes the reported Facebook user to onFacebookUser.
        facebookHelper.listener = this;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(Layouts.signinsignupview1, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        signInButton = (Button) getView().findViewById(ViewIds.buttonSignIn);
        titleView = (TextView) getView().findViewById(ViewIds.tvTitle);
        line1View = (TextView) getView().findViewById(ViewIds.tvLine1);
        line2View = (TextView) getView().findViewById(ViewIds.tvLine2);
        line3View = (TextView) getView().findViewById(ViewIds.tvLine3);
        line4View = (TextView) getView().findViewById(ViewIds.tvLine4);
        signInButton.setOnClickListener(new SignInClickListener(this));
        newAccountButton = (Button) getView().findViewById(ViewIds.buttonNewAccount);
        newAccountButton.setOnClickListener(new SignUpClickListener(this));
        facebookButton = (Button) getView().findViewById(ViewIds.buttonFacebook);
        // The Facebook button opens the terms dialog rather than logging in directly; agreeing
        // there starts the login.
        facebookButton.setOnClickListener(new TermsClickListener(this));

        // The font asset is loaded on each view creation and applied to the three buttons and five
        // text views.
        typeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),
                "fonts/dinotmedium.ttf");

        newAccountButton.setTypeface(typeface);
        facebookButton.setTypeface(typeface);
        signInButton.setTypeface(typeface);
        titleView.setTypeface(typeface);
        line1View.setTypeface(typeface);
        line2View.setTypeface(typeface);
        line3View.setTypeface(typeface);
        line4View.setTypeface(typeface);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Setup depends on the host. MainActivity gets only the title. LoginSignUpActivity also
        // gets a default back button and hides its right image, refresh and right buttons.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setTitleResource(StringResources.signinorsignup);
        } else if (getActivity() instanceof LoginSignUpActivity) {
            final LoginSignUpActivity activity = (LoginSignUpActivity) getActivity();
            activity.showBackButtonDefault();
            activity.setTitleResource(StringResources.signinorsignup);
            activity.hideRightImageButton();
            activity.hideRefreshButton();
            activity.hideRightButton();
        }
        // Started with the host activity so the request from onFacebookUser can run; it is paired
        // with shouldStop in onStop.
        spiceManager.start(getActivity());
        ScreenTracker.trackScreen(getActivity(), StringResources.signinorsignup);
    }

    @Override
    public void onStop() {
        // Only a started manager is asked to stop, and this happens before super.onStop.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        // The banner may be absent, so it is paused only when set.
        if (adBanner != null) {
            adBanner.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sign-in/sign-up event is logged on every resume, not once per creation.
        AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.signInSignUpEvent,
                AnalyticsEvents.signInSignUpCategory, AnalyticsEvents.signInSignUpLabel);
    }

}
