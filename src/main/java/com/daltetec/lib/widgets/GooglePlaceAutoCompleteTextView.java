/*
 * An autocomplete text field that runs a place search while the user types, shows a clear icon at
 * its right edge and records the place picked from the list. Outside edit mode the constructor
 * registers the view as its own touch, focus and text listener, so the public setOnTouchListener
 * and setOnFocusChangeListener only store listeners that its handlers forward to. initAutoComplete
 * must run after setAPIKey, because it creates the handler and adapter. Text changes longer than
 * minChars post a delayed runnable that starts a PlaceSearchTask with the current text.
 */
package com.daltetec.lib.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.incident.TNLog;

import java.util.ArrayList;
import java.util.Date;

public class GooglePlaceAutoCompleteTextView extends AutoCompleteTextView
		implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {
	String apiKey;
	/**
	 * Time in milliseconds of the latest edit; the delayed runnable compares against it to hold
	 * back a search while typing continues.
	 */
	long afterChangeTime;
	ArrayAdapter<Place> adapter;

	private long beforeChangeTime;
	Location currentLocation;

	private OnFocusChangeListener focusListener;

	protected Handler handler;
	private int minChars;
	int numResults;
	private ArrayList<String> excludes;
	int radius;

	int listLayout;
	OnPlaceSelectedListener placeSelectedListener;
	Place selectedPlace;
	String selectedPlaceRef;

	PlaceSearchTask searchTask;

	private boolean showClear;

	private Drawable clearIcon;

	private OnTouchListener touchListener;

	/**
	 * Quiet period in milliseconds; each runnable is posted waitBeforeCall + 200 ms after its
	 * change.
	 */
	long waitBeforeCall;

	public GooglePlaceAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.showClear = true;
		this.waitBeforeCall = 60;
		this.minChars = 3;
		this.numResults = 5;
		this.listLayout = android.R.layout.simple_list_item_1;
		this.excludes = new ArrayList<String>();
		this.radius = 500;
		if (!this.isInEditMode()) {
			// Index 2 is the right compound drawable, so an icon given in the layout is reused
			// before the library default.
			this.clearIcon = this.getCompoundDrawables()[2];
			if (this.clearIcon == null) {
				this.clearIcon = getResources().getDrawable(
						DrawableIds.x_search_topnav);
			}
			// setCompoundDrawables draws using the drawable's own bounds, so they must be set here
			// or the icon has no size.
			this.clearIcon.setBounds(0, 0,
					this.clearIcon.getIntrinsicWidth(),
					this.clearIcon.getIntrinsicHeight());
			this.setClearIconVisible(false);

			// Calls go to super because this class overrides both setters to store outside
			// listeners instead.
			super.setOnTouchListener(this);
			super.setOnFocusChangeListener(this);
			this.addTextChangedListener(this);
		}
	}

	/**
	 * True when any exclude string contains the text as a substring, e.g. excludes ["Home Office"]
	 * and text "Home"; a null list excludes nothing.
	 */
	final boolean isExcluded(String place) {
		if (excludes != null) {
			for (String exclude : excludes) {
				if (exclude.contains(place)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Throws when apiKey is null; otherwise builds the handler and adapter that onTextChanged
	 * needs before it can search.
	 */
	public final void initAutoComplete() throws Exception {
		if (apiKey != null) {
			handler = new Handler();
			adapter = new PlaceAdapter(getContext(), listLayout,
					new ArrayList<Place>());
			adapter.setNotifyOnChange(true);
			this.setAdapter(adapter);
			this.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public final void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Each row view must carry its Place as its tag, or this cast fails.
					selectedPlace = (Place) view.getTag();
					selectedPlaceRef = selectedPlace.reference;
					TNLog.info("selectedPlaceRef::" + selectedPlaceRef);
					if (placeSelectedListener != null)
						placeSelectedListener.onPlaceSelected();
				}

			});
			TNLog.info("initAutoComplete");
		} else {
			if(apiKey == null)
				throw new Exception(
						"Api Key is required for GooglePlaceAutoCompleteTextView please set APIKey");
			if(currentLocation == null)
				throw new Exception(
						"Current Location is required");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		afterChangeTime = new Date().getTime();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		beforeChangeTime = new Date().getTime();
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	public ArrayList<String> getExcludes() {
		return excludes;
	}

	public int getNumresults() {
		return numResults;
	}

	public int getRadius() {
		return radius;
	}

	public Place getSelectedPlace() {
		return selectedPlace;
	}

	public String getSelectedPlaceRef() {
		return selectedPlaceRef;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The icon shows only while focused and non-empty, and always hides on focus loss.
		if (hasFocus) {
			setClearIconVisible(!getText().toString().isEmpty());
		} else {
			setClearIconVisible(false);
		}
		if (focusListener != null) {
			focusListener.onFocusChange(v, hasFocus);
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(this.isFocused()){
			setClearIconVisible(!getText().toString().isEmpty());
		}
		
		if (!this.isInEditMode()) {
			// Any edit drops the stored reference until another list item is clicked.
			selectedPlaceRef = null;

			if (!isExcluded(s.toString())) {
				// Strictly greater, so with the default minChars of 3 a search needs four
				// characters.
				if (getText().toString().length() > minChars) {
					// Null until initAutoComplete runs, so no search is posted before then.
					if (handler != null) {
						handler.postDelayed(new Runnable() {
							@Override
							public final void run() {
									// With the default 60, a change at 0 ms runs here at 260 ms; a
									// later edit at 100 ms gives 160 > 60, so this search still
									// starts.
									if (new Date().getTime() - afterChangeTime > waitBeforeCall) {
										if (searchTask == null) {
											TNLog.info("task.execute");
											searchTask = new PlaceSearchTask(GooglePlaceAutoCompleteTextView.this);
											searchTask
													.execute(new String[] { getText()
															.toString() });
										} else {
											// While the previous task is RUNNING this change
											// starts no search; otherwise a fresh task replaces
											// it.
											if (searchTask.getStatus() != AsyncTask.Status.RUNNING) {
												TNLog.info("task.execute");
												searchTask = new PlaceSearchTask(GooglePlaceAutoCompleteTextView.this);
												searchTask
														.execute(new String[] { getText()
																.toString() });
											}
										}
									}
							}
						}, waitBeforeCall + 200);
					}
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean touched = false;
		// Only checked while the clear icon is shown.
		if (this.getCompoundDrawables()[2] != null) {
			// Hit area is the right strip; with width 400, right padding 16 and icon width 48, x
			// must exceed 336.
			boolean tappedClear = event.getX() > (this.getWidth()
					- this.getPaddingRight() - clearIcon.getIntrinsicWidth());

			if (tappedClear) {
				touched = true;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setText("");
				}
				// Every event in that strip is consumed and never reaches the outside touch
				// listener; text clears on ACTION_UP.
				return touched;
			}
		}
		if (touchListener != null) {
			touched = touchListener.onTouch(v, event);
		}
		return touched;
	}

	public void setAPIKey(String key) {
		this.apiKey = key;
	}

	/**
	 * With showClear false the compound drawables are left as they are.
	 */
	protected void setClearIconVisible(boolean visible) {
		if(this.showClear){
			Drawable x = visible ? clearIcon : null;
			setCompoundDrawables(getCompoundDrawables()[0],
					getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
		}
	}

	public void setCurrentLocation(Location location) {
		this.currentLocation = location;
	}

	public void setExcludes(ArrayList<String> excludes) {
		this.excludes = excludes;
	}

	public void setListLayout(int listLayout) {
		this.listLayout = listLayout;
	}

	public void setMinChars(int minChars) {
		this.minChars = minChars;
	}

	public void setNumresults(int numresults) {
		this.numResults = numresults;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		// Not passed to super, since the view itself is the registered focus listener and
		// onFocusChange forwards to this one.
		focusListener = l;
	}

	public void setOnPlaceSelectedListner(OnPlaceSelectedListener listener) {
		placeSelectedListener = listener;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		touchListener = l;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}
	
	public void setSelectedPlace(Place place){
		this.selectedPlace=place;
	}
	public void setSelectedPlaceRef(String ref){
		this.selectedPlaceRef=ref;
	}
	
	public void setShowClear(boolean show){
		this.showClear=show;
	}

	public void setWaitBeforeCall(long milliseconds) {
		waitBeforeCall = milliseconds;
	}

}
