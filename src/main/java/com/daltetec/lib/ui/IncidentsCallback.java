/*
 * Receives the result of the incident request for IncidentsFragment. On success it filters the
 * incidents by the user's preferences, sorts them by distance and replaces fragment.incidents. It
 * then refreshes the map pins and ends the refresh. On failure it ends the refresh and shows the
 * error. When the host is MainActivity, the refresh animation stops at once on failure and five
 * seconds after success.
 */
package com.daltetec.lib.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.incident.IncidentHelper;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;
import com.daltetec.lib.ui.dialogs.DialogHelper;

import java.util.Collections;

final class IncidentsCallback implements RequestListener {

	final IncidentsFragment fragment;

	IncidentsCallback(IncidentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRequestFailure(SpiceException spiceException) {
		fragment.stopRefresh();
		if (fragment.getActivity() instanceof MainActivity) {
			((MainActivity) fragment.getActivity()).stopRefreshAnimation();
		}
		// Shows the cause's message, falling back to the exception's own message when there is no
		// cause.
		try {
			DialogHelper.showMessageDialog(fragment.getActivity(), "",
					spiceException.getCause().getMessage(), null);
		} catch (Exception ex) {
			DialogHelper
					.showMessageDialog(fragment.getActivity(), "", spiceException.getMessage(),
							null);
		}
	}

	@Override
	public final void onRequestSuccess(Object result) {
		final ExtentedIncidents incidentData = (ExtentedIncidents) result;

		// Set Delayed Stop Refresh
		if (fragment.getActivity() instanceof MainActivity) {
			fragment.handler.postDelayed(
					new Runnable() {
						public void run() {
							// By the time the delay ends the fragment may no longer have its
							// activity, so any exception here is only logged.
							try {
								((MainActivity) fragment.getActivity())
										.stopRefreshAnimation();
							} catch (Exception ex) {
								TNLog.info("Unable to stop refresh");
							}
						}
					}, 5000);
		}

		fragment.incidents = null;
		SharedPreferences userSettings = PreferenceManager
				.getDefaultSharedPreferences(fragment.getActivity());
		boolean showConstructions = userSettings.getBoolean(
				"pref_key_show_constructions", false);
		// The severity threshold is stored as a string preference and parsed here, with "20" as
		// the default. Constructions stay hidden unless that setting is on.
		Integer trafficImpact = Integer.parseInt(userSettings.getString(
				"pref_incidents_severity", "20"));
		fragment.incidents = IncidentHelper
				.filterBySeverity(
						incidentData.getIncidents(),
						trafficImpact, showConstructions);

		// Sort by distance
		Collections.sort(fragment.incidents, new IncidentDistanceComparator(
				fragment));

		fragment.setPinsExternal();
		fragment.stopRefresh();
	}
}
