/*
 * Runs the new-trip screen, where the user picks a start and an end, names the trip and asks for a
 * route. Both autocomplete fields, the bookmark picker results and the intent extras feed shared
 * state: the text, the bookmarked names and coordinates, and the startLocationSelected and
 * endLocationSelected flags. updateAddressFields turns that state into a "Start → End" trip name.
 * createTrip checks the fields, builds two CreateTripPoints and runs a RouteFromTripPointsRequest
 * through spiceManager. spiceManager is started in onStart and stopped in onStop, so requests can
 * only run between those two calls.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.daltetec.lib.helpers.AddressListener;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.LatLngUtils;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.CreateTripPoints;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.RouteManeuvers;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;
import com.daltetec.lib.mytraffic.entity.TnWeatherListDto;
import com.daltetec.lib.requests.ReverseGeocodeRequest;
import com.daltetec.lib.requests.RouteFromTripPointsRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.ui.flyout.FlyoutActivity;
import com.daltetec.lib.widgets.GooglePlaceAutoCompleteTextView;
import com.daltetec.lib.widgets.Place;
import com.daltetec.lib.widgets.Switch;

import java.util.ArrayList;
import java.util.Locale;

public class CreateTripFlyOutActivity extends FlyoutActivity implements AddressListener {

	GooglePlaceAutoCompleteTextView startView;
	GooglePlaceAutoCompleteTextView endView;
	EditText routeNameField;
	private ImageButton switchRouteButton;
	private Button createRouteButton;
	/**
	 * Cached "address line, locality, admin area" text of the device position, refreshed only when
	 * updateAddressFields runs unsuppressed; createTrip sends it as the address of any field set
	 * to the current-location label.
	 */
	private String currentLocationAddress;
	/**
	 * Bookmark name from the picker result or the end-address extra; updateAddressFields uses it
	 * only while the matching selected flag is true.
	 */
	private String selectedStartName;
	private String selectedEndName;
	private ImageButton bookmarkAButton;
	private ImageButton bookmarkBButton;
	private AdBannerView adView;
	private FrameLayout adContainer;
	ProgressBar progressBar;
	private ImageView failbackImage;
	private TextView addressAHint;
	private TextView addressBHint;
	private TextView tripNameLabel;
	private View dottedSeparator;
	private Switch avoidTollsSwitch;
	/**
	 * Bound to TNSpiceService; it must be started (onStart) before the execute calls in createTrip
	 * and onStart, and it is stopped again in onStop.
	 */
	protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);
	/**
	 * Default only; onCreate replaces it with the localized string before any field uses it, and
	 * every label comparison in this class uses the replaced value.
	 */
	String myLocationLabel = "My Location";
	private String currentLocationName = myLocationLabel;
	/**
	 * Coordinates from a bookmark or the endLocation extra; createTrip sends them as the position
	 * only while the matching selected flag is true.
	 */
	private LatLng startLatLng = new LatLng();
	private LatLng endLatLng = new LatLng();
	/**
	 * Set after a bookmark is picked and cleared by the field's text watcher on any later text
	 * change, so typing over a bookmarked field drops its coordinates.
	 */
	boolean startLocationSelected = false;
	boolean endLocationSelected = false;
	/**
	 * Set by the route-name watcher on every change to that field, including the changes made by
	 * this class itself.
	 */
	boolean suppressUpdate = false;
	RouteReport routeReport = null;

	final void updateAddressFields() {
		// Once the user edits the trip name, suppressUpdate stays true and every later call
		// returns at once, because the reset at the end only runs inside this branch.
		if (!this.suppressUpdate) {
			this.currentLocationAddress = getCurrentAddress();

			if (LocationHelper.getInstance().getBestLastKnownLocation() != null) {
				// Fills an empty start with the current-location label when a fix exists, unless
				// the end already holds that label (compared ignoring case), so both ends are
				// never set to it automatically.
				if (this.startView.getText().toString().isEmpty() && !endView.getText().toString().equalsIgnoreCase(this.myLocationLabel)) {
					this.startView.setText(this.myLocationLabel);
				}

				try {
					// Keeps the street part of the first address segment after its leading token:
					// "12 Main St, Springfield, IL" gives "12 Main St", then "Main St". A segment
					// with no space, or the "error" fallback, has no index 1; the exception is
					// logged and the previous name stays.
					this.currentLocationName = (this.currentLocationAddress.split(", ")[0].split(" ", 2)[1]);
				} catch (Exception e) {
					TNLog.info("Unable to process currentLocationAddress Exception::" + e.getMessage());
				}
			} else if (this.startView.getText().toString().equals(this.myLocationLabel)) {
				this.startView.setText("");
			}

			// Precedence for each end, lowest first: autocomplete place description or raw text,
			// then the bookmark name, then the current-location name when the field shows the
			// label.
			String start = this.startView.getSelectedPlace() != null ? this.startView.getSelectedPlace().description : this.startView.getText().toString();
			String end = this.endView.getSelectedPlace() != null ? this.endView.getSelectedPlace().description : this.endView.getText().toString();
			
			if (this.startLocationSelected) {
				start = this.selectedStartName;
			}
			if (this.endLocationSelected) {
				end = this.selectedEndName;
			}
			if (this.startView.getText().toString().equals(this.myLocationLabel)) {
				start = this.currentLocationName;
			}
			if (this.endView.getText().toString().equals(this.myLocationLabel)) {
				end = this.currentLocationName;
			}
			
			// Only the text before the first comma is kept, so "Central Park, New York, NY" gives
			// "Central Park".
			if(start != null && !start.toString().isEmpty()) start = start.split(",")[0];
			if(end != null && !end.toString().isEmpty()) end = end.split(",")[0];

			// Empty fields produce a half-name: only a start gives "Home → ", only an end gives "
			// → Work", and both empty clear the name.
			if (this.startView.getText().toString().equals("") && this.endView.getText().toString().equals("")) {
				this.routeNameField.setText("");
			} else if (this.endView.getText().toString().equals("")) {
				this.routeNameField.setText(start + " → ");
			} else if (this.startView.getText().toString().equals("")) {
				this.routeNameField.setText(" → " + end);
			} else {
				this.routeNameField.setText(start + " → " + end);
			}

			// setText above fires the route-name watcher, which sets suppressUpdate to true; this
			// reset lets the next call run again after the class's own edits.
			this.suppressUpdate = false;
		}
	}

	/**
	 * Returns "error" when LocationHelper has no address or reading it throws; a null locality or
	 * admin area is written as "null" by string concatenation.
	 */
	private static String getCurrentAddress() {
		String address = "error";

		if (LocationHelper.getInstance().getCurrentAddress() != null) {
			try {
				Address addr = LocationHelper.getInstance().getCurrentAddress();
				address = addr.getAddressLine(0) + ", " + addr.getLocality() + ", " + addr.getAdminArea();
			} catch (Exception e) {
			}

		}
		return address;
	}

	private int dpToPx(int dp) {
		// Scales by the horizontal physical dpi divided by 160. With an xdpi of 320 the factor is
		// 2, so 5 dp becomes 10 px and 40 dp becomes 80 px.
		float density = getResources().getDisplayMetrics().xdpi / 160.0f;
		return Math.round((float) dp * density);
	}

	/**
	 * Called back after onResume asks LocationHelper for an address, so the label and trip name
	 * are redone once the address arrives.
	 */
	@Override
	public final void onAddressReady() {
		updateAddressFields();
	}

	/**
	 * Resets the shared ReportHelper before storing the report, count 0 and flag, so
	 * TripReportActivity reads this report alone. This screen then finishes and is not left on the
	 * back stack.
	 */
	protected final void openTripReport(RouteReport routeReport) {
		Intent intent = new Intent(this, TripReportActivity.class);
		ReportHelper.reset();
		ReportHelper.getInstance().setRouteReport(routeReport);
		ReportHelper.getInstance().setCount(Integer.valueOf(0));
		ReportHelper.getInstance().setFlag(true);
		startActivity(intent);
		finish();
	}

	/**
	 * Used when the banner fails: the spinner is hidden and a fading-in local image is added to
	 * the same container. Tapping the image opens the failbackAdUrl from AppConfig with a VIEW
	 * intent; if no activity can open it, the error is only logged.
	 */
	protected final void showFailbackAd() {
		this.progressBar.setVisibility(View.GONE);
		this.failbackImage = new ImageView(this);
		Animation localAnimation = AnimationUtils.loadAnimation(this,
				AnimResources.fade_in);
		this.failbackImage.setImageResource(DrawableIds.failback_ad);
		this.failbackImage.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		this.adContainer.addView(this.failbackImage);
		this.failbackImage.startAnimation(localAnimation);
		this.failbackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				try {
					Intent localIntent = new Intent();
					localIntent.setAction("android.intent.action.VIEW");
					localIntent.setData(Uri
							.parse(AppConfig.getInstance().getString(
									AppConfig.failbackAdUrl)));
					startActivity(localIntent);
				} catch (Exception localException) {
					TNLog.info("Unable to handle click through for failback ad");
				}
			}
		});
	}

	public final void createTrip() {

		// Refreshes the trip name first so the checks below see the name built from the current
		// fields, unless the user has edited the name.
		updateAddressFields();

		// Checks run in order and only the first failure is shown: empty name, a name over 200
		// characters, a start or end that is empty or still shows a prompt string, equal start and
		// end ignoring case, and the current-location label with no last known fix.
		if (routeNameField.getText().toString().equals("")) {
			DialogHelper.showMessageDialog(this, "", getString(StringResources.cannotcreateex), null);
		} else if (routeNameField.getText().toString().length() > 200) {
			DialogHelper.showMessageDialog(this, "", getString(StringResources.routename_length_message), null);
		} else if (startView.getText().toString().equals("")
				|| startView.getText().toString().equals(getString(StringResources.enterstart))
				|| startView.getText().toString().equals(getString(StringResources.enterend))) {
			DialogHelper.showMessageDialog(this, "", getString(StringResources.cannotcreateex), null);
		} else if (endView.getText().toString().equals("")
				|| endView.getText().toString().equals (getString(StringResources.enterstart))
				|| endView.getText ().toString ().equals(getString(StringResources.enterend))) {
			DialogHelper.showMessageDialog(this, "", getString(StringResources.cannotcreateex), null);
		} else if (startView.getText().toString().equalsIgnoreCase(endView.getText().toString())) {
			DialogHelper.showMessageDialog(this, "", getString(StringResources.cannotcreatesm), null);
		} else if ((LocationHelper.getInstance ().getBestLastKnownLocation () == null
                && (startView.getText().toString().equals(myLocationLabel) || endView
                        .getText().toString().equals(myLocationLabel)))) {
			DialogHelper.showMessageDialog(this, "", getString(StringResources.cannotcreatenc), null);
		} else {
			String str = routeNameField.getText().toString();

			// The first check guarantees a non-empty name, so charAt(0) is safe; "main St → Work"
			// becomes "Main St → Work". This setText also sets suppressUpdate.
			char cap = Character.toUpperCase(str.charAt(0));
			str = cap + str.substring(1);
			routeNameField.setText(str);

			CreateTripPoints tripStart = new CreateTripPoints();
			CreateTripPoints tripEnd = new CreateTripPoints();
			boolean avoidTolls = avoidTollsSwitch.isChecked();

			// The address sent for the label is the cached currentLocationAddress; for any other
			// text, the field text is sent as typed.
			if (startView.getText().toString().equals(myLocationLabel)) {
				tripStart.setAddress(currentLocationAddress);
			} else {
				tripStart.setAddress(startView.getText().toString());
			}

			// Position precedence: bookmark coordinates, then the live location with the best last
			// known fix as fallback (the label check above ensures that fix exists), then the
			// autocomplete place reference. If none applies, only the address text identifies the
			// point.
			if (startLocationSelected) {
				tripStart.setPosition(startLatLng);
			} else if (startView.getText().toString().equals(myLocationLabel)) {
				if (LocationHelper.getInstance ().getCurrentLocation () != null ) {
					tripStart.setPosition(LatLngUtils.toLatLng(LocationHelper.getInstance ().getCurrentLocation ()));
				} else {
					tripStart.setPosition(LatLngUtils.toLatLng(LocationHelper.getInstance().getBestLastKnownLocation()));
				}
			} else if(startView.getSelectedPlaceRef() != null){
				tripStart.setReference(startView.getSelectedPlaceRef());
			}

			if (endView.getText().toString().equals(myLocationLabel)) {
				tripEnd.setAddress(currentLocationAddress);
			} else {
				tripEnd.setAddress(endView.getText().toString());
			}

			if (endLocationSelected) {
				tripEnd.setPosition(endLatLng);
			} else if (endView.getText().toString().equals(myLocationLabel)) {
				if (LocationHelper.getInstance ().getCurrentLocation ()  != null) {
					tripEnd.setPosition(LatLngUtils.toLatLng(LocationHelper.getInstance ().getCurrentLocation ()));
				} else {
					tripEnd.setPosition(LatLngUtils.toLatLng(LocationHelper.getInstance().getBestLastKnownLocation()));
				}
			} else if(endView.getSelectedPlaceRef() != null){
				tripEnd.setReference(endView.getSelectedPlaceRef());
			}

			if (startView.getText().toString().isEmpty()
					|| endView.getText().toString().isEmpty()) {
				DialogHelper.showMessageDialog(this, "", getString(StringResources.noresultfound), null);
			} else {
				// loadingWrapper comes from FlyoutActivity and stays visible while the request
				// runs. CreateTripFlyOutListener receives the result with this activity.
				this.loadingWrapper.setVisibility(View.VISIBLE);
				if (avoidTollsSwitch.isChecked()) {
					AnalyticsTracker.trackPage(AnalyticsEvents.avoidTollsTrip);
				} else {
					AnalyticsTracker.trackPage(AnalyticsEvents.standardTrip);
				}
				RouteFromTripPointsRequest routeRequest = new RouteFromTripPointsRequest(
						tripStart, tripEnd, avoidTolls, this);
				spiceManager.execute(routeRequest, new CreateTripFlyOutListener(this));
			}
		}
	}

	@Override
	protected final void onKeyboardHidden() {
		TNLog.info("onKeyBoardHidden");
		this.adContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onKeyboardShown() {
		TNLog.info("onKeyBoardVisible");
		// The ad is hidden while typing. When applyFlyoutLayout() is true, the container is pinned
		// to the bottom center, and the name and create controls hidden on first launch are shown
		// again.
		adContainer.setVisibility(View.GONE);
		if(applyFlyoutLayout())
		{
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rp.addRule (RelativeLayout.ALIGN_PARENT_BOTTOM);
			rp.addRule (RelativeLayout.CENTER_HORIZONTAL);
			adContainer.setLayoutParams (rp);
			createRouteButton.setVisibility (View.VISIBLE);
			routeNameField.setVisibility (View.VISIBLE);
			tripNameLabel.setVisibility (View.VISIBLE);
			dottedSeparator.setVisibility (View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
	    // Check which request we're responding to
	    super.onActivityResult (requestCode, resultCode, data);
	    // Request code 2 comes from the start bookmark button and 3 from the end bookmark button;
	    // a cancelled picker gives null data and leaves the field unchanged.
	    if (requestCode == 2) {
	            if (data == null) return;
		     // A picked "current location" entry just sets the label, so its position is read from
		     // LocationHelper in createTrip rather than from the extras.
		     if(data.getStringExtra("NAME").equals(myLocationLabel))
		     {
		  			startView.setText(myLocationLabel);
		  		}
		     else 
		     {
		    	 selectedStartName = data.getStringExtra("NAME");
	        // Shown as "Name (address)", while the name alone goes into the trip name. The flag is
	        // set after setText because the text watcher clears it on that change. LAT and LON
	        // fall back to 0 when absent.
	        this.startView.setText(selectedStartName +  " (" + data.getStringExtra("ADDRESS") + ")");
	        this.startLocationSelected = true;
	        startLatLng.setLatitude(data.getDoubleExtra("LAT",0));
		      startLatLng.setLongitude(data.getDoubleExtra("LON",0));
		     }
	        endView.requestFocus();
	    } else if(requestCode == 3){
	    	    if(data == null) return;
	    	    if(data.getStringExtra("NAME").equals(myLocationLabel))
			{
				endView.setText(myLocationLabel);
			}
			else {
				selectedEndName = data.getStringExtra("NAME");
				this.endView.setText(selectedEndName + " (" + data.getStringExtra("ADDRESS") + ")");
				this.endLocationSelected = true;
				endLatLng.setLatitude (data.getDoubleExtra ("LAT", 0));
				endLatLng.setLongitude (data.getDoubleExtra ("LON", 0));
			}
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initialize app
		StartupManager.getInstance().initialize(this, true);

		// setup necessary content for view
		setContentView(Layouts.activity_createtrip_flyout);
		
		// The localized label is set before the watchers and excludes below read it; typed text is
		// compared against this value, not against the English default.
		myLocationLabel = getString(StringResources.my_location);
		this.currentLocationName = getString(StringResources.my_location);
		
		setHeaderTitle(StringResources.new_trip);
		hideRightButton();
		setRightButton(StringResources.close, new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				finish();
			}
		});
		hideRefreshButton();
		hideHeaderImage();

		// setup the ui
		this.adContainer = ((FrameLayout) findViewById(ViewIds.adViewWarpper));
		this.startView = ((GooglePlaceAutoCompleteTextView) findViewById(ViewIds.startA));
		this.endView = ((GooglePlaceAutoCompleteTextView) findViewById(ViewIds.endB));
		this.routeNameField = ((EditText) findViewById(ViewIds.routeName));
		this.switchRouteButton = ((ImageButton) findViewById(ViewIds.switchRoute));
		this.createRouteButton = ((Button) findViewById(ViewIds.createRoute));
		this.bookmarkAButton = ((ImageButton) findViewById(ViewIds.bookmarkA));
		this.bookmarkBButton = ((ImageButton) findViewById(ViewIds.bookmarkB));
		this.addressAHint = ((TextView) findViewById(ViewIds.textViewAddressAHint));
		this.addressBHint = ((TextView) findViewById(ViewIds.textViewAddressBHint));
		this.tripNameLabel = ((TextView) findViewById(ViewIds.textViewTripNameLabel));
		this.dottedSeparator = findViewById (ViewIds.viewDottedSeprator);
		this.avoidTollsSwitch = (Switch) findViewById(ViewIds.switchAvoidTolls);
		
		this.startView.setTypeface(mediumTypeface);
		this.endView.setTypeface(mediumTypeface);
		this.createRouteButton.setTypeface(mediumTypeface);
		
		this.addressAHint.setTypeface(mediumTypeface);
		this.addressBHint.setTypeface(mediumTypeface);
		this.tripNameLabel.setTypeface(mediumTypeface);
		
		// First-time launch hides the name, create button and separator; onKeyboardShown can make
		// them visible again.
		if ((this.getIntent ().hasExtra ("com.daltetec.lib.ui.CreateTripFlyOutActivity.firstTimeLaunch"))
				&& (this.getIntent ().getExtras ()
						.getBoolean ("com.daltetec.lib.ui.CreateTripFlyOutActivity.firstTimeLaunch"))) {
			this.createRouteButton.setVisibility (View.GONE);
			this.routeNameField.setVisibility (View.GONE);
			this.tripNameLabel.setVisibility (View.GONE);
			this.dottedSeparator.setVisibility (View.GONE);
		}

		// set various text fields (routeName gets set by the address handlers)
		this.startView.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable paramAnonymousEditable) {

				if (startView.getText().toString().equals(myLocationLabel)) {
					startView.setTextColor(getResources().getColor(ColorResources.currentLocation));
				} else {
					// Typing "my location" or "current location" in any case is replaced by the
					// localized label. That setText runs this watcher again and takes the first
					// branch to color it.
					if (startView.getText().toString().toLowerCase(Locale.getDefault()).equals("my location") || startView.getText().toString().toLowerCase(Locale.getDefault()).equals("current location")) {
						startView.setText(myLocationLabel);
					} else {
						startView.setTextColor(getResources().getColor(ColorResources.standard_text_color));
					}
				}
				// Any text change, including a program setText, drops the bookmark coordinates for
				// this field.
				startLocationSelected = false;
			}

			@Override
			public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
			}

			@Override
			public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
			}
		});
		this.endView.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable paramAnonymousEditable) {

				if (endView.getText().toString().equals(myLocationLabel)) {
					endView.setTextColor(getResources().getColor(ColorResources.currentLocation));
				} else {
					if (endView.getText().toString().toLowerCase(Locale.getDefault()).equals("my location") || endView.getText().toString().toLowerCase(Locale.getDefault()).equals("current location")) {
						endView.setText(myLocationLabel);
					} else {
						endView.setTextColor(getResources().getColor(ColorResources.standard_text_color));
					}
				}
				endLocationSelected = false;
			}

			@Override
			public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
			}

			@Override
			public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
			}
		});

		// The localized label and the partial words "My" and "My " are handed to both autocomplete
		// fields as excluded inputs.
		ArrayList<String> excludes = new ArrayList<String>();
		excludes.add(myLocationLabel);
		excludes.add("My");
		excludes.add("My ");

		// init/setup text views with set value
		this.startView.setAPIKey(AppConfig.getInstance().getString(AppConfig.googlePlacesApiKey));
		this.startView.setWaitBeforeCall(AppConfig.getInstance().getLong (AppConfig.googlePlacesWaitBeforeCall));
		this.startView.setMinChars(AppConfig.getInstance().getInt(AppConfig.googlePlacesCharLimit));
		this.startView.setListLayout(Layouts.simple_list_item1);
		this.startView.setExcludes(excludes);
		// Both fields get the best last known fix, which can be null when no fix exists.
		if (LocationHelper.getInstance () != null ) {
		    this.startView.setCurrentLocation(LocationHelper.getInstance().getBestLastKnownLocation());
		}

		this.endView.setAPIKey(AppConfig.getInstance().getString(AppConfig.googlePlacesApiKey));
		this.endView.setWaitBeforeCall(AppConfig.getInstance().getLong (AppConfig.googlePlacesWaitBeforeCall));
		this.endView.setMinChars(AppConfig.getInstance().getInt(AppConfig.googlePlacesCharLimit));
		this.endView.setListLayout(Layouts.simple_list_item1);
		this.endView.setExcludes(excludes);
		if (LocationHelper.getInstance () != null ) {
			    this.endView.setCurrentLocation(LocationHelper.getInstance().getBestLastKnownLocation());
		}

		// One try covers both calls, so if the start field's setup throws, the end field's
		// initAutoComplete does not run.
		try {
			this.startView.initAutoComplete();
			this.endView.initAutoComplete();
		} catch (Exception e) {
			TNLog.info(e.getMessage());
		}
		
		this.switchRouteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				AnalyticsTracker.trackVariable(AnalyticsEvents.switchRouteAction,AnalyticsEvents.switchRouteCategory);
				// swap text, place references and selected places of origin and destination
				String origin = startView.getText().toString();

				// Both setText calls fire the text watchers, which clear both bookmark flags.
				// Stored bookmark coordinates are therefore not carried over; only the text, place
				// references and selected places swap.
				startView.setText(endView.getText());
				endView.setText(origin);
				
				origin = startView.getSelectedPlaceRef ();
				startView.setSelectedPlaceRef(endView.getSelectedPlaceRef ());
				endView.setSelectedPlaceRef (origin);
				
				Place originPlace = startView.getSelectedPlace ();
				startView.setSelectedPlace(endView.getSelectedPlace ());
				endView.setSelectedPlace (originPlace);
				updateAddressFields();
			}
		});

		this.createRouteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				AnalyticsTracker.trackVariable(AnalyticsEvents.createRouteAction,AnalyticsEvents.createRouteCategory);
				createTrip();
			}
		});

		this.bookmarkAButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				Intent intent = new Intent(CreateTripFlyOutActivity.this, MyLocationsActivity.class);
				intent.putExtra("SELECT", true);

				// Opens MyLocationsActivity in selection mode; the result comes back in
				// onActivityResult under code 2 for start and 3 for end.
				startActivityForResult(intent, 2);
			}
		});
		
		this.bookmarkBButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				Intent intent = new Intent(CreateTripFlyOutActivity.this, MyLocationsActivity.class);
				intent.putExtra("SELECT", true);

				startActivityForResult(intent, 3);
			}
		});

		startView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View paramAnonymousView, boolean paramAnonymousBoolean) {
				// The trip name is rebuilt only when a field loses focus, not on every keystroke.
				if (!paramAnonymousBoolean) {
					updateAddressFields();
				}
			}
		});
		endView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View paramAnonymousView, boolean paramAnonymousBoolean) {
				if (!paramAnonymousBoolean) {
					updateAddressFields();
				}
			}
		});
		

		routeNameField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable paramAnonymousEditable) {
			}

			@Override
			public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
			}

			@Override
			public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
				// Sets suppressUpdate for every change, whether typed by the user or set by
				// updateAddressFields or createTrip.
				suppressUpdate = true;
			}
		});
		
		// onResume sets bookmark visibility again from the login state and also adjusts field
		// padding.
		if (!UserSession.getInstance().isLoggedIn()) {
			this.bookmarkAButton.setVisibility(View.GONE);
			this.bookmarkBButton.setVisibility(View.GONE);
		}
		
		// setup preferences & settings
		SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences (getApplication ());
        // The switch starts from the saved avoid-tolls preference, false when unset; its state is
        // read again in createTrip, and this class does not write it back.
        boolean useToll = defaultPreferences.getBoolean(
                                                                            "pref_key_avoid_tolls", false);
        this.avoidTollsSwitch.setChecked(useToll);
		
		// configure analytics tracking
		AnalyticsTracker.configureTracker(this);
		// Starts the keyboard callbacks onKeyboardShown and onKeyboardHidden.
		this.initKeyboardListener();
		
		// Any earlier banner is destroyed and the container emptied before the spinner and the new
		// banner are added.
		if (adView != null) adView.destroy();
		
		// first time add - so start the progress bar and default ad
		adContainer.removeAllViews ();
		progressBar = new ProgressBar(this);
		// The spinner is 30 dp square, converted with the display metrics and centered.
		int buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.getResources ().getDisplayMetrics ());
		progressBar.setLayoutParams(new FrameLayout.LayoutParams(buttonHeight, buttonHeight, Gravity.CENTER));
		adContainer.addView(progressBar);
		
		adView = new AdBannerView(this, AdUnits.adUnitPath(AdUnits.newTrip));
		adView.setLoadAnimationResource(AnimResources.fade_in);
		adView.setTNAdListener(new AdViewListener() {
		
			@Override
			public void onAdFailed() {
				// A failed load puts the local failback image in the container; a successful load
				// only hides the spinner.
				showFailbackAd();
			}
		
			@Override
			public void onAdLoaded() {
				progressBar.setVisibility(View.GONE);
			}
		});
		adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL));
		
		// The ad is set up with the best last known fix when there is one, and without a location
		// otherwise.
		if (LocationHelper.getInstance () != null && LocationHelper.getInstance ().getBestLastKnownLocation () != null) {
		    adView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
		} else {
		    adView.setupAd(null);
		}

		adContainer.addView(adView);
	}

	@Override
	public void onDestroy() {
		// Releases the banner before the activity is torn down.
		if (adView != null) adView.destroy();

		super.onDestroy();
	}
	
	@Override
    protected void onPause() {
	    // The banner is paused and tracking reset each time the screen leaves the foreground.
	    if (adView != null) adView.pause();
	    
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
		// Asks for a fresh address, which arrives through onAddressReady. updateAddressFields runs
		// at once with the data already held.
		LocationHelper.getInstance().requestAddress(this);
		updateAddressFields();
		if (UserSession.getInstance().isLoggedIn()) {
			this.bookmarkAButton.setVisibility(View.VISIBLE);
			this.bookmarkBButton.setVisibility(View.VISIBLE);
			// A 40 dp right padding is used while the bookmark buttons are visible, and 5 dp on
			// every side when they are hidden.
			this.startView.setPadding(dpToPx(5), dpToPx(5), dpToPx(40), dpToPx(5));
			this.endView.setPadding(dpToPx(5), dpToPx(5), dpToPx(40), dpToPx(5));
		} else {
			this.bookmarkAButton.setVisibility(View.GONE);
			this.bookmarkBButton.setVisibility(View.GONE);
			this.startView.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
			this.endView.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
		}
		
		AnalyticsTracker.initTracker(this);
		AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.newTripPage,AnalyticsEvents.newTripSection,AnalyticsEvents.newTripSubsection);
		UserSession.getInstance().markShown();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// start the service and add caches
		StartupManager.getInstance().initialize(this, true);
		// The seven removals clear cached route, video, weather and maneuver entries under their
		// temp keys, so later report screens do not read entries cached on an earlier start.
		spiceManager.start(this);
		spiceManager.removeDataFromCache(com.daltetec.lib.mytraffic.entity.RouteReport.class,
				"smartroute.temp");
		spiceManager.removeDataFromCache(com.daltetec.lib.mytraffic.entity.TnBlockVideos.class,
				"tripreport.basicroute.videos.temp");
		spiceManager.removeDataFromCache(com.daltetec.lib.mytraffic.entity.TnBlockVideos.class,
				"tripreport.smartroute.videos.temp");
		spiceManager.removeDataFromCache(com.daltetec.lib.mytraffic.entity.TnWeatherListDto.class,
				"tripreport.weather.temp");
		spiceManager.removeDataFromCache(com.daltetec.lib.mytraffic.entity.RouteReport.class,
				"tripreport.temp");
		spiceManager.removeDataFromCache(com.daltetec.lib.mytraffic.entity.RouteManeuvers.class,
				"tripreport.basicroute.maneuvers.temp");
		spiceManager.removeDataFromCache(com.daltetec.lib.mytraffic.entity.RouteManeuvers.class,
				"tripreport.smartroute.maneuvers.temp");
		
		// Runs on every start, so the end extras are applied again after each return to this
		// screen.
		if( getIntent().hasExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.endAddress"))
		{
			endView.setText(getIntent().getStringExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.endAddress"));
			selectedEndName = getIntent().getStringExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.endAddress");
		}
		
		// The flag is set after the end-address setText, which would otherwise clear it through
		// the text watcher.
		if (getIntent().hasExtra("com.daltetec.lib.ui.CreateTripFlyOutActivity.endLocation"))
		{
			endLocationSelected = true;
			endLatLng = (LatLng) getIntent().getExtras().getSerializable("com.daltetec.lib.ui.CreateTripFlyOutActivity.endLocation");
			// With coordinates but no text, the end label is fetched by reverse geocoding and
			// handled by CreateTripFlyOutLabelListener.
			if(endView.getText().toString().isEmpty()){
				ReverseGeocodeRequest request = new ReverseGeocodeRequest(endLatLng, this);
				spiceManager.execute(request, new CreateTripFlyOutLabelListener(this));
			}
		}
	}

	

	@Override
	public void onStop () {
		// Only a started manager is stopped; onStart starts it again the next time the screen
		// becomes visible.
		if (this.spiceManager.isStarted()) {
			this.spiceManager.shouldStop();
		}

		super.onStop ();
	}

	

}
