/*
 * Lets ArrayAdapter build or recycle each string row, both in the closed view and in the drop-down
 * list, then applies the typeface given at construction.
 */
package com.daltetec.lib.ui.pager;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class TypefaceArrayAdapter
    extends ArrayAdapter<String> {

    /** The typeface to use in the array adapter view. */
    Typeface typeface;

    public TypefaceArrayAdapter(Context context, int textViewResourceId, String[] objects, Typeface typfc) {
        super(context, textViewResourceId, objects);
        this.typeface = typfc;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // Assumes the row view itself is a TextView; a row layout with another root type throws
        // ClassCastException here.
        TextView textView = (TextView) view;
        textView.setTypeface(typeface);
        return view;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView)view;
        textView.setTypeface(typeface);
        return view;
    }

}
