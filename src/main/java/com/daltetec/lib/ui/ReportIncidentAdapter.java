/*
 * Lists the incident types of ReportIncidentFlyOutActivity, one Row per entry in its incidents
 * list. Each Row caches its own view holder in target, so a row's view is built once and returned
 * again on later binds. Binding sets the Row's id as the icon resource and its count as the title
 * string resource, using the activity's medium typeface.
 */
package com.daltetec.lib.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.ui.listitems.Row;
import com.daltetec.lib.ui.listitems.ReportIncidentViewHolder;

final class ReportIncidentAdapter extends BaseAdapter {
    final ReportIncidentFlyOutActivity activity;
    
    ReportIncidentAdapter(ReportIncidentFlyOutActivity activity) {
        this.activity = activity;
    }

    // The byte parameter only tells this constructor apart from the one-argument one
    ReportIncidentAdapter(ReportIncidentFlyOutActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final int getCount() {
        return activity.incidents.size();
    }

    @Override
    public final Object getItem(int position) {
        return (Row) activity.incidents.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the item id, so ids follow the list order rather than the rows.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // Each item keeps its own view holder, so views are reused per item
        ReportIncidentViewHolder viewHolder;
        // convertView is only checked for null. When the Row already has a holder, that holder's
        // own root is returned and the view passed in goes unused.
        if (convertView == null || ((Row) activity.incidents.get(position)).target == null) {
            viewHolder = new ReportIncidentViewHolder();
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied.
            convertView = LayoutInflater.from(activity).inflate(Layouts.reportincident_row, null);
            viewHolder.icon = (ImageView) convertView.findViewById(ViewIds.imageViewIcon);
            viewHolder.title = (TextView) convertView.findViewById(ViewIds.textViewTitle);
            viewHolder.root = convertView;
            viewHolder.title.setTypeface(activity.mediumTypeface);
            ((Row) activity.incidents.get(position)).target = viewHolder;
        } else {
           viewHolder = ((Row) activity.incidents.get(position)).target;
        }
        
        Log.d("", "Kim :: position -> " + position + "<->"
                + activity.incidentList.getSelectedItemPosition());
        // Row.id is read as a drawable resource and Row.count as a string resource id, the same id
        // getString resolves for the log line below.
        viewHolder.icon.setImageResource(((Row) activity.incidents.get(position)).id);
        viewHolder.title.setText(((Row) activity.incidents.get(position)).count);

        TNLog.info("POS:" + position + " TITLE:"
                + activity.getString(((Row) activity.incidents.get(position)).count));
        return viewHolder.root;
    }

}
