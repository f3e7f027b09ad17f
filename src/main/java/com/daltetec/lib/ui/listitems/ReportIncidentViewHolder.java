package com.daltetec.lib.ui.listitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one report-incident row; ReportIncidentAdapter fills it and keeps it in the row's Row.
 */
public final class ReportIncidentViewHolder {
	public View root;
	public ImageView icon;
	public TextView title;
}
