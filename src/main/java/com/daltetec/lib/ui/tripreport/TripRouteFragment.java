/*
 * Shows one route's summary for either the smart or the basic route: name, travel time, distance,
 * tolls, and either the delay or a road closure. newInstance stores the route type; onCreateView
 * reads it back and binds the views, and onResume calls showRoute, which takes the matching
 * RouteReport from the ReportHelper singleton and fills those views. The host must call setFlags,
 * and setIncident for closures, before the fragment resumes, because showRoute reads flags[3] and
 * the incident. setVideoVisibility can be called at any time.
 */
package com.daltetec.lib.ui.tripreport;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.Styles;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.incident.GeoUtils;
import com.daltetec.lib.incident.RouteDisplayUtils;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.RouteReport;

/**
 * This class shows trip route information to the driver
 */
public class TripRouteFragment extends Fragment {
	/**
	 * Selects which report showRoute displays; it is set from the arguments in onCreateView and
	 * replaced on each showRoute call.
	 */
	RouteReport.RouteType routeType;
	private TextView routeName;
	private TextView distance;
	private TextView travelTime;
	private TextView hasTollsText;
	private TextView delay;
	private TextView routeDetails;
	private ImageView carIcon;
	private LinearLayout closureDetails, minutesDistance;
	private RelativeLayout delayWrapper;

	private LinearLayout videoWrapper;
	private View videoSeparator;
	/**
	 * Incident set by the host. It is read only when flags[3] is 1, and its highway and location
	 * description must then be non-null.
	 */
	IncidentExtended incident;
	/**
	 * Status flags from the host. Only index 3 is read, where 1 means a road closure was found, so
	 * the array needs at least four entries.
	 */
	private int[] flags;

	/**
	 * Creates the fragment with the route type stored in its arguments.
	 */
	public static Fragment newInstance(Context context,
			RouteReport.RouteType routeType) {
		Bundle args = new Bundle();
		args.putSerializable("routetype", routeType);
		return Fragment.instantiate(context,
				TripRouteFragment.class.getName(), args);
	}

	/**
	 * The null checks let this run before onCreateView has bound the views, in which case it has
	 * no effect.
	 */
	public final void setVideoVisibility(int visibility) {
		if (videoWrapper != null) {
			videoWrapper.setVisibility(visibility);
		}
		if (videoSeparator != null) {
			videoSeparator.setVisibility(visibility);
		}
	}

	public final void setIncident(IncidentExtended incident) {
		this.incident = incident;
	}

