/*
 * Opens the incident detail screen for the incident held by the owning TripRouteFragment, passing
 * it as an extra. The incident is read at click time, not when the listener is built.
 */
package com.daltetec.lib.ui.tripreport;

import android.content.Intent;
import android.view.View;

import com.daltetec.lib.ui.IncidentDetailActivity;

final class IncidentClickListener implements View.OnClickListener {
    final TripRouteFragment fragment;

    IncidentClickListener(TripRouteFragment tripRouteFragment) {
        this.fragment = tripRouteFragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), IncidentDetailActivity.class);
        intent.putExtra(IncidentDetailActivity.EXTRA_INCIDENT, this.fragment.incident);
        this.fragment.getActivity().startActivity(intent);
    }
}
