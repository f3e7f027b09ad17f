/*
 * Adapter that renders the incident list held by IncidentsFragment, reading fragment.incidents on
 * every call so counts and items follow whatever list the fragment currently holds. Each row shows
 * an icon, title, optional description, a colored traffic impact by severity, the start time, the
 * reporter and, for logged-in users, an add-comment button. Rows carry a "position-id" string tag
 * that decides view reuse and tells the click handler which incident to open. Both click handlers
 * check and set the fragment's isLaunching flag, so while it is true further taps start nothing.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

import com.daltetec.lib.ColorResources;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.IncidentHelper;
import com.daltetec.lib.incident.IncidentSeverity;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.ui.dialogs.AddIncidentCommentDialog;

final class IncidentAdapter extends BaseAdapter {
	IncidentAdapter(IncidentsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	final IncidentsFragment fragment;

	@Override
	public int getCount() {
		return fragment.incidents.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.incidents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = null;

		// Reuse the row unless its tag belongs to another incident
		if (convertView != null
				&& (convertView.getTag() == null
				|| Integer.parseInt(convertView.getTag().toString().split("-")[1]) == fragment.incidents.get(position).getId())) {
			// A reused row keeps the content and listeners it was built with, and only its tag is
			// rewritten. A convertView with no tag is also reused as is. Example: a row tagged
			// "3-57" is reused for position 5 only if incident 5 also has id 57, and its tag
			// becomes "5-57".
			row = convertView;
			row.setTag(position
					+ "-"
					+ fragment.incidents.get(position).getId());
		} else {
			LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());

			row = inflater.inflate(Layouts.incidents_around_me_row, null);
			// The severity level drives both the icon and the impact color and label below.
			IncidentSeverity severity = IncidentHelper.getSeverityLevel(fragment.incidents.get(position)
					.getSeverity());

			((ImageView) row.findViewById(ViewIds.imageViewIncidentIcon))
			.setImageResource(IncidentHelper.getIconResource(
					fragment.incidents.get(position).getType(), severity, fragment.incidents
							.get(position).getIsUserReported()));

			final TextView incidentTitleTextView = (TextView) row
					.findViewById(ViewIds.textViewIncidentTitle);
			incidentTitleTextView.setText(IncidentHelper
					.buildIncidentTitle(fragment.incidents.get(position)));

			final TextView incidentDescTextView = (TextView) row
					.findViewById(ViewIds.textViewIncidentDescription);
			// A description that is empty or only whitespace hides its view rather than leaving a
			// blank line; trim is called on it, so it must not be null.
			if (fragment.incidents
					.get(position).getDescription().trim().isEmpty()) {
				incidentDescTextView.setVisibility(View.GONE);
			} else {
				incidentDescTextView.setText(fragment.incidents
						.get(position).getDescription().trim());
			}

			final TextView incidentImpactTextView = (TextView) row
					.findViewById(ViewIds.textViewIncidentTrafficImpact);
			final Resources resources = fragment.getResources();
			// MAJOR and MODERATE get their own color and label; any other level falls through to
			// the low one.
			if (severity == IncidentSeverity.MAJOR) {
				incidentImpactTextView.setTextColor(resources
						.getColor(ColorResources.severity_high));
				incidentImpactTextView
						.setText(StringResources.TRAFFIC_IMPACT_SEVERITY_MAJOR);
			} else if (severity == IncidentSeverity.MODERATE) {
				incidentImpactTextView.setTextColor(resources
						.getColor(ColorResources.severity_moderate));
				incidentImpactTextView
						.setText(StringResources.TRAFFIC_IMPACT_SEVERITY_MODERATE);
			} else {
				incidentImpactTextView.setTextColor(resources
						.getColor(ColorResources.severity_low));
				incidentImpactTextView
						.setText(StringResources.TRAFFIC_IMPACT_SEVERITY_LOW);
			}

			TextView textViewAsOf = (TextView) row
					.findViewById(ViewIds.textViewIncidentAsOf);
			// The start time is passed five times because each %t conversion consumes its own
			// argument. The pattern gives the abbreviated month, two-digit day, 12-hour hour and
			// minute, and AM or PM in upper case. That text is inserted into the localized as-of
			// format.
			textViewAsOf.setText(String.format(resources
					.getString(StringResources.incident_asof_format),
					String.format("%tb %td, %tI:%tM%Tp",
							fragment.incidents.get(position).getStarted(),
							fragment.incidents.get(position).getStarted(),
							fragment.incidents.get(position).getStarted(),
							fragment.incidents.get(position).getStarted(),
							fragment.incidents.get(position).getStarted())));

			final TextView reportedByTextView = (TextView) row
					.findViewById(ViewIds.textViewIncidentReportedBy);
			// Only user-reported incidents show a reporter line; all others hide it.
			if (fragment.incidents.get(position).getIsUserReported()) {
				String reportedBy = fragment.incidents.get(position).getNickname();
				// When the logged-in viewer is the reporter (buuId matched ignoring case), their
				// current session nickname replaces the one stored with the incident.
				if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUser().getBuuId().equalsIgnoreCase(fragment.incidents.get(position).getBuuId())) {
					reportedBy = UserSession.getInstance().getUser().getNickname();
				}
				// A missing or empty nickname is shown as the localized anonymous string.
				if (reportedBy == null || reportedBy.isEmpty()
						|| reportedBy == "")
					reportedBy = resources.getString(StringResources.anonymous);
				reportedBy = reportedBy.trim();
				reportedByTextView
						.setText(String
								.format(fragment
										.getResources()
										.getString(
												StringResources.incident_reportedby_format),
										reportedBy));
				reportedByTextView.setVisibility(View.VISIBLE);
			} else {
				reportedByTextView.setVisibility(View.GONE);
			}

			ImageButton imageButtonAddComment = (ImageButton) row
					.findViewById(ViewIds.imageButtonAddComment);
			// The comment button is shown only to logged-in users. Its tag holds the incident id,
			// which the click handler reads back as an Integer extra.
			if (UserSession.getInstance().isLoggedIn()) {
				imageButtonAddComment.setVisibility(View.VISIBLE);
				imageButtonAddComment.setTag(fragment.incidents.get(
						position).getId());
				imageButtonAddComment
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The handler sets isLaunching right after starting the activity,
								// so taps on any row do nothing while it stays true.
								if (!fragment.isLaunching) {
									TNLog.info("INCIDENT_COMMENT_LAUNCH");
									AnalyticsTracker.trackEvent(
											AnalyticsEvents.INCIDENT_LIST,
											AnalyticsEvents.INCIDENT_ADD_COMMENT);
									Intent intent = new Intent(fragment.getActivity(),
											AddIncidentCommentDialog.class);
									intent.putExtra(
											AddIncidentCommentDialog.EXTRA_INCIDENT_ID,
											(Integer) v.getTag());
									fragment.startActivityForResult(
											intent,
											IncidentsFragment.REQUEST_ADD_COMMENT);
									fragment.isLaunching = true;
								}
							}
						});
			} else {
				imageButtonAddComment.setVisibility(View.GONE);
			}

			// Apply fonts
			final TextView incidentTrafficImpactLabelTextView = (TextView) row
					.findViewById(ViewIds.textViewIncidentTrafficImpactLabel);
			incidentTitleTextView.setTypeface(fragment.titleFont);
			incidentDescTextView.setTypeface(fragment.textFont);
			incidentTrafficImpactLabelTextView.setTypeface(fragment.textFont);
			incidentImpactTextView.setTypeface(fragment.textFont);
			textViewAsOf.setTypeface(fragment.textFont);
			reportedByTextView.setTypeface(fragment.textFont);

			// The tag is written once the row is built, so later reuse checks and the click
			// handler can read it, e.g. "4-1093" for position 4 and id 1093.
			row.setTag(position
					+ "-"
					+ fragment.incidents.get(position).getId());
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!fragment.isLaunching) {
						TNLog.info("INCIDENT_DETAILS_LAUNCH");
						AnalyticsTracker.trackEvent(AnalyticsEvents.INCIDENT_LIST,
								AnalyticsEvents.INCIDENT_DETAILS);
						final Intent intent = new Intent(fragment.getActivity(),
								IncidentDetailActivity.class);
						// The position comes from the tag at click time rather than from the
						// captured argument, so a reused row whose tag was rewritten opens the
						// incident now at that position.
						final int pos = Integer.parseInt(v.getTag().toString()
								.split("-")[0]);
						// The whole incident goes into the intent as a Serializable extra, so the
						// cast must succeed for the entity type.
						intent.putExtra(IncidentDetailActivity.EXTRA_INCIDENT,
								(Serializable) fragment.incidents.get(pos));
						fragment.startActivityForResult(intent,
								IncidentsFragment.REQUEST_INCIDENT_DETAIL);
						fragment.isLaunching = true;
					}
				}
			});
		}

		return row;
	}
}
