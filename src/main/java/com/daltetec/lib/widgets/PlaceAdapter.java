package com.daltetec.lib.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

/**
 * The suggestions of a GooglePlaceAutoCompleteTextView. Each row's tag holds its Place, which the
 * view reads back when a row is clicked.
 */
class PlaceAdapter extends ArrayAdapter<Place> {

	/**
	 * The places come from the search service already matched to the text, so filtering keeps
	 * them all.
	 */
	private final Filter filter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			results.count = getCount();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			notifyDataSetChanged();
		}
	};

	PlaceAdapter(Context context, int layout, ArrayList<Place> places) {
		super(context, layout, places);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setTag(getItem(position));
		return view;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}
}
