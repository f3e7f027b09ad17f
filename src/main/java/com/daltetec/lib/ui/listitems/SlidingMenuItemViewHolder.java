package com.daltetec.lib.ui.listitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one sliding menu row; SlidingMenuAdapter fills it and keeps it in the row's Cell.
 */
public final class SlidingMenuItemViewHolder {
	public View rowView;
	public ImageView icon;
	public TextView title;
	public TextView info;
	public ImageView loadingSpinner;
}