	public final void showRoute(RouteReport.RouteType routeType) {
		this.routeType = routeType;
		RouteReport reportToShow = null;

		// If the type matches neither route, or the helper has no report, reportToShow stays null
		// and no view is updated.
		if (this.routeType == RouteReport.RouteType.SmartRoute) {
			reportToShow = ((ReportHelper.getInstance())).getAltRouteReport();
		} else if (this.routeType == RouteReport.RouteType.BasicRoute) {
			reportToShow = ((ReportHelper.getInstance())).getRouteReport();
		}

		if (reportToShow != null) {
			routeName.setText(reportToShow.getName());

			// Report times are in milliseconds and are converted to whole minutes before
			// formatting and delay calculation.
			int currentTravelTimeMins = GeoUtils.millisToMinutes(reportToShow.getCurrentTravelTime());
			int idealTravelTimeMins = GeoUtils.millisToMinutes(reportToShow.getIdealTravelTime());
			
			/* travel time */
			String travelTimeString = RouteDisplayUtils.formatTravelTime(currentTravelTimeMins, getString(StringResources.unit_min),
					getString(StringResources.unit_h));
			// These are the positions of the hour and minute unit labels in the formatted text. A
			// missing label gives -1 and its span is skipped. With no hour part, the hour index is
			// -1, so the minute span starts at 0.
			int travelTimeHIndex = travelTimeString.indexOf(getString(StringResources.unit_h));
			int travelTimeMIndex = travelTimeString.indexOf(getString(StringResources.unit_min));
			travelTime.setText(travelTimeString, BufferType.SPANNABLE);
			// Setting the text with BufferType.SPANNABLE lets getText be cast to Spannable, so
			// spans can be added in place.
			Spannable spannableTravelTime = (Spannable) travelTime.getText();
			if (travelTimeHIndex > 0) {
				// Styles the hour number from 0 up to the character before the unit. For a text
				// like "1 h 25 min", the hour index is 2, so only "1" is styled.
				spannableTravelTime.setSpan(new TextAppearanceSpan(getActivity(),
								Styles.tripTravelTimeText), 0,
						travelTimeHIndex - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Colours the number with the traffic colour resource mapped from the report's
				// travel-time colour.
				spannableTravelTime.setSpan(new ForegroundColorSpan(
								getResources().getColor(
										RouteDisplayUtils.getTrafficColorRes(reportToShow.getTTColor()))),
						0, travelTimeHIndex - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (travelTimeMIndex > 0) {
				// The minute span runs from just after the hour label to just before the minute
				// label. In "1 h 25 min" that is indexes 3 to 6, covering " 25".
				spannableTravelTime.setSpan(new TextAppearanceSpan(getActivity(),
								Styles.tripTravelTimeText),
						travelTimeHIndex + 1, travelTimeMIndex - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableTravelTime.setSpan(new ForegroundColorSpan(
								getResources().getColor(
										RouteDisplayUtils.getTrafficColorRes(reportToShow.getTTColor()))),
						travelTimeHIndex + 1, travelTimeMIndex - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			/* distance */
			String dist = RouteDisplayUtils.formatDistance(reportToShow.getLength(), getString(StringResources.miles), getString(StringResources.unit_meters), getString(StringResources.unit_km));
			int miIndex = 0;
			
			distance.setText(dist, BufferType.SPANNABLE);
			Spannable spannableDist = (Spannable) distance.getText();
			
			// Only the kilometre label and then the metre label are searched, and the number
			// before the label that is found gets the distance style.
			miIndex = dist.indexOf(getString(StringResources.unit_km));
			if(miIndex <= 0) {
				miIndex = dist.indexOf(getString(StringResources.unit_meters));
			}			
			if (miIndex > 0) {
				// Flag 33 is the value of Spannable.SPAN_EXCLUSIVE_EXCLUSIVE. This span ends at
				// the label itself, so it includes any space before the unit.
				spannableDist.setSpan(new TextAppearanceSpan(getActivity(),
								Styles.tripDistanceText), 0, miIndex, 33);
			}
			
			carIcon.setImageResource(RouteDisplayUtils.getCarIconResource(reportToShow));
			/* tolls */
			if(reportToShow.getHasTolls()) {
				hasTollsText.setVisibility(View.VISIBLE);
			} else {
				hasTollsText.setVisibility(View.GONE);
			}

			int minutesDelay = RouteDisplayUtils.getDelayMinutes(idealTravelTimeMins,
					currentTravelTimeMins);

			// In the closure branch, the minutes and distance block is hidden, the closure stamp
			// background is shown, and the delay reads "closed".
			if (flags[3] == 1) { //found road closure
				minutesDistance.setVisibility(View.GONE);
				closureDetails.setVisibility(View.VISIBLE);
				delayWrapper.setBackgroundResource(DrawableIds.road_closure_stamp_notext);
				// setText with an int resolves a string resource id, not a number.
				delay.setText(StringResources.closed);

				if (incident.getHighway().length() > 0 && incident.getLocationDescription().length() > 0) {
					String closureText = getString(StringResources.trip_report_closure_location_details);
					// The highway index is taken before substitution, so bold runs from where the
					// highway name starts to the end of the text, covering the highway, the
					// location and anything between them.
					int highwayStartIndex = closureText.indexOf("{highway}");
					closureText = closureText.replace("{highway}", incident.getHighway());
					closureText = closureText.replace("{location}",incident.getLocationDescription());
					SpannableString ss = new SpannableString(closureText);

					StyleSpan boldSpan = new StyleSpan(
							android.graphics.Typeface.BOLD);
					ss.setSpan(boldSpan, highwayStartIndex, ss.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					routeDetails.setText(ss);
				} else {
					routeDetails
							.setText(getString(StringResources.trip_report_details_closure));
				}

				// Each tap toggles the details line. Each showRoute call sets a new listener,
				// which replaces the previous one.
				closureDetails.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						routeDetails.setVisibility(routeDetails.getVisibility() == View.VISIBLE
								? View.GONE : View.VISIBLE);
					}
				});

			} else {
				minutesDistance.setVisibility(View.VISIBLE);
				closureDetails.setVisibility(View.GONE);

				// The delay background is chosen from the report; the all-clear background shows
				// the "clear" text instead of a minute count.
				int backgroundId = RouteDisplayUtils.getDelayBackground(reportToShow);
				delayWrapper.setBackgroundResource(backgroundId);
				if (backgroundId == DrawableIds.all_clear_notext) {
					delay.setText(StringResources.clear);
				} else {
					// For example, a delay of 12 minutes shows "12" followed by a space and the
					// minutes unit.
					delay.setText(minutesDelay + " " + getString(StringResources.unit_mins));
				}
			}
		}
	}

	public final void setFlags(int[] flags) {
		this.flags = flags;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores the route type stored by newInstance; onResume later passes it to showRoute.
		routeType = ((RouteReport.RouteType) getArguments().getSerializable(
				"routetype"));
		View view = inflater.inflate(
				Layouts.fragment_tripreport_route,
				container, false);

		carIcon = (ImageView) view.findViewById(ViewIds.imageViewCarIcon);
		routeName = (TextView) view.findViewById(ViewIds.routeNameText);
		distance = (TextView) view.findViewById(ViewIds.distanceText);
		travelTime = (TextView) view.findViewById(ViewIds.travelTimeText);

		delay = (TextView) view.findViewById(ViewIds.textViewTripDelay);
		delayWrapper = (RelativeLayout) view
				.findViewById(ViewIds.relativeLayoutDelayWrapper);

		videoWrapper = (LinearLayout) view
				.findViewById(ViewIds.linearLayoutVideoReportWrapper);
		hasTollsText = (TextView) view.findViewById(ViewIds.textViewHasTolls);
		videoSeparator = (View) view
				.findViewById(ViewIds.viewVideosSeprator);

		routeDetails = (TextView) view
				.findViewById(ViewIds.textViewRouteDetails);

		closureDetails = (LinearLayout) view
				.findViewById(ViewIds.linearLayoutClosureDetails);
		minutesDistance = (LinearLayout) view
				.findViewById(ViewIds.linearLayoutMinutesDistance);

		Typeface dinotMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotmedium.ttf");
		routeName.setTypeface(dinotMedium);
		distance.setTypeface(dinotMedium);
		travelTime.setTypeface(dinotMedium);
		hasTollsText.setTypeface(dinotMedium);

		// Tapping the video area replaces the activity's root layout with the video list and adds
		// the change to the back stack, so Back returns here. The host activity must be a
		// FragmentActivity.
		videoWrapper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((FragmentActivity) getActivity()).getSupportFragmentManager()
						.beginTransaction()
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
						.replace(ViewIds.rootLayout, new TripVideoListFragment())
						.addToBackStack(null).commit();
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws on every resume, so report data changed in ReportHelper while the fragment was
		// paused is shown.
		showRoute(routeType);
	}
}
