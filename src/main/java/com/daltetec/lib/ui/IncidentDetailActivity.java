/*
 * Shows one traffic incident: a fixed map pin, a header row with icon, title, description,
 * severity-coloured impact, start time, reporter and rating counts, and below it a list of
 * comments. The incident either arrives serialized in the launching intent and is rendered in
 * onCreate, or arrives as an id and is fetched in onResume, then rendered the same way. The
 * comment list joins comments stored in the local cache database with the incident's own list.
 * Cached copies of comments already in the incident's list are deleted first. The SpiceManager is
 * started in onStart and stopped in onStop, so the fetch and the comment delete and flag requests
 * run only between those calls.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.daltetec.lib.ColorResources;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdUnits;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.google.maps.TNSupportMapFragment;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.IncidentHelper;
import com.daltetec.lib.incident.IncidentSeverity;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.incident.TextCleaner;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.IncidentRating;
import com.daltetec.lib.mytraffic.entity.MyIncidentComment;
import com.daltetec.lib.requests.IncidentCacheEntry;
import com.daltetec.lib.requests.IncidentCommentDeleteRequest;
import com.daltetec.lib.requests.IncidentCommentRequest;
import com.daltetec.lib.requests.IncidentRequest;
import com.daltetec.lib.retry.ExceptionRetryPolicy;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.dialogs.AddIncidentCommentDialog;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.ui.dialogs.IncidentCommentAdapter;
import com.daltetec.lib.ui.flyout.HeaderActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Incident Detail screen.
 */
public class IncidentDetailActivity extends HeaderActivity implements IncidentCommentAdapter.CommentHost {

	/**
	 * Intent key for a serialized IncidentExtended; when present and non-null, it is rendered
	 * without a network request.
	 */
	public static String EXTRA_INCIDENT = "com.daltetec.lib.mytraffic.controllers.IncidentDetail.incident";

	/**
	 * When this extra is present, a right header button opens the trip report; otherwise that
	 * button is hidden.
	 */
	public static String EXTRA_ROUTE_ID = "com.daltetec.lib.mytraffic.controllers.IncidentDetail.routeID";
	public static String EXTRA_ROUTE_NAME = "com.daltetec.lib.mytraffic.controllers.IncidentDetail.routeName";
	/**
	 * Passed to ReportHelper.setCount when the trip report button is tapped.
	 */
	Integer routeId;
	String routeName;

	public static String EXTRA_INCIDENT_ID = "com.daltetec.lib.mytraffic.controllers.IncidentDetail.incidentID";

	// UI Elements
	private ImageView incidentIcon;
	private TextView titleView3;
	private TextView descriptionView;
	private TextView trafficImpactView;
	private TextView asOfView;
	private TextView confirmedCountView;
	private TextView flaggedCountView;
	private TextView reportedByView;
	private com.google.android.gms.maps.GoogleMap map;
	private AdBannerView adView;
	private FrameLayout adWrapper;
		
	private TextView trafficImpactLabel;
	private TextView userConfirmationLabel;

	protected ImageButton addCommentButton;

	// Data
	IncidentExtended incident;
	/**
	 * Rebuilt on each refreshDetails call and handed to the adapter through getComments.
	 */
	List<IncidentComment> comments;
	private ListView commentsList;
	private IncidentCommentAdapter commentAdapter;
	
	/**
	 * Set only when the intent carries an id but no incident; a non-null id with a null incident
	 * makes onResume fetch the incident.
	 */
	private Integer incidentId;

	// Request Management
	protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(TNSpiceService.class);

