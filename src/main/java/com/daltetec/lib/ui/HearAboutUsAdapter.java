/*
 * Lists the options of HearAboutUsActivity, one row per entry of its static options array of
 * string resource ids. Each row shows the option's text in the activity's medium font. It also has
 * a check button tagged with the lower-cased text, whose clicks go to the activity itself.
 */
package com.daltetec.lib.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;

final class HearAboutUsAdapter extends BaseAdapter {
    final HearAboutUsActivity activity;

    HearAboutUsAdapter(HearAboutUsActivity hearAboutUsActivity) {
        this.activity = hearAboutUsActivity;
    }

    HearAboutUsAdapter(HearAboutUsActivity hearAboutUsActivity, byte b) {
        this(hearAboutUsActivity);
    }

    public final int getCount() {
        return HearAboutUsActivity.options.length;
    }

    /**
     * Returns the boxed resource id, not the text.
     */
    public final Object getItem(int i) {
        return Integer.valueOf(HearAboutUsActivity.options[i]);
    }

    /**
     * The position serves as the id, so ids run from 0 to getCount() - 1.
     */
    public final long getItemId(int i) {
        return (long) i;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, and the recycled view argument is not used. With
        // a null parent, the layout params of the row's XML root are not applied.
        View inflate = LayoutInflater.from(this.activity).inflate(Layouts.hear_aboutus_row, null);
        TextView textView = (TextView) inflate.findViewById(ViewIds.textViewTitle);
        ImageButton imageButton = (ImageButton) inflate.findViewById(ViewIds.imageButtonCheck);
        textView.setTypeface(this.activity.mediumFont);
        textView.setText(this.activity.getString(HearAboutUsActivity.options[i]));
        // The lower-cased text is the only per-row data on the button; an option whose text is
        // "Radio" would be tagged "radio".
        imageButton.setTag(this.activity.getString(HearAboutUsActivity.options[i]).toLowerCase());
        imageButton.setOnClickListener(this.activity);
        return inflate;
    }
}
