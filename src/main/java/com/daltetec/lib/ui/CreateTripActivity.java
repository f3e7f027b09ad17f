/*
 * Screen for building a trip from a start and an end address, then requesting a route for it. Each
 * address comes from a place autocomplete input, from a saved location picked in
 * MyLocationsActivity (request codes 2 and 3), or from the localized my-location label that stands
 * for the device position. refreshRouteName turns what each input holds into a suggested "start →
 * end" trip name; it runs on resume, on the address callback, on focus loss and on swaps, until
 * the user edits the name. createRoute validates the inputs, builds two CreateTripPoints and runs
 * a RouteFromTripPointsRequest through the spice manager started in onStart. The text watchers and
 * onActivityResult share the place-selected flags, so the order in which text is set and flags are
 * raised matters.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.ColorResources;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdUnits;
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
import com.daltetec.lib.requests.RouteFromTripPointsRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.ui.flyout.HeaderActivity;
import com.daltetec.lib.widgets.GooglePlaceAutoCompleteTextView;
import com.daltetec.lib.widgets.Place;
import com.daltetec.lib.widgets.Switch;

import java.util.ArrayList;
import java.util.Locale;

public class CreateTripActivity extends HeaderActivity implements AddressListener {

    /**
     * Runs route requests through TNSpiceService; it is started in onStart and stopped in onStop,
     * and the execute call in createRoute relies on it being started.
     */
    protected SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);
    GooglePlaceAutoCompleteTextView startAddressInput;
    GooglePlaceAutoCompleteTextView endAddressInput;
    /**
     * English default that onCreate replaces with the localized string; the exact text of an input
     * is compared against it throughout to mean "use the device position".
     */
    String myLocationLabel = "My Location";
    EditText routeNameInput;

    private ImageButton switchRouteButton;
    private Button createRouteButton;
    private ImageButton startBookmarkButton;
    private ImageButton endBookmarkButton;
    private Switch avoidTollsSwitch;

    /**
     * Formatted as "line, locality, admin area" by formatCurrentAddress, or "error" when no
     * address is known; createRoute sends it as the address of any my-location point.
     */
    private String currentLocationAddress;
    /**
     * Short street name shown in the trip name for a my-location side; it keeps its last value
     * when parsing the address fails.
     */
    private String currentLocationName = myLocationLabel;

    /**
     * Bookmark names set by onActivityResult; they only count while the matching place-selected
     * flag is true, and the text watchers clear that flag on any change of the input text.
     */
    private String startPlaceName;
    private String endPlaceName;
    /**
     * Created once and mutated in place by onActivityResult; createRoute hands these same objects
     * to the trip points.
     */
    private LatLng startLatLng = new LatLng();
    private LatLng endLatLng = new LatLng();
    boolean startPlaceSelected = false;
    boolean endPlaceSelected = false;
    /**
     * Set by the route-name watcher on every change to the name, including the changes
     * refreshRouteName makes itself, which is why refreshRouteName clears it at its end.
     */
    boolean suppressRouteNameUpdate = false;

    private TextView startAddressHint;
    private TextView endAddressHint;
    private TextView tripNameLabel;
    private FrameLayout adContainer;

    private AdBannerView adBannerView;

    RouteReport lastRouteReport = null;

    /**
     * Converts dp to whole pixels for the address input padding set in onResume.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Scales by the logical density over the 160 dpi baseline. With a density of 2, dpToPx(40)
        // gives 80 px.
        int px = Math.round(dp * displayMetrics.density);
        return px;
    }

    /**
     * Rebuilds the suggested trip name from both inputs unless the user has edited it. For each
     * side the label comes from, in rising priority, the autocomplete place description or raw
     * text, the bookmark name, then currentLocationName when the input holds the my-location
     * label; the label is then cut at its first comma. Example: "Union Station, Chicago, IL" to
     * "Airport" gives "Union Station → Airport", and an empty end gives "Union Station → ".
     */
    final void refreshRouteName() {

        if (!suppressRouteNameUpdate) {
            // Recomputed on each call, so createRoute, which calls this first, sends the newest
            // formatted address.
            currentLocationAddress = formatCurrentAddress();

            if (LocationHelper.getInstance().getBestLastKnownLocation() != null) {
                // only display current address if there's actually location.
                if (startAddressInput.getText().toString().isEmpty()
                        && !endAddressInput.getText().toString().equalsIgnoreCase(myLocationLabel)) {
                    // Prefills an empty start with the my-location label, but not when the end
                    // already shows it, so the prefill does not put the device position on both
                    // sides.
                    startAddressInput.setText(myLocationLabel);
                }
                try {
                    // Takes the first comma-separated part and drops its first word: "12 Main St,
                    // Springfield, IL" gives "Main St". A first part with no space, such as the
                    // "error" fallback, has no index 1 and lands in the catch, keeping the
                    // previous name.
                    String[] split = currentLocationAddress.split(", ");
                    currentLocationName = split[0].split(" ", 2)[1];
                } catch (Exception e) {
                    TNLog.info("Unable to process currentLocationAddress Exception::" + e.getMessage());
                }
            } else if (startAddressInput.getText().toString().equals(myLocationLabel)) {
                // Without a location fix there is no position behind the my-location label, so
                // it is cleared.
                startAddressInput.setText("");
            }

            //set routeName
            String start = (startAddressInput.getSelectedPlace() != null) ?
                    startAddressInput.getSelectedPlace().description
                    : startAddressInput.getText().toString();

            String end = (endAddressInput.getSelectedPlace() != null) ?
                    endAddressInput.getSelectedPlace().description
                    : endAddressInput.getText().toString();

            if (startPlaceSelected)
                start = startPlaceName;

            if (endPlaceSelected)
                end = endPlaceName;

            if (startAddressInput.getText().toString().equals(myLocationLabel))
                start = currentLocationName;

            if (endAddressInput.getText().toString().equals(myLocationLabel))
                end = currentLocationName;

            // Applied after all overrides, so bookmark names and current-location names are
            // trimmed the same way as typed text.
            if (start != null && !start.toString().isEmpty())
                start = start.split(",")[0];
            if (end != null && !end.toString().isEmpty())
                end = end.split(",")[0];

            String startEndSeparator = " \u2192 ";
            // The branches test the raw input texts rather than start and end: with only a start
            // the name ends with the arrow, with only an end it begins with it.
            if (startAddressInput.getText().toString().equals("") && endAddressInput.getText().toString().equals("")) {
                routeNameInput.setText("");
            } else if (endAddressInput.getText().toString().equals("")) {
                routeNameInput.setText(start + startEndSeparator);
            } else if (startAddressInput.getText().toString().equals("")) {
                routeNameInput.setText(startEndSeparator + end);
            } else {
                routeNameInput.setText(start + startEndSeparator + end);

            }
            // The setText above fired the route-name watcher and raised the flag; clearing it here
            // keeps automatic updates running until the user types in the name field.
            suppressRouteNameUpdate = false;
        }
    }

    private static String formatCurrentAddress() {
        String formattedAddress = "error";
        if (LocationHelper.getInstance().getCurrentAddress() != null) {
            try {
                Address address = LocationHelper.getInstance().getCurrentAddress();
                formattedAddress = address.getAddressLine(0) + ", " + address.getLocality() + ", " + address.getAdminArea();
            } catch (Exception e) {
            }
        }
        return formattedAddress;
    }

    /**
     * Callback for the requestAddress call made in onResume; recomputes the name once the current
     * address is available.
     */
    @Override
    public final void onAddressReady() {
        refreshRouteName();

    }


    /**
     * Resets ReportHelper first, then stores the report and the video flag on its instance, opens
     * TripReportActivity and finishes this screen so it is removed from the back stack.
     */
    protected final void openTripReport(RouteReport r) {
        Intent tripReportActivity = new Intent(this, TripReportActivity.class);
        ReportHelper.reset();
        ReportHelper.getInstance().setRouteReport(r);
        ReportHelper.getInstance().setBlockVideosFlag(true);
        startActivity(tripReportActivity);
        finish();
    }

    /**
     * Hides the ad container; onContentReady shows it again. Both override hooks of
     * HeaderActivity.
     */
    @Override
    protected final void onHeaderReady() {
        TNLog.info("onKeyBoardVisible");
        adContainer.setVisibility(View.GONE);

    }

    /**
     * Checks in order: a non-empty name, a name of at most 200 characters, both inputs filled and
     * not equal to a prompt string, start and end texts differing ignoring case, and a location
     * fix when either side uses the my-location label. The first failing check shows its message
     * and stops. Refreshing the name first means these checks see the current suggestion.
     */
    public final void createRoute() {

        refreshRouteName();

        if (routeNameInput.getText().toString().equals("")) {
            DialogHelper.showMessageDialog(CreateTripActivity.this, "", getString(StringResources.cannotcreateex), null);
        } else if (routeNameInput.getText().toString().length() > 200) {
            DialogHelper.showMessageDialog(CreateTripActivity.this, "",
                    getString(StringResources.routename_length_message), null);
        } else if (startAddressInput.getText().toString().equals("") ||
                startAddressInput.getText().toString().equals(getString(StringResources.enterstart)) ||
                startAddressInput.getText().toString().equals(getString(StringResources.enterend))) {
            // The enterstart and enterend prompt strings count as empty on either input, so a
            // prompt left in the field is rejected like a blank one.
            DialogHelper.showMessageDialog(CreateTripActivity.this, "", getString(StringResources.cannotcreateex), null);
        } else if (endAddressInput.getText().toString().equals("") ||
                endAddressInput.getText().toString().equals(getString(StringResources.enterstart)) ||
                endAddressInput.getText().toString().equals(getString(StringResources.enterend))) {
            DialogHelper.showMessageDialog(CreateTripActivity.this, "", getString(StringResources.cannotcreateex), null);
        } else if (startAddressInput.getText().toString().equalsIgnoreCase(endAddressInput.getText().toString())) {
            // Compares displayed texts ignoring case, so "Airport" and "airport" are rejected as
            // the same place.
            DialogHelper.showMessageDialog(CreateTripActivity.this, "", getString(StringResources.cannotcreatesm), null);
        } else if (LocationHelper.getInstance().getBestLastKnownLocation() == null
                && (startAddressInput.getText().toString().equals(myLocationLabel) ||
                endAddressInput.getText().toString().equals(myLocationLabel))) {
            // Without any last known location there is no position to send for a my-location side,
            // so the trip is refused.
            DialogHelper.showMessageDialog(CreateTripActivity.this, "", getString(StringResources.cannotcreatenc), null);
        } else {

            // make the trip name the first letter uppercase
            routeNameInput.setText(Character.toUpperCase(routeNameInput.getText().charAt(0)) + routeNameInput.getText().toString().substring(1));

            // The name check above guarantees at least one character, so charAt(0) in the
            // capitalizing step is in range; that setText also fires the name watcher, so later
            // refreshes leave the capitalized name alone.
            CreateTripPoints start = new CreateTripPoints();
            CreateTripPoints end = new CreateTripPoints();
            boolean avoidTolls = avoidTollsSwitch.isChecked();

            // A my-location side sends the formatted device address rather than the label text.
            if (startAddressInput.getText().toString().equals(myLocationLabel)) {
                start.setAddress(currentLocationAddress);
            } else {
                start.setAddress(startAddressInput.getText().toString());
            }

            // Position priority: bookmark coordinates, then the device position (current location
            // first, last known as fallback), then the autocomplete place reference; typed text
            // with none of these is sent by address alone.
            if (startPlaceSelected) {
                start.setPosition(startLatLng);
            } else if (startAddressInput.getText().toString().equals(myLocationLabel)) {
                if (LocationHelper.getInstance().getCurrentLocation() != null) {
                    start.setPosition(LatLngUtils.toLatLng(LocationHelper.getInstance().getCurrentLocation()));
                } else {
                    start.setPosition(LatLngUtils.toLatLng(LocationHelper.getInstance().getBestLastKnownLocation()));
                }

            } else if (startAddressInput.getSelectedPlaceRef() != null) {
                start.setReference(startAddressInput.getSelectedPlaceRef());
            }

            if (endAddressInput.getText().toString().equals(myLocationLabel)) {
                end.setAddress(currentLocationAddress);
            } else {
                end.setAddress(endAddressInput.getText().toString());
            }

            if (endPlaceSelected) {
                end.setPosition(endLatLng);
            } else if (endAddressInput.getText().toString().equals(myLocationLabel)) {
                if (LocationHelper.getInstance().getCurrentLocation() != null) {
                    end.setPosition(LatLngUtils.toLatLng(LocationHelper.getInstance().getCurrentLocation()));
                } else {
                    end.setPosition(LatLngUtils.toLatLng(LocationHelper.getInstance().getBestLastKnownLocation()));
                }
            } else if (endAddressInput.getSelectedPlaceRef() != null) {
                end.setReference(endAddressInput.getSelectedPlaceRef());
            }
            if (!startAddressInput.getText().toString().isEmpty()
                    && !endAddressInput.getText().toString().isEmpty()) {
                // Shows the loading state before the request, and logs one of two analytics events
                // depending on the avoid-tolls switch.
                showLoading();
                if (avoidTollsSwitch.isChecked()) {
                    AnalyticsTracker.trackPage(AnalyticsEvents.tripCreatedAvoidTolls);
                } else {
                    AnalyticsTracker.trackPage(AnalyticsEvents.tripCreated);
                }
                RouteFromTripPointsRequest request = new RouteFromTripPointsRequest(start, end, avoidTolls, CreateTripActivity.this);
                // RoboSpice runs the request asynchronously; CreateTripListener receives the
                // result and gets this activity to act on it.
                spiceManager.execute(request, new CreateTripListener(CreateTripActivity.this));
            } else {
                DialogHelper.showMessageDialog(CreateTripActivity.this, "", getString(StringResources.noresultfound), null);
            }
        }
    }

    /**
     * Counterpart of onHeaderReady, making the ad container visible again.
     */
    @Override
    protected final void onContentReady() {
        TNLog.info("onKeyBoardHidden");
        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Handles picks from MyLocationsActivity: request code 2 fills the start, 3 the end. A pick
     * named like the my-location label only sets that label; otherwise the input shows "name
     * (address)" and the bookmark name and coordinates are stored, with 0 used for a missing LAT
     * or LON.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (data != null) {
                if (data.getStringExtra("NAME").equals(myLocationLabel)) {
                    startAddressInput.setText(myLocationLabel);
                } else {
                    startPlaceName = data.getStringExtra("NAME");
                    startAddressInput.setText(startPlaceName + " (" + data.getStringExtra("ADDRESS") + ")");
                    // Raised only after setText, because the start watcher clears
                    // startPlaceSelected on every text change; setting it first would lose the
                    // bookmark.
                    startPlaceSelected = true;
                    startLatLng.setLatitude(data.getDoubleExtra("LAT", 0));
                    startLatLng.setLongitude(data.getDoubleExtra("LON", 0));
                }
                // Moves focus on to the end input; if the start held focus, losing it triggers
                // refreshRouteName through its focus listener.
                endAddressInput.requestFocus();
            }
        } else if (requestCode == 3) {
            if (data != null) {
                if (data.getStringExtra("NAME").equals(myLocationLabel)) {
                    endAddressInput.setText(myLocationLabel);
                } else {
                    endPlaceName = data.getStringExtra("NAME");
                    endAddressInput.setText(endPlaceName + " (" + data.getStringExtra("ADDRESS") + ")");
                    // Set after setText for the same reason as the start flag.
                    endPlaceSelected = true;
                    endLatLng.setLatitude(data.getDoubleExtra("LAT", 0));
                    endLatLng.setLongitude(data.getDoubleExtra("LON", 0));
                }
            }
        }
    }

    /**
     * Wires up the form: localized labels, view lookups, text and focus listeners, autocomplete
     * settings from AppConfig, the avoid-tolls default from shared preferences and the ad banner.
     * The localized label is read before the excludes list is built from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Model
        StartupManager.getInstance().initialize(this, true);

        // View
        setContentView(Layouts.activity_createtrip);

        // Replaces the English default so comparisons, prefills and the trip name use the device
        // language.
        myLocationLabel = getString(com.daltetec.lib.StringResources.my_location);
        currentLocationName = getString(com.daltetec.lib.StringResources.my_location);

        showBackButtonDefault();
        setTitleResource(com.daltetec.lib.StringResources.new_trip);
        hideRightImageButton();
        makeRightButtonInvisible();
        hideRefreshButton();

        adContainer = (FrameLayout) findViewById(com.daltetec.lib.ViewIds.adViewWarpper);
        startAddressInput = (GooglePlaceAutoCompleteTextView) findViewById(com.daltetec.lib.ViewIds.startA);
        endAddressInput = (GooglePlaceAutoCompleteTextView) findViewById(com.daltetec.lib.ViewIds.endB);
        routeNameInput = (EditText) findViewById(com.daltetec.lib.ViewIds.routeName);
        switchRouteButton = (ImageButton) findViewById(com.daltetec.lib.ViewIds.switchRoute);
        createRouteButton = (Button) findViewById(com.daltetec.lib.ViewIds.createRoute);
        startBookmarkButton = (ImageButton) findViewById(com.daltetec.lib.ViewIds.bookmarkA);
        endBookmarkButton = (ImageButton) findViewById(com.daltetec.lib.ViewIds.bookmarkB);
        startAddressHint = (TextView) findViewById(com.daltetec.lib.ViewIds.textViewAddressAHint);
        endAddressHint = (TextView) findViewById(com.daltetec.lib.ViewIds.textViewAddressBHint);
        tripNameLabel = (TextView) findViewById(com.daltetec.lib.ViewIds.textViewTripNameLabel);
        avoidTollsSwitch = (Switch) findViewById(com.daltetec.lib.ViewIds.switchAvoidTolls);


        // set up the font for the text areas
        startAddressInput.setTypeface(mediumFont);
        endAddressInput.setTypeface(mediumFont);
        createRouteButton.setTypeface(mediumFont);
        startAddressHint.setTypeface(mediumFont);
        endAddressHint.setTypeface(mediumFont);
        tripNameLabel.setTypeface(mediumFont);


        // Colors the input when it holds the my-location label and rewrites typed "my location" or
        // "current location", in any case, to that label; the rewrite fires this watcher again,
        // which then takes the first branch. Any change clears startPlaceSelected, so createRoute
        // stops using stored bookmark coordinates once the text is edited.
        startAddressInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (startAddressInput.getText().toString().equals(myLocationLabel)) {
                    startAddressInput.setTextColor(getResources().getColor(ColorResources.currentLocation));
                } else if (startAddressInput.getText().toString().toLowerCase(Locale.getDefault()).equals("my location")
                        || startAddressInput.getText().toString().toLowerCase(Locale.getDefault()).equals("current location")) {
                    startAddressInput.setText(myLocationLabel);
                } else {
                    startAddressInput.setTextColor(getResources().getColor(ColorResources.standard_text_color));
                }
                startPlaceSelected = false;
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        // Same rules as the start watcher, applied to the end input and endPlaceSelected.
        endAddressInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (endAddressInput.getText().toString().equals(myLocationLabel)) {
                    endAddressInput.setTextColor(getResources().getColor(ColorResources.currentLocation));
                } else if (endAddressInput.getText().toString().toLowerCase(Locale.getDefault()).equals("my location")
                        || endAddressInput.getText().toString().toLowerCase(Locale.getDefault()).equals("current location")) {
                    endAddressInput.setText(myLocationLabel);
                } else {
                    endAddressInput.setTextColor(getResources().getColor(ColorResources.standard_text_color));
                }
                endPlaceSelected = false;
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        // One list holding the label and the partial forms "My" and "My " is passed to both
        // autocomplete inputs, which also share the Places key, call delay and minimum character
        // count from AppConfig.
        ArrayList<String> excludes = new ArrayList<String>();
        excludes.add(myLocationLabel);
        excludes.add("My");
        excludes.add("My ");
        startAddressInput.setAPIKey(AppConfig.getInstance().getString(AppConfig.googlePlacesApiKey));
        startAddressInput.setWaitBeforeCall(AppConfig.getInstance().getLong(AppConfig.googlePlacesWaitBeforeCall));
        startAddressInput.setMinChars(AppConfig.getInstance().getInteger(AppConfig.googlePlacesCharLimit));
        startAddressInput.setListLayout(Layouts.simple_list_item1);
        startAddressInput.setExcludes(excludes);
        if(LocationHelper.getInstance()!=null) {
            startAddressInput.setCurrentLocation(LocationHelper.getInstance().getBestLastKnownLocation());
        }
        endAddressInput.setAPIKey(AppConfig.getInstance().getString(AppConfig.googlePlacesApiKey));
        endAddressInput.setWaitBeforeCall(AppConfig.getInstance().getLong(AppConfig.googlePlacesWaitBeforeCall));
        endAddressInput.setMinChars(AppConfig.getInstance().getInteger(AppConfig.googlePlacesCharLimit));
        endAddressInput.setListLayout(Layouts.simple_list_item1);
        endAddressInput.setExcludes(excludes);
        if (LocationHelper.getInstance() != null) {
            endAddressInput.setCurrentLocation(LocationHelper.getInstance().getBestLastKnownLocation());
        }

        // Setup failures are only logged and do not stop the screen from opening; if the start
        // setup throws, the end setup is skipped.
        try {
            startAddressInput.initAutoComplete();
            endAddressInput.initAutoComplete();
        } catch (Exception e) {
            TNLog.info(e.getMessage());
        }

        // swaps start and end, including their selected places
        switchRouteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping via setText fires both watchers, so startPlaceSelected and
                // endPlaceSelected end up false and bookmark coordinates are not carried across;
                // the place references and autocomplete places are swapped explicitly.
                String temp = startAddressInput.getText().toString();
                startAddressInput.setText(endAddressInput.getText());
                endAddressInput.setText(temp);
                String tempRef = startAddressInput.getSelectedPlaceRef();
                startAddressInput.setSelectedPlaceRef(endAddressInput.getSelectedPlaceRef());
                endAddressInput.setSelectedPlaceRef(tempRef);
                Place tempPlace = startAddressInput.getSelectedPlace();
                startAddressInput.setSelectedPlace(endAddressInput.getSelectedPlace());
                endAddressInput.setSelectedPlace(tempPlace);
                refreshRouteName();
            }
        });

        createRouteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(AnalyticsEvents.createTripClickAction, AnalyticsEvents.createTripClickCategory);
                createRoute();
            }
        });

        startBookmarkButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(CreateTripActivity.this, MyLocationsActivity.class);
                i.putExtra("SELECT", true);
                // Request code 2 sends the pick to the start input in onActivityResult; the end
                // button uses 3.
                startActivityForResult(i, 2);
            }
        });

        endBookmarkButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(CreateTripActivity.this, MyLocationsActivity.class);
                i.putExtra("SELECT", true);
                startActivityForResult(i, 3);
            }
        });

        // Leaving either input recomputes the name, so it follows what the user typed without
        // pressing a button.
        startAddressInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    refreshRouteName();
                }
            }
        });

        endAddressInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    refreshRouteName();
                }
            }
        });

        // once the name has been edited, it is no longer generated from start and end
        routeNameInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                suppressRouteNameUpdate = true;
            }
        });

        // Bookmarks are hidden for logged-out users here; onResume evaluates this again each time
        // the screen returns.
        if (!UserSession.getInstance().isLoggedIn()) {
            startBookmarkButton.setVisibility(View.GONE);
            endBookmarkButton.setVisibility(View.GONE);
        }

        // The switch starts from the stored avoid-tolls preference, false when it is unset.
        boolean avoidTollsValue = PreferenceManager.getDefaultSharedPreferences(getApplication()).getBoolean("pref_key_avoid_tolls", false);
        avoidTollsSwitch.setChecked(avoidTollsValue);

        AnalyticsTracker.configureTracker(CreateTripActivity.this);

        //start listener for keyboard
        setupRootLayoutListener();

        // Destroys any earlier banner and empties the container so it holds only the new banner.
        if (adBannerView != null)
            adBannerView.destroy();
        adContainer.removeAllViews();

        adBannerView = new AdBannerView(this, AdUnits.adUnitPath(AdUnits.newTrip));
        adBannerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, 1));
        // Targets the ad with the last known location when one exists, otherwise sets it up with
        // null.
        if (LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null) {
            adBannerView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
        } else {
            adBannerView.setupAd(null);
        }
        adContainer.addView(adBannerView);

    }

    /**
     * Releases the banner before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (adBannerView != null)
            adBannerView.destroy();
        super.onDestroy();
    }

    /**
     * Pauses the banner before super.onPause and resets analytics tracking; onResume resumes the
     * banner and starts tracking again.
     */
    @Override
    protected void onPause() {
        if (adBannerView != null)
            adBannerView.pause();
        super.onPause();
        AnalyticsTracker.resetTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adBannerView != null)
            adBannerView.resume();

        // Asks for the current address with this activity as listener; the answer arrives in
        // onAddressReady, while the immediate refresh below uses whatever address is already
        // known.
        LocationHelper.getInstance().requestAddress(this);

        refreshRouteName();

        if (UserSession.getInstance().isLoggedIn()) {
            startBookmarkButton.setVisibility(View.VISIBLE);
            endBookmarkButton.setVisibility(View.VISIBLE);
            // Right padding is 40 dp while the bookmark buttons are shown and 5 dp when they are
            // gone; at density 3 that is 120 px versus 15 px.
            startAddressInput.setPadding(dpToPx(5),
                    dpToPx(5),
                    dpToPx(40),
                    dpToPx(5));
            endAddressInput.setPadding(dpToPx(5),
                    dpToPx(5),
                    dpToPx(40),
                    dpToPx(5));
        } else {
            startBookmarkButton.setVisibility(View.GONE);
            endBookmarkButton.setVisibility(View.GONE);
            startAddressInput.setPadding(dpToPx(5),
                    dpToPx(5),
                    dpToPx(5),
                    dpToPx(5));
            endAddressInput.setPadding(dpToPx(5),
                    dpToPx(5),
                    dpToPx(5),
                    dpToPx(5));
        }
        AnalyticsTracker.initTracker(CreateTripActivity.this);
        AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.newTripScreenEvent,
                AnalyticsEvents.newTripScreenPage, AnalyticsEvents.newTripScreenAction);

    }

    /**
     * Runs on every start, including a restart that skips onCreate. The spice manager is started
     * before anything uses it, then cached route reports, maneuvers, videos and weather under
     * fixed temporary keys are removed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        StartupManager.getInstance().initialize(this, true);

        spiceManager.start(this);
        spiceManager.removeDataFromCache(RouteReport.class, "smartroute.temp");
        spiceManager.removeDataFromCache(TnBlockVideos.class, "tripreport.basicroute.videos.temp");
        spiceManager.removeDataFromCache(TnBlockVideos.class, "tripreport.smartroute.videos.temp");

        spiceManager.removeDataFromCache(TnWeatherListDto.class, "tripreport.weather.temp");

        spiceManager.removeDataFromCache(RouteReport.class, "tripreport.temp");
        spiceManager.removeDataFromCache(RouteManeuvers.class, "tripreport.basicroute.maneuvers.temp");
        spiceManager.removeDataFromCache(RouteManeuvers.class, "tripreport.smartroute.maneuvers.temp");

    }

    /**
     * Stops the spice manager only if it was started, calling shouldStop before super.onStop.
     */
    @Override
    public void onStop() {
        if (spiceManager.isStarted())
            spiceManager.shouldStop();

        super.onStop();
    }

}
