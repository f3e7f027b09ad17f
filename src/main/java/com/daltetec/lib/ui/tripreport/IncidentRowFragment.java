/*
 * Builds one row of an incident list from arguments packed by newInstance: severity icon, title,
 * cleaned description and a coloured traffic-impact label. The row's position is stored as a tag
 * on the icon and on the content area, so one shared click listener can tell rows apart. The
 * listener must be set before the view is created, because it is attached only here.
 */
package com.daltetec.lib.ui.tripreport;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetec.lib.ColorResources;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.incident.IncidentHelper;
import com.daltetec.lib.incident.IncidentSeverity;
import com.daltetec.lib.incident.TextCleaner;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;

public class IncidentRowFragment extends Fragment {
    private View.OnClickListener clickListener;

    /**
     * Fragment.instantiate attaches the bundle as arguments, so incident, position and total come
     * back if the system recreates the fragment. total is used only to spot the last row; with
     * total 3, the row at position 2 hides its separator.
     */
    public static Fragment newInstance(Context ctx, IncidentExtended incident, int position, int total) {
        Bundle args = new Bundle();
        args.putSerializable("data", incident);
        args.putInt("position", position);
        args.putInt("total", total);
        return Fragment.instantiate(ctx, IncidentRowFragment.class.getName(), args);
    }

    public final void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IncidentSeverity severity;
        // Without a parent container there is nothing to show, so no view is built.
        if (container == null) {
            return null;
        }
        IncidentExtended incident = (IncidentExtended) getArguments().getSerializable("data");
        int position = getArguments().getInt("position");
        int total = getArguments().getInt("total");
        RelativeLayout incidentRow = (RelativeLayout) inflater.inflate(Layouts.tripreport_incident_row, container, false);
        RelativeLayout contentWrapper = (RelativeLayout) incidentRow.findViewById(ViewIds.relativeContentWrapper);
        RelativeLayout sepratorWrapper = (RelativeLayout) incidentRow.findViewById(ViewIds.relativeSepratorWrapper);
        // The numeric severity is mapped once to a level, and that level drives both the icon and
        // the impact label.
        int severityValue = incident.getSeverity().intValue();
        severity = IncidentHelper.getSeverityLevel(severityValue);
        ImageView iconSeverity = (ImageView) incidentRow.findViewById(ViewIds.imageViewIncidentIcon);
        iconSeverity.setImageResource(IncidentHelper.getIconResource(incident.getType(), severity, incident.getIsUserReported().booleanValue()));
        TextView title = (TextView) incidentRow.findViewById(ViewIds.textViewIncidentTitle);
        title.setText(IncidentHelper.buildIncidentTitle(incident));
        TextView description = (TextView) incidentRow.findViewById(ViewIds.textViewIncidentDescription);
        description.setText(TextCleaner.clean(incident.getDescription()));
        TextView trafficImpact = (TextView) incidentRow.findViewById(ViewIds.textViewIncidentTrafficImpact);
        TextView trafficImpactTextView = (TextView) incidentRow.findViewById(ViewIds.textViewIncidentTrafficImpactLabel);
        Resources res = getResources();
        if (severity == IncidentSeverity.MAJOR) {
            trafficImpact.setTextColor(res.getColor(ColorResources.severity_high));
            trafficImpact.setText(StringResources.TRAFFIC_IMPACT_SEVERITY_MAJOR);
        } else if (severity == IncidentSeverity.MODERATE) {
            trafficImpact.setTextColor(res.getColor(ColorResources.severity_moderate));
            trafficImpact.setText(StringResources.TRAFFIC_IMPACT_SEVERITY_MODERATE);
        } else {
            // Every level other than MAJOR or MODERATE falls through to the low colour and text.
            trafficImpact.setTextColor(res.getColor(ColorResources.severity_low));
            trafficImpact.setText(StringResources.TRAFFIC_IMPACT_SEVERITY_LOW);
        }
        // The last row has no separator below it
        if (position == total - 1) {
            // INVISIBLE hides the separator but keeps its space.
            sepratorWrapper.setVisibility(View.INVISIBLE);
        }
        // The tag is a boxed Integer, so a click handler has to read it back as an Integer to find
        // the row, for example 2 for the third row.
        iconSeverity.setTag(Integer.valueOf(position));
        iconSeverity.setOnClickListener(this.clickListener);
        contentWrapper.setTag(Integer.valueOf(position));
        contentWrapper.setOnClickListener(this.clickListener);
        // Typefaces are loaded from assets each time a row is created; the title gets the bold one
        // and the other texts the medium one.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotmedium.ttf");
        Typeface boldType = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotbold.ttf");
        title.setTypeface(boldType);
        description.setTypeface(type);
        trafficImpact.setTypeface(type);
        trafficImpactTextView.setTypeface(type);
        return incidentRow;
    }
}