	/**
	 * Add a marker on the map. Make sure to call this only if the incident is
	 * set.
	 */
	final void addIncidentMarker() {
		// The map is taken from the fragment once, and zoom, gestures and the location button are
		// turned off so it acts as a fixed preview.
		if (map == null) {
			map = ((TNSupportMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.incidentMap)).getMap();

            if (map != null) {
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setAllGesturesEnabled(false);
                map.getUiSettings().setMyLocationButtonEnabled(false);
            }
		}

		// Severity, type and the user-reported flag together pick the pin icon.
		IncidentSeverity severityLevel = IncidentHelper.getSeverityLevel(incident.getSeverity());

		LatLng position = new LatLng(incident.getLocation().getLatitude(), incident
				.getLocation().getLongitude());
		map.addMarker(
				new MarkerOptions().position(position).icon(
						com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(IncidentHelper.getMapPinIcon(incident.getType(), severityLevel, incident.getIsUserReported()))));

		// Centers on the pin without animation and leaves the zoom level unchanged.
		map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(position));
	}

	/**
	 * Adds the general data of the incident. This is done
	 * only after the incident detail has been loaded. You should ensure the
	 * incident is set before calling this.
	 */
	final void addGeneralHeader() {
		// Inflated without a parent; it is attached at the end as the ListView header, so it
		// scrolls with the comments.
		ViewGroup headerRow = (ViewGroup) getLayoutInflater().inflate(
				Layouts.incidents_details_general_row, null);

		// severity level
		IncidentSeverity severityLevel = IncidentHelper.getSeverityLevel(incident.getSeverity());
		
		// IncidentIcon
		incidentIcon = (ImageView) headerRow.findViewById(ViewIds.imageViewIncidentIcon);
		incidentIcon.setImageResource(IncidentHelper.getIconResource(incident.getType(), severityLevel, incident.getIsUserReported()));

		// TitleView
		titleView3 = (TextView) headerRow.findViewById(ViewIds.textViewIncidentTitle);
		titleView3.setText(IncidentHelper.buildIncidentTitle(incident));

		// DescriptionView
		descriptionView = (TextView) headerRow
				.findViewById(ViewIds.textViewIncidentDescription);
		// The description is hidden when it is blank after trimming; getDescription must not
		// return null here.
		if (incident.getDescription().trim().isEmpty())
			descriptionView.setVisibility(View.GONE);
		else
			descriptionView.setText(TextCleaner.clean(incident.getDescription().trim()));

		// Traffic Impact
		trafficImpactView = (TextView) headerRow
				.findViewById(ViewIds.textViewIncidentTrafficImpact);

		Resources res = getResources();
		// MAJOR and MODERATE get their own colour and text; any other level falls through to the
		// low colour and text.
		if (severityLevel == IncidentSeverity.MAJOR) {
			trafficImpactView.setTextColor(res.getColor(ColorResources.severity_high));
			trafficImpactView.setText(StringResources.TRAFFIC_IMPACT_SEVERITY_MAJOR);
		} else if (severityLevel == IncidentSeverity.MODERATE) {
			trafficImpactView.setTextColor(res.getColor(ColorResources.severity_moderate));
			trafficImpactView.setText(StringResources.TRAFFIC_IMPACT_SEVERITY_MODERATE);
		} else {
			trafficImpactView.setTextColor(res.getColor(ColorResources.severity_low));
			trafficImpactView.setText(StringResources.TRAFFIC_IMPACT_SEVERITY_LOW);
		}

		// As Of
		asOfView = (TextView) headerRow.findViewById(ViewIds.textViewIncidentAsOf);
		// Each conversion uses the next argument, so the start time is passed five times; in an
		// English locale this gives text such as "Mar 05, 02:07PM", which %Tp shows in upper case.
		asOfView.setText(String.format(res.getString(StringResources.incident_asof_format),
				String.format("%tb %td, %tI:%tM%Tp", incident.getStarted(),
						incident.getStarted(), incident.getStarted(),
						incident.getStarted(), incident.getStarted())));

		// Reported By
		reportedByView = (TextView) headerRow
				.findViewById(ViewIds.textViewIncidentReportedBy);

		// Only user-reported incidents show a reporter line.
		if (incident.getIsUserReported()) {

			String nickname = incident.getNickname();

			// If this is our incident, use the value of our nickname.
			if (UserSession.getInstance().isLoggedIn()
					&& UserSession.getInstance().getUser().getBuuId()
							.equalsIgnoreCase(incident.getBuuId()))
				nickname = UserSession.getInstance().getUser().getNickname();

			// Default to anonymous
			if (nickname == null || nickname.isEmpty() || nickname == "")
				nickname = res.getString(StringResources.anonymous);
			nickname = nickname.trim();

			reportedByView
					.setText(String.format(
							res.getString(StringResources.incident_reportedby_format),
							nickname));
			reportedByView.setVisibility(View.VISIBLE);
		} else {
			reportedByView.setVisibility(View.GONE);
		}

		// User ratings
		confirmedCountView = (TextView) headerRow
				.findViewById(ViewIds.textViewIncidentNumUserConfirmed);
		flaggedCountView = (TextView) headerRow
				.findViewById(ViewIds.textViewIncidentNumUserFlaged);

		// One rating can raise both counters; for example, ratings [valid] and [valid, flagged]
		// give 2 confirmed and 1 flagged. A null ratings list shows 0 and 0.
		Integer numValid = 0;
		Integer numFlagged = 0;

		if (incident.getIncidentRatingsData() != null) {
			for (IncidentRating rating : incident.getIncidentRatingsData()) {
				if (rating.getIncidentIsValid())
					numValid++;

				if (rating.getIsFlagged())
					numFlagged++;
			}
		}

		flaggedCountView.setText("" + numFlagged);
		confirmedCountView.setText("" + numValid);
		
		addCommentButton = (ImageButton) headerRow.findViewById(ViewIds.imageButtonAddComment);
		// Only logged-in users see the add-comment button. Its tag carries the incident id, which
		// the listener reads back from the clicked view.
		if (UserSession.getInstance().isLoggedIn()) {
			addCommentButton.setVisibility(View.VISIBLE);
			addCommentButton.setTag(incident.getId());
			addCommentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent addCommentDialogIntent = new Intent(IncidentDetailActivity.this, AddIncidentCommentDialog.class);
					addCommentDialogIntent.putExtra(AddIncidentCommentDialog.EXTRA_INCIDENT_ID, (Integer)v.getTag());
					startActivity(addCommentDialogIntent);
				}
			});
		} else {
			addCommentButton.setVisibility(View.GONE);
		}
		
		trafficImpactLabel = (TextView) headerRow.findViewById(ViewIds.textViewIncidentTrafficImpactLabel);
		userConfirmationLabel = (TextView) headerRow.findViewById(ViewIds.textViewIncidentUserConfirmationLabel);

		// boldFont and mediumFont are inherited from HeaderActivity.
		titleView3.setTypeface(boldFont);
		descriptionView.setTypeface(mediumFont);
		trafficImpactLabel.setTypeface(mediumFont);
		trafficImpactView.setTypeface(mediumFont);
		userConfirmationLabel.setTypeface(mediumFont);
		confirmedCountView.setTypeface(mediumFont);
		flaggedCountView.setTypeface(mediumFont);
		asOfView.setTypeface(mediumFont);
		reportedByView.setTypeface(mediumFont);
		
		commentsList.addHeaderView(headerRow);
	}

	/**
	 * The adapter is created once and reads its data back through this activity as host; later
	 * calls only tell it the data changed.
	 */
	final void updateCommentList() {
		if (commentAdapter == null) {
			commentAdapter = new IncidentCommentAdapter(this, this);
			commentsList.setAdapter(commentAdapter);
		}

		commentAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Removes cached comments whose ids match comments in the incident's list, so
	 * loadLocalComments does not show them twice. A failed delete is logged and the loop moves on.
	 */
	final void deleteLocalComments() {
		if (incident.getIncidentCommentsList() == null)
			return;
		for (IncidentComment comment : incident.getIncidentCommentsList()) {
			try {
				TNCacheDataBaseHelper.getInstance().getMyIncidentCommentDao().deleteById(comment.getId());
			} catch (Exception e) {
				TNLog.info("Unable to delete local comment");
			}
		}
	}
	
	final void loadLocalComments() {
		// Cached comments are added first, then the incident's comments. A database failure leaves
		// only the incident's comments.
		comments = new ArrayList<IncidentComment>();		
		try {
			List<MyIncidentComment> localComments  = TNCacheDataBaseHelper.getInstance().getMyIncidentCommentDao().queryBuilder()
				.where().eq("incidentid", incident.getId())
				.query();
			for(MyIncidentComment localComment : localComments) {
				comments.add(new IncidentComment(localComment));
			}
		} catch (Exception e) {
			TNLog.info("Unable to get local comments");						
		}
		
		if (incident.getIncidentCommentsList() != null) {
			comments.addAll(incident.getIncidentCommentsList());
		}					
	}

	public final List<IncidentComment> getComments() {
		return comments;
	}

	public final void deleteComment(IncidentComment comment) {
		// The loading indicator stays up until the listener bound to this activity handles the
		// result; spiceManager must have been started in onStart.
		showLoading();
		IncidentCommentDeleteRequest request = new IncidentCommentDeleteRequest(comment);
		spiceManager.execute(request, new CommentDeleteListener(this));
	}
	
	public final void flagComment(IncidentComment comment) {
		showLoading();
		IncidentCommentRequest request = new IncidentCommentRequest(comment);
		spiceManager.execute(request, new CommentFlagListener(this));
	}

	public final void refreshDetails() {
		// Setup analytics
		AnalyticsTracker.initTracker(this);

		// Records a page event named from the lowercased type; for example, type "Accident" fills
		// the page format with "accident".
		if (incident != null && incident.getType() != null) {
			AnalyticsTracker
				.trackEventWithVariables(
					String.format(AnalyticsEvents.INCIDENT_PAGE_FORMAT, incident.getType().toLowerCase(Locale.getDefault())), 
					AnalyticsEvents.INCIDENT_EVENT_CATEGORY, 
					AnalyticsEvents.INCIDENT_EVENT_ACTION);
		}

		// Rebuilding the list on each resume picks up comments cached after the previous render.
		loadLocalComments();
		updateCommentList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Also run in onStart, so it happens again on each restart.
		StartupManager.getInstance().initialize(this, true);
		setContentView(Layouts.activity_incident_detail);

		showBackButtonDefault();
		setTitleResource(StringResources.title_activity_incident_detail);
		
		// Check for a route Id.
		if (getIntent().hasExtra(EXTRA_ROUTE_ID)) {
			routeId = getIntent().getExtras().getInt(EXTRA_ROUTE_ID);
			if (getIntent().hasExtra(EXTRA_ROUTE_NAME))
				routeName = getIntent().getExtras().getString(EXTRA_ROUTE_NAME);
			
			// Add a right button to report.
			showRightButton(StringResources.title_activity_trip_report, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    AnalyticsTracker.trackAnonymousEvent(AnalyticsEvents.TRIP_REPORT_EVENT);

					// Go to the trip report activity.
					Intent i = new Intent(IncidentDetailActivity.this,
							TripReportActivity.class);
					// The shared report state is reset before the route id is stored as its count.
					ReportHelper.reset();
					ReportHelper.getInstance().setCount(routeId);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
		} else {
			hideRightButton();
		}
		
		hideRefreshButton();

		adWrapper = (FrameLayout)findViewById(ViewIds.adViewWarpper);
		commentsList = (ListView) findViewById(ViewIds.listViewComments);
		
		// The assignment inside the condition needs both the extra and a non-null value. With
		// neither an incident nor an id, finish is called, but the rest of onCreate still runs.
		if (getIntent().hasExtra(EXTRA_INCIDENT)
				&& (incident = (IncidentExtended) getIntent().getExtras().getSerializable(EXTRA_INCIDENT)) != null) {
			deleteLocalComments();
			addIncidentMarker();
			addGeneralHeader();		
		} else if (getIntent().hasExtra(EXTRA_INCIDENT_ID)) {
			incidentId = getIntent().getExtras().getInt(EXTRA_INCIDENT_ID);
		} else {
			finish();
		}
		
		// Configure the Tracker.
		AnalyticsTracker.configureTracker(this);

		if (adView != null)
			adView.destroy();
		
		adWrapper.removeAllViews();
		// The banner is targeted with the best last known location when one exists, and set up
		// with null otherwise.
		adView = new AdBannerView(this, AdUnits.adUnitPath(AdUnits.incidentsNearbyDetails));
		if (LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null) {
			adView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
		} else {
			adView.setupAd(null);
		}
		
		adWrapper.addView(adView);
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();
	}

	/**
	 * Called when the Activity loses focus.
	 */
	@Override
	protected void onPause() {
		if (adView != null)
			adView.pause();

		super.onPause();

		AnalyticsTracker.resetTracking();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (adView != null)
			adView.resume();

		// Only the id-only launch fetches. For example, when launched with only id 42, the first
		// resume fetches; success sets incident, so later resumes only refresh.
		if (incident != null || incidentId == null) {
			refreshDetails();
		} else {
			showLoading();
			IncidentRequest incidentRequest = new IncidentRequest(incidentId);
			incidentRequest.setRetryPolicy(new ExceptionRetryPolicy());
			// The request is wrapped in a cache entry, and both the wrapper and the inner request
			// get the exception retry policy.
			IncidentCacheEntry request = new IncidentCacheEntry(incidentRequest);
			request.setRetryPolicy(new ExceptionRetryPolicy());
			spiceManager.execute(request, new com.octo.android.robospice.request.listener.RequestListener<IncidentExtended>() {
				@Override
				public void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
					hideLoading();
					try {
						// The cause's message is preferred; when there is no cause, the exception
						// from reading it is caught and the exception's own message is shown
						// instead.
						DialogHelper.showMessageDialog(IncidentDetailActivity.this, "", spiceException.getCause().getMessage(), null);
					} catch (Exception e) {
						DialogHelper.showMessageDialog(IncidentDetailActivity.this, "", spiceException.getMessage(), null);
					}
				}

				// Renders the fetched incident the way onCreate renders one passed in the intent.
				@Override
				public void onRequestSuccess(IncidentExtended result) {
					hideLoading();
					incident = result;
					deleteLocalComments();
					addIncidentMarker();
					addGeneralHeader();
					refreshDetails();
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		StartupManager.getInstance().initialize(this, true);
		// Must run before any execute call in onResume or the comment actions.
		spiceManager.start(this);
	}

	@Override
	protected void onStop() {

		// Stops only a manager that was started.
		if (spiceManager.isStarted())
			spiceManager.shouldStop();
		super.onStop();
	}
}
