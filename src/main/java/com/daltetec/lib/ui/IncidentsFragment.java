package com.daltetec.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.incident.LatLngUtils;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.requests.IncidentsInBoundsRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.flyout.LoadingFragment;

import java.util.List;

/**
 * Lists the incidents around the current location, nearest first. IncidentsCallback filters and
 * sorts the loaded incidents; IncidentAdapter draws the rows, which open the incident detail or
 * the add-comment screen.
 */
public final class IncidentsFragment extends LoadingFragment {

	static final int			REQUEST_ADD_COMMENT		= 1;
	static final int			REQUEST_INCIDENT_DETAIL	= 2;

	protected SpiceManager		spiceManager			= new SpiceManager(TNSpiceService.class);
	Handler						handler					= new Handler();
	/**
	 * Null until the first load finishes. IncidentAdapter reads this list directly.
	 */
	List<IncidentExtended>		incidents				= null;
	/**
	 * Set while a screen opened from a row is showing, so a second tap opens nothing.
	 */
	boolean						isLaunching				= false;
	Typeface					textFont;
	Typeface					titleFont;
	private ListView			listView;
	private TextView			noIncidentsText;
	private IncidentAdapter		adapter;

	/**
	 * A refresh uses the header's refresh animation instead of the loading overlay. The incidents
	 * are requested within incidents_aroundme_radius of the best known location.
	 */
	final void loadIncidents(boolean fromRefresh) {
		Location location = LocationHelper.getInstance().getBestLastKnownLocation();
		if (location == null) {
			Toast.makeText(getActivity(), StringResources.waiting_for_location, Toast.LENGTH_SHORT).show();
			return;
		}

		if (fromRefresh) {
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).startRefreshAnimation();
			}
		}
		else {
			showLoading();
		}

		IncidentsInBoundsRequest request = new IncidentsInBoundsRequest(LatLngUtils.boundsAround(location, AppConfig.getInstance().getFloat("incidents_aroundme_radius")));
		spiceManager.execute(request, new IncidentsCallback(this));
	}

	/**
	 * Shows the incidents IncidentsCallback has set, or the empty text when there are none.
	 */
	final void setPinsExternal() {
		if (incidents != null && incidents.size() > 0) {
			// The adapter reads incidents directly, so later loads only notify it.
			if (adapter == null) {
				adapter = new IncidentAdapter(this);
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			noIncidentsText.setVisibility(View.GONE);
		}
		else {
			listView.setVisibility(View.GONE);
			noIncidentsText.setVisibility(View.VISIBLE);
		}
	}

	final void stopRefresh() {
		hideLoading();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADD_COMMENT || requestCode == REQUEST_INCIDENT_DETAIL) {
			isLaunching = false;
			// A comment added or an incident changed on the opened screen is shown by reloading.
			if (resultCode == Activity.RESULT_OK) {
				loadIncidents(true);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(Layouts.incidents_around_me, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(ViewIds.incidentsAroundMeList);
		noIncidentsText = (TextView) view.findViewById(ViewIds.textViewNoIncidents);
		titleFont = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotbold.ttf");
		textFont = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");
		noIncidentsText.setTypeface(textFont);
		if (adapter != null) {
			listView.setAdapter(adapter);
		}

		// Both stay hidden until the first load has finished.
		listView.setVisibility(View.GONE);
		noIncidentsText.setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		spiceManager.start(getActivity());

		if (getActivity() instanceof MainActivity) {
			MainActivity activity = (MainActivity) getActivity();
			activity.setTitleResource(StringResources.incidents_aroundme);
			activity.showRefreshButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadIncidents(true);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (incidents == null) {
			loadIncidents(false);
		}
		else {
			setPinsExternal();
		}
	}

	@Override
	public void onStop() {
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		super.onStop();
	}
}
