/*
 * Builds one row per RouteReport in TripsFragment's routeReports list, reading that list live so
 * the fragment's sort, drop and removal changes appear after notifyDataSetChanged. Each row shows
 * the name, the current travel time, a status image set chosen by RouteDisplayUtils, and a delay,
 * clear or closed badge. A row tap opens TripReportActivity for that trip, guarded by the
 * fragment's navigating flag. The video button, shown only for trips with block ids, opens
 * PlayListActivity with the report. Positions are stored as view tags so the click handlers look
 * up the report at click time.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.incident.GeoUtils;
import com.daltetec.lib.incident.RouteDisplayUtils;
import com.daltetec.lib.mytraffic.entity.RouteReport;

public final class TripsAdapter extends BaseAdapter {

    final TripsFragment tripsFragment;

    public TripsAdapter(final TripsFragment fragment) {

        this.tripsFragment = fragment;
    }

    @Override
    public final int getCount() {

        // A null list, as before the first load, counts as zero rows.
        return tripsFragment.routeReports != null ? tripsFragment.routeReports
                .size() : 0;
    }

    @Override
    public final Object getItem(final int position) {

        return tripsFragment.routeReports.get(position);
    }

    @Override
    public final long getItemId(final int position) {

        return position;
    }

    @Override
    public final View getView(final int position, final View convertView,
            final ViewGroup parent) {

        // A new row is inflated on every call; convertView is not reused.
        View view = tripsFragment.getActivity().getLayoutInflater().inflate(Layouts.mytrips_row, null);

        final RouteReport routeReport = tripsFragment.routeReports.get(position);

        final int time = GeoUtils.millisToMinutes(routeReport.getCurrentTravelTime());
        final int ideal = GeoUtils.millisToMinutes(routeReport.getIdealTravelTime());
        // Both values are whole minutes converted from the report's millisecond travel times.
        final int delay1 = RouteDisplayUtils.getDelayMinutes(ideal, time);

        // Example: 135 minutes gives 2 hours and 15 minutes, written as 2, the hour unit string,
        // 15 and the minute unit string. 60 minutes gives only the hour part with a trailing
        // space, and 0 gives an empty string.
        final int hours = time / 60;
        final int minutes = time % 60;
        String formattedTime = "";
        if (hours > 0) {
            formattedTime = (formattedTime + hours) + " " + tripsFragment.getString(StringResources.unit_h) + " ";
        }
        if (minutes > 0) {
            formattedTime = formattedTime + minutes + " " + tripsFragment.getString(StringResources.unit_min);
        }

        LinearLayout linearLayoutContentWrapper = (LinearLayout) view.findViewById(ViewIds.linearLayoutContentWrapper);
        final TextView textViewTripName = (TextView) view
                .findViewById(ViewIds.textViewTripName);
        final TextView textViewTripTime = (TextView) view
                .findViewById(ViewIds.textViewTripTime);
        final TextView textViewTripDelay = (TextView) view
                .findViewById(ViewIds.textViewTripDelay);
        ImageView imageViewCarIcon = (ImageView) view.findViewById(ViewIds.imageViewCarIcon);
        ImageView imageViewDashedBar = (ImageView) view.findViewById(ViewIds.imageViewDashedBar);
        RelativeLayout relativeLayoutDelayWrapper = (RelativeLayout) view.findViewById(ViewIds.relativeLayoutDelayWrapper);

        final ImageButton buttonVideoReport = (ImageButton) view.findViewById(ViewIds.imageButtonVideoReport);

        textViewTripName.setText(routeReport.getName());
        // The array holds the car icon, time background and dashed bar resources in slots 0 to 2.
        // A value of 1 in slot 3 marks a closed route, which blanks the time and shows the closure
        // stamp.
        int[] rowResources = RouteDisplayUtils.getRouteStatus(routeReport);
        imageViewCarIcon.setImageResource(rowResources[0]);
        textViewTripTime.setBackgroundResource(rowResources[1]);
        imageViewDashedBar.setImageResource(rowResources[2]);
        if (rowResources[3] == 1) {
            textViewTripTime.setText("");
        } else {
            textViewTripTime.setText(formattedTime);
        }
        if (rowResources[3] == 1) {
            relativeLayoutDelayWrapper.setBackgroundResource(DrawableIds.road_closure_stamp_notext);
            textViewTripDelay.setText(StringResources.closed);
        } else {
            int resDelayBackground = RouteDisplayUtils.getDelayBackground(routeReport);
            relativeLayoutDelayWrapper.setBackgroundResource(resDelayBackground);
            // The delay count is shown only when the background is not the all-clear drawable;
            // that drawable gets the clear label instead.
            if (resDelayBackground == DrawableIds.all_clear_notext) {
                textViewTripDelay.setText(StringResources.clear);
            } else {
                textViewTripDelay.setText(delay1 + " " + tripsFragment.getString(StringResources.unit_mins));
            }
        }

        textViewTripName.setTypeface(tripsFragment.mediumTypeface);
        textViewTripTime.setTypeface(tripsFragment.mediumTypeface);
        textViewTripDelay.setTypeface(tripsFragment.mediumTypeface);

        // The position tag lets the listener find the report at click time instead of capturing
        // it.
        linearLayoutContentWrapper.setTag(position);
        linearLayoutContentWrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // navigating stops repeated taps from starting several report screens;
                // TripsFragment.onResume resets it to false.
                if (!tripsFragment.navigating) {
                    tripsFragment.navigating = true;

                    final Intent intent = new Intent(tripsFragment.getActivity(),
                            TripReportActivity.class);
                    // The selected trip id is handed over through the ReportHelper singleton,
                    // which is reset first and then given the id via setCount, rather than as an
                    // intent extra.
                    ReportHelper.reset();
                    ReportHelper.getInstance().setCount(tripsFragment.routeReports.get((Integer) v.getTag())
                            .getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    tripsFragment.startActivity(intent);
                }
            }
        });

        linearLayoutContentWrapper.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                new AdapterView.AdapterContextMenuInfo(arg0,
                        (int) arg0.getTag(), (int) arg0.getTag());
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });

        if (routeReport.getBlockIds() != null
                && routeReport.getBlockIds().size() > 0) {
            buttonVideoReport.setVisibility(View.VISIBLE);
            buttonVideoReport.setTag(position);
            buttonVideoReport.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final RouteReport routeReport = tripsFragment.routeReports.get((Integer) v.getTag());
                    final Intent intent = new Intent(tripsFragment.getActivity(),
                            PlayListActivity.class);
                    intent.putExtra("com.daltetec.lib.ui.TRIP", routeReport);
                    tripsFragment.startActivity(intent);
                }
            });
        } else {
            // INVISIBLE keeps the button's layout space, so rows with and without video share the
            // same layout.
            buttonVideoReport.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
