/*
 * Screen for saving a named location. A Places autocomplete box in the header, and the search key,
 * both send an address-to-LatLng request through the spice manager, with AddressLookupCallback
 * handling the answer. The map centres on the last known location when one exists. Save checks
 * four things in turn: an address was chosen, a LatLng is set, and a name is given that is at most
 * 100 characters. Only then is a LocationFlagRequest sent. Requests run through a spice manager
 * that is started in onStart and stopped in onStop.
 */
package com.daltetec.lib.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.google.maps.TNSupportMapFragment;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.requests.AddressToLatLngRequest;
import com.daltetec.lib.requests.LocationFlagRequest;
import com.daltetec.lib.requests.LocationQueryType;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.ui.flyout.HeaderActivity;
import com.daltetec.lib.widgets.GooglePlaceAutoCompleteTextView;
import com.daltetec.lib.widgets.OnPlaceSelectedListener;

public class AddLocationActivity extends HeaderActivity {

	GooglePlaceAutoCompleteTextView searchView;
	private Button saveButton;
	EditText locationNameEdit;
	com.google.android.gms.maps.GoogleMap map;
	com.google.android.gms.maps.model.Marker marker;
	/**
	 * Bound to TNSpiceService; execute is used only from user events, which come after onStart has
	 * started it.
	 */
	protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(
			TNSpiceService.class);
	/**
	 * Save requires a non-empty selectedAddress and a non-null selectedLatLng; this class sets
	 * only the address, on suggestion pick or search.
	 */
	String selectedAddress;
	LatLng selectedLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called again in onStart, so the startup manager is initialised on both creation and each
		// restart.
		StartupManager.getInstance().initialize(this, true);
		setContentView(Layouts.add_location_activity);

		// Built in code and placed in the header instead of the title.
		searchView = new GooglePlaceAutoCompleteTextView(this, null);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		searchView.setLayoutParams(p);
		showCustomHeaderView(searchView);
		searchView.setTypeface(mediumFont);
		searchView.setAPIKey(AppConfig.getInstance().getString(
				AppConfig.googlePlacesApiKey));
		searchView.setWaitBeforeCall(AppConfig.getInstance().getLong(
				AppConfig.googlePlacesWaitBeforeCall));
		searchView.setMinChars(AppConfig.getInstance().getInteger(
				AppConfig.googlePlacesCharLimit));
		searchView.setListLayout(Layouts.simple_list_item1);
		searchView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
				| InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);

		// The current location is passed only when a location helper exists.
		if (LocationHelper.getInstance() != null) {
			searchView.setCurrentLocation(LocationHelper.getInstance()
					.getBestLastKnownLocation());
		}
		searchView.setSingleLine(true);
		searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		Drawable img = getResources().getDrawable(
				DrawableIds.search_icon_topnav);
		img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
		searchView.setCompoundDrawables(img, null, null, null);

		// Returning false lets the touch reach the view's normal handling.
		searchView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		searchView
				.setOnPlaceSelectedListner(new OnPlaceSelectedListener() {

					public void onPlaceSelected() {

						// The name field is prefilled with the chosen text; the user can still
						// edit it before saving.
						hideKeyboard();
						searchView.setEnabled(false);
						selectedAddress = searchView.getText().toString();
						locationNameEdit.setText( searchView.getText().toString()  );
						// A picked suggestion is looked up by its place reference, while the
						// search key sends the typed text as an ADDRESS query.
						AddressToLatLngRequest r = new AddressToLatLngRequest(
								searchView.getSelectedPlaceRef(),
								LocationQueryType.PLACE_REFFRENCE,
								AddLocationActivity.this);

						spiceManager.execute(
								r,
								new AddressLookupCallback(AddLocationActivity.this));
					}
				});

		searchView.setImeActionLabel(getString(StringResources.search),
				EditorInfo.IME_ACTION_SEARCH);
		searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The search action is consumed even with empty text, which then does nothing;
				// other actions return false to keep default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!searchView.getText().toString().isEmpty()) {

						locationNameEdit.setText( searchView.getText().toString()  );
						selectedAddress = searchView.getText().toString();
						searchView.setEnabled(false);
						AddressToLatLngRequest r = new AddressToLatLngRequest(
								searchView.getText().toString(),
								LocationQueryType.ADDRESS,
								AddLocationActivity.this);
						
						spiceManager.execute(
								r,
								new AddressLookupCallback(AddLocationActivity.this));

					}
					return true;
				}
				return false;
			}
		});

		// A failed autocomplete setup is only logged; typed searches still work through the search
		// key.
		try {
			searchView.initAutoComplete();
		} catch (Exception e) {

			TNLog.info("Unable to init searchView::" + e.getMessage());
		}

		showBackButtonDefault();

		// getMap may yield null, in which case map settings and the initial camera move are
		// skipped.
		if (map == null) {
			map = ((TNSupportMapFragment) getSupportFragmentManager()
					.findFragmentById(ViewIds.addLocationMap)).getMap();

			if (map != null) {
				map.getUiSettings().setZoomControlsEnabled(false);
				map.getUiSettings().setAllGesturesEnabled(true);
				map.setMyLocationEnabled(true);
				map.getUiSettings().setCompassEnabled(false);
				
				if( LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null ){
					Location l = LocationHelper.getInstance()
							.getBestLastKnownLocation();

					// Centres on the last known location at zoom 15, animated over 500 ms.
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(new com.google.android.gms.maps.model.LatLng(l.getLatitude(),
									l.getLongitude())).zoom(15.0F).build();
					map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition), 500, null);
				}

			}
		}

		// Found after the listeners above were set; they only read it on user events, which come
		// after onCreate.
		locationNameEdit = (EditText) findViewById(ViewIds.locatioNameText);
		saveButton = (Button) findViewById(ViewIds.saveMyLocationButton);
		
		saveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Checked in order: no address or LatLng, then empty name, then a name over 100
				// characters; e.g. a 101-character name shows the too-long message and sends
				// nothing.
				if (selectedAddress != null && !selectedAddress.isEmpty()
						&& selectedLatLng != null) {
					if( locationNameEdit.getText().toString().isEmpty() ){
						DialogHelper.showMessage(AddLocationActivity.this, getString(StringResources.locationnotempty));						
					}
					else if( !locationNameEdit.getText().toString().isEmpty()  && locationNameEdit.getText().toString().length() > 100 ){
						DialogHelper.showMessage(AddLocationActivity.this, getString(StringResources.locationnameverylong));						
					}else{
					LocationFlagRequest r = new LocationFlagRequest(
							selectedLatLng, locationNameEdit.getText()
									.toString(), selectedAddress);
					// The loading indicator is shown before sending; AddLocationCallback handles
					// the response.
					showLoading();
					spiceManager.execute( r ,  new AddLocationCallback(AddLocationActivity.this));
					}
				}else{
					DialogHelper.showMessage(AddLocationActivity.this, getString(StringResources.add_location_address_empty));
				}
			}

		});
		
	}

	/**
	 * Uses the search box's window token; always returns true.
	 */
	public boolean hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		return true;
	}
	

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		spiceManager.start(this);
		StartupManager.getInstance().initialize(this, true);
	}

	@Override
	protected void onStop() {
		// Stops only a manager that was started, matching the start in onStart.
		if (this.spiceManager.isStarted()) {
			this.spiceManager.shouldStop();
		}

		super.onStop();
	}

}
