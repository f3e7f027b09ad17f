/*
 * Activity that lets the user move a route pin by typing an address, or remove the pin. A chosen
 * autocomplete place is resolved to a LatLng through an AddressToLatLngRequest on spiceManager,
 * and LatLngRequestListener returns it with RESULT_LOCATION_PICKED and EXTRA_LOCATION; the remove
 * button returns RESULT_PIN_REMOVED. spiceManager is started in onStart and stopped in onStop, so
 * lookups run only while the activity is started.
 */
package com.daltetec.lib.ui.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.requests.AddressToLatLngRequest;
import com.daltetec.lib.requests.LocationQueryType;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.flyout.AnalyticsActivity;
import com.daltetec.lib.widgets.GooglePlaceAutoCompleteTextView;
import com.daltetec.lib.widgets.OnPlaceSelectedListener;

public class AdjustRoutePinDialog extends AnalyticsActivity implements OnPlaceSelectedListener {
	GooglePlaceAutoCompleteTextView addressField;

	private ImageButton removePinButton;
	/**
	 * Result codes read by the caller; 1 equals Activity.RESULT_FIRST_USER, so neither code
	 * collides with RESULT_OK (-1) or RESULT_CANCELED (0).
	 */
	public static int RESULT_LOCATION_PICKED = 1;
	public static int RESULT_PIN_REMOVED = 2;
	public static String EXTRA_LOCATION = "com.daltetec.lib.mytraffic.controllers.dialog.AdjustRoutePinDialog.location";
	LatLng selectedLatLng;
	protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(
			TNSpiceService.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.adjust_route_pin_dialog);
		// The Places key, the wait before each call and the minimum character count all come from
		// AppConfig before initAutoComplete is called.
		addressField = (GooglePlaceAutoCompleteTextView) findViewById(ViewIds.address);
		addressField.setAPIKey(AppConfig.getInstance().getString(
				AppConfig.googlePlacesApiKey));
		addressField.setWaitBeforeCall(AppConfig.getInstance().getLong(
				AppConfig.googlePlacesWaitBeforeCall));
		addressField.setMinChars(AppConfig.getInstance().getInteger(
				AppConfig.googlePlacesCharLimit));
		addressField.setListLayout(Layouts.simple_list_item1);
		// A last known location is passed only when a LocationHelper instance exists; otherwise
		// the field gets none.
		if (LocationHelper.getInstance() != null)
			addressField.setCurrentLocation(LocationHelper.getInstance()
					.getBestLastKnownLocation());

		addressField.setOnPlaceSelectedListner(this);

		// A failure to start autocomplete is only logged; the activity stays open and the remove
		// button still works.
		try {
			addressField.initAutoComplete();
		} catch (Exception ex) {
			TNLog.info(ex.getMessage());
		}
		removePinButton = (ImageButton) findViewById(ViewIds.imageButtonRemovePin);
		removePinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setResult(RESULT_PIN_REMOVED);
				finish();

			}
		});
	}

	@Override
	public void onPlaceSelected() {

		// The field stays disabled while the lookup runs, and LatLngRequestListener re-enables it
		// on failure.
		addressField.setEnabled(false);
		AddressToLatLngRequest addressToLatLngRequest = new AddressToLatLngRequest(
				addressField.getSelectedPlaceRef(),
				LocationQueryType.PLACE_REFFRENCE, this);

		spiceManager.execute(addressToLatLngRequest,
				new LatLngRequestListener(this));
	}

	@Override
	protected void onStart() {

		super.onStart();

		spiceManager.start(this);

	}

	@Override
	protected void onStop() {

		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}

		super.onStop();

	}
}
