/*
 * Adapts MyLocationsFragment's locations list to a ListView, reading the fragment's fields
 * directly on each call so it shows whatever list the request callback last wrote. When
 * firstItemLocked is set, row 0 gets the current-location layout; the other rows use the ordinary
 * layout.
 */
package com.daltetec.lib.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.mytraffic.entity.MyLocation;

final class MyLocationsAdapter extends BaseAdapter {

    final MyLocationsFragment fragment;

    private MyLocationsAdapter(final MyLocationsFragment fragment) {
        this.fragment = fragment;
    }

    MyLocationsAdapter(final MyLocationsFragment fragment, final byte unused) {
        this(fragment);
    }

    @Override
    public final int getCount() {

        return fragment.locations.size();
    }

    @Override
    public final Object getItem(final int position) {

        return fragment.locations.get(position);
    }

    @Override
    public final long getItemId(final int position) {

        // Positions serve as ids, so ids shift when the current-location row is inserted at the
        // front.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {

        // A fresh row is inflated on every call instead of reusing convertView, so a recycled row
        // of the other layout never lands in the wrong slot.
        if (fragment.firstItemLocked && position == 0) {
            convertView = LayoutInflater.from(fragment.getActivity())
                    .inflate(Layouts.mylocations_currentlocation_row, null);
        } else {
            convertView = LayoutInflater.from(fragment.getActivity())
                    .inflate(Layouts.mylocations_row, null);
        }
        final TextView textViewMyLocation = (TextView) convertView
                .findViewById(ViewIds.textViewMyLocation);
        final TextView textViewAddress = (TextView) convertView
                .findViewById(ViewIds.textViewAddress);
        textViewMyLocation.setText(fragment.locations.get(position).getName());
        textViewAddress.setText(fragment.locations.get(position).getAddress());
        textViewMyLocation.setTypeface(fragment.mediumTypeface);
        textViewAddress.setTypeface(fragment.boldTypeface);
        return convertView;
    }
}
