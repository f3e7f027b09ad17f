package com.daltetec.lib.widgets;

/**
 * Told when the user picks a suggestion of a GooglePlaceAutoCompleteTextView; the view's
 * getSelectedPlaceRef() then holds the place's reference.
 */
public interface OnPlaceSelectedListener {
	public void onPlaceSelected();
}
