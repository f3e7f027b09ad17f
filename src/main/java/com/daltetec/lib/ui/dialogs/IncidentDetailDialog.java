/*
 * Shows one incident in a dialog-style fragment, built from the IncidentExtended passed through
 * newInstance's argument bundle. onCreate restores the incident and prunes local comments,
 * onViewCreated fills the details row, and onStart starts the SpiceManager. onResume then sizes
 * the window and builds the comment list from the local store plus the incident's own comments.
 * Flag, delete-comment and delete-incident each set progressDialog and run a request whose
 * callback class reads this fragment's package-private fields to dismiss it and refresh or close
 * the view.
 */
package com.daltetec.lib.ui.dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetec.lib.ColorResources;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.Styles;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.IncidentHelper;
import com.daltetec.lib.incident.IncidentSeverity;
import com.daltetec.lib.incident.ProgressDialogs;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.IncidentRating;
import com.daltetec.lib.mytraffic.entity.MyIncidentComment;
import com.daltetec.lib.requests.IncidentCommentDeleteRequest;
import com.daltetec.lib.requests.IncidentCommentRequest;
import com.daltetec.lib.requests.RefreshIncidentRequest;
import com.daltetec.lib.services.TNSpiceService;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to display current incident info.
 */
public final class IncidentDetailDialog extends DialogFragment implements IncidentCommentAdapter.CommentHost {

	/**
	 * These labels are fetched only so the medium font can be applied to them in onViewCreated.
	 */
	private TextView trafficImpactLabel;
	private TextView userConfirmationLabel;

	/**
	 * Created with the fragment, started in onStart and told to stop in onStop; the three action
	 * methods submit their requests through it.
	 */
	protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager( TNSpiceService.class );

	/**
	 * Shared with the callback classes: each action method replaces it with a new progress dialog,
	 * and the matching callback dismisses it on success or failure.
	 */
	ProgressDialog progressDialog;

	private IncidentCommentAdapter commentsAdapter;
	/**
	 * Rebuilt from scratch by loadComments; it is null until that first call, which onResume makes
	 * before updateCommentsView reads its size.
	 */
	List< IncidentComment > comments;
	private ListView commentsListView;

	private FrameLayout detailsWrapper;

	private ImageView incidentIcon;
	private TextView titleText;
	private TextView descriptionText;
	private TextView trafficImpactText;
	private TextView asOfText;
	private LinearLayout userConfirmationLayout;
	private TextView numConfirmedText;
	private TextView numFlaggedText;
	private TextView reportedByText;
	protected ImageButton addCommentButton;
	private Button deleteButton;

	Typeface mediumTypeface;
	Typeface boldTypeface;

	/**
	 * Optional marker set via setMapMarker; DeleteIncidentCallback removes it after a successful
	 * delete when present.
	 */
	com.google.android.gms.maps.model.Marker mapMarker;

	/**
	 * Taken from the arguments in onCreate; DeleteCommentCallback may replace it with a fresh copy
	 * from the local cache.
	 */
	IncidentExtended incident;

	/**
	 * Sizes the list for the current comments, creates the adapter on first use with this fragment
	 * as host, and tells it the data changed; loadComments must have filled comments first.
	 */
	final void updateCommentsView() {
		// Dynamically resize list view, wrapping content for up to 2 items,
		// fixed height if more
		if ( comments.size() > 2 ) {
			// 250 dp converted to pixels for the current density, e.g. 500 px at density 2.0, so
			// three or more comments scroll inside a fixed box.
			final float heightPx = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 250.0F, getResources().getDisplayMetrics() );
			RelativeLayout.LayoutParams lp = ( RelativeLayout.LayoutParams ) commentsListView.getLayoutParams();
			lp.height = ( int ) heightPx;
			commentsListView.setLayoutParams( lp );
		} else {
			RelativeLayout.LayoutParams lp = ( RelativeLayout.LayoutParams ) commentsListView.getLayoutParams();
			lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			commentsListView.setLayoutParams( lp );
		}

		// Created once and reused, so later calls only resize the list and notify the adapter.
		if ( commentsAdapter == null ) {
			commentsAdapter = new IncidentCommentAdapter( this, getActivity() );
			commentsListView.setAdapter( commentsAdapter );
		}

		commentsAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the list with this incident's comments from the local store first, followed by the
	 * incident's own comments; a failed local query is logged and leaves only the incident's
	 * comments.
	 */
	final void loadComments() {
		comments = new ArrayList< IncidentComment >();
		try {
			for ( MyIncidentComment incComment: TNCacheDataBaseHelper.getInstance().getMyIncidentCommentDao().queryBuilder().where().eq( "incidentid", incident.getId() ).query() ) {
				comments.add( new IncidentComment( incComment ));
			}
		} catch ( Exception e ) {
			TNLog.info( "Unable to get local comments" );
		}
		// A null comment list on the incident simply adds nothing.
		if ( incident.getIncidentCommentsList() != null )
			comments.addAll( incident.getIncidentCommentsList() );
	}

	public final void setMapMarker( final com.google.android.gms.maps.model.Marker mapMarker ) {
		this.mapMarker = mapMarker;
	}

	public final List< IncidentComment > getComments() {
		return comments;
	}

	/**
	 * Shows a progress dialog and sends a flag request for the comment; FlagCommentCallback
	 * dismisses it and shows the reply.
	 */
	public final void flagComment( IncidentComment comment ) {
		progressDialog = ProgressDialogs.createProgressDialog( getActivity(), "", getString( StringResources.flaging_comment ));
		final IncidentCommentRequest request = new IncidentCommentRequest( comment );
		spiceManager.execute( request, new FlagCommentCallback( this ));
	}

	/**
	 * Same pattern with a delete request; DeleteCommentCallback then reloads the incident and
	 * redraws the comments.
	 */
	public final void deleteComment( IncidentComment comment ) {
		progressDialog = ProgressDialogs.createProgressDialog( getActivity(), "", getString( StringResources.deleteing_comment ));
		final IncidentCommentDeleteRequest request = new IncidentCommentDeleteRequest( comment );
		spiceManager.execute( request, new DeleteCommentCallback( this ));
	}

	/**
	 * Sends a RefreshIncidentRequest for the incident under a deleting-incident progress message;
	 * DeleteIncidentCallback handles the outcome and closes this fragment once the user
	 * acknowledges.
	 */
	protected final void deleteIncident( IncidentExtended incident ) {
		progressDialog = ProgressDialogs.createProgressDialog( getActivity(), "", getString( StringResources.deleteing_incident ));
		final RefreshIncidentRequest request = new RefreshIncidentRequest( incident );
		spiceManager.execute( request, new DeleteIncidentCallback( this ));
	}

	/**
	 * Return a new instance of fragment initialized.
	 * 
	 * @param incident
	 * 
	 * @return the fragment to display
	 */
	public static IncidentDetailDialog newInstance( final IncidentExtended incident ) {
		final IncidentDetailDialog fragment = new IncidentDetailDialog();

		// Supply the incident as an argument.
		final Bundle args = new Bundle();
		// The incident travels as a Serializable in the argument bundle, which stays with the
		// fragment, and onCreate reads it back under the same key.
		args.putSerializable( IncidentDetailDialog.INCIDENT, incident );
		fragment.setArguments( args );

		return fragment;
	}

	/**
	 * Bundle key shared by newInstance and onCreate.
	 */
	private static final String INCIDENT = "incident";

	@Override
	public final void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		setStyle( STYLE_NO_TITLE, Styles.CustomDialogTheme );

		// Requires the bundle set up by newInstance; without it getArguments returns null.
		incident = ( IncidentExtended ) getArguments().getSerializable( IncidentDetailDialog.INCIDENT );
		// Clear any local comments
		if ( incident.getIncidentCommentsList() != null ) {
			// Any local copy of a comment already in the incident's list is deleted by id, so
			// loadComments does not show it twice; a failed delete is logged and the loop goes on.
			for ( final IncidentComment comment: incident.getIncidentCommentsList() ) {
				try {
					TNCacheDataBaseHelper.getInstance().getMyIncidentCommentDao().deleteById( comment.getId() );
				} catch ( Exception e ) {
					TNLog.info( "Unable to delete local comment" );
				}
			}
		}
	}

	@Override
	public final View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState ) {
		final View v = inflater.inflate( Layouts.incident_detail_with_comments_fragment, container, false );
		return v;
	}

	@Override
	public final void onResume() {
		super.onResume();

		final DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics( metrics );

		// Width is the screen width less a 10 dp margin: 1080 px at density 3.0 gives 1080 - 30 =
		// 1050 px, with the height following the content.
		final float heightPx = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics() );
		final int screenWidth = ( int ) ( metrics.widthPixels - heightPx );
		final Window w = getDialog().getWindow();
		w.setLayout( screenWidth, WindowManager.LayoutParams.WRAP_CONTENT );
		w.setGravity( Gravity.CENTER );

		// Rebuilt on every resume, so changes made to the local comment store while the fragment
		// was hidden appear when it comes back.
		loadComments();
		updateCommentsView();
	}

	@Override
    public final void onStart() {
		super.onStart();
		// Started with the host activity in onStart, ahead of onResume and any button click that
		// submits a request.
		spiceManager.start( getActivity() );
	}

	@Override
	public final void onStop() {

		// Stops the manager only if it was started, and does so before handing on to the
		// superclass.
		if ( spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}

		super.onStop();
	}

	@Override
	public final void onViewCreated( final View view, final Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );

		mediumTypeface = Typeface.createFromAsset( getActivity().getApplicationContext().getAssets(), "fonts/dinotmedium.ttf" );
		boldTypeface = Typeface.createFromAsset( getActivity().getApplicationContext().getAssets(), "fonts/dinotbold.ttf" );

		commentsListView = ( ListView ) getView().findViewById( ViewIds.listViewComments );

		detailsWrapper = ( FrameLayout ) getView().findViewById( ViewIds.detailsWrapper );

		// The details row is inflated without a parent and added to detailsWrapper at the end,
		// after the wrapper is emptied.
		final ViewGroup incidentDetailsView = ( ViewGroup ) View.inflate(
				getActivity(),
				Layouts.incidents_details_general_row,
				null );
		// The numeric severity is mapped once and reused for the icon and for the traffic impact
		// colour and text.
		final IncidentSeverity severity = IncidentHelper.getSeverityLevel( incident.getSeverity().intValue());

		// icon
		incidentIcon = ( ImageView ) incidentDetailsView.findViewById( ViewIds.imageViewIncidentIcon);
		incidentIcon.setImageResource( IncidentHelper.getIconResource( incident.getType(), severity, incident.getIsUserReported().booleanValue()));

		// Title
		titleText = ( TextView ) incidentDetailsView.findViewById( ViewIds.textViewIncidentTitle );
		final String title = IncidentHelper.buildIncidentTitle( incident );
		titleText.setText( title );

		// Description
		descriptionText = ( TextView ) incidentDetailsView.findViewById( ViewIds.textViewIncidentDescription );
		// Long descriptions are capped at eight lines and scroll inside the view; a null or blank
		// description hides it.
		descriptionText.setMaxLines( 8 );
		descriptionText.setVerticalScrollBarEnabled( true );
		descriptionText.setMovementMethod( new ScrollingMovementMethod());

		if ( incident.getDescription() == null || incident.getDescription().trim().isEmpty() ) {
			descriptionText.setVisibility( View.GONE );
		} else {
			descriptionText.setText( incident.getDescription().trim() );
		}

		// Severity / traffic impact
		trafficImpactText = ( TextView ) incidentDetailsView.findViewById( ViewIds.textViewIncidentTrafficImpact );
		final Resources r = getResources();
		if ( severity == IncidentSeverity.MAJOR ) {
			trafficImpactText.setTextColor( r.getColor( ColorResources.severity_high ));
			trafficImpactText.setText( StringResources.TRAFFIC_IMPACT_SEVERITY_MAJOR );
		} else if ( severity == IncidentSeverity.MODERATE ) {
			trafficImpactText.setTextColor( r.getColor( ColorResources.severity_moderate ));
			trafficImpactText.setText( StringResources.TRAFFIC_IMPACT_SEVERITY_MODERATE );
		} else {
			// Every severity other than MAJOR or MODERATE gets the low colour and text.
			trafficImpactText.setTextColor( r.getColor( ColorResources.severity_low ));
			trafficImpactText.setText( StringResources.TRAFFIC_IMPACT_SEVERITY_LOW );
		}

		// as of (start) date
		asOfText = ( TextView ) incidentDetailsView.findViewById( ViewIds.textViewIncidentAsOf );
		// The start time is formatted as short month, two-digit day, 12-hour hour, minute and
		// upper-case am/pm, so a 14:05 start ends in "02:05PM", then placed into the as-of
		// template.
		final String asOfDate = String.format(
				r.getString( StringResources.incident_asof_format ),
				String.format( "%tb %td, %tI:%tM%Tp", incident.getStarted(), incident.getStarted(), incident.getStarted(), incident.getStarted(), incident.getStarted()));
		asOfText.setText( asOfDate );

		// reported by
		reportedByText = ( TextView ) incidentDetailsView.findViewById( ViewIds.textViewIncidentReportedBy );
		// Only user-reported incidents show a reporter line.
		if ( incident.getIsUserReported()) {
			String nickname = incident.getNickname();
			// Show the logged in user's current nickname on their own incidents
			if ( UserSession.getInstance().isLoggedIn()
					&& UserSession.getInstance().getUser().getBuuId().equalsIgnoreCase( incident.getBuuId())) {
				nickname = UserSession.getInstance().getUser().getNickname();
			}
			// A null or empty nickname falls back to the anonymous string, and the chosen text is
			// then trimmed.
			final String reportedBy = ( ( nickname == null || nickname.isEmpty() || nickname == "" ) ?
					r.getString( StringResources.anonymous ) : nickname ).trim();
			reportedByText.setText( String.format(
					r.getString( StringResources.incident_reportedby_format ),
					reportedBy ));
			reportedByText.setVisibility( View.VISIBLE );
		} else {
			reportedByText.setVisibility( View.GONE );
		}

		// User confirmations
		userConfirmationLayout = ( LinearLayout ) incidentDetailsView.findViewById( ViewIds.llUserConfirmation );
		numConfirmedText = ( TextView ) incidentDetailsView.findViewById( ViewIds.textViewIncidentNumUserConfirmed );
		numFlaggedText = ( TextView ) incidentDetailsView.findViewById( ViewIds.textViewIncidentNumUserFlaged );
		Integer numConfirmed = 0;
		Integer numFlagged = 0;
		// Each rating can add to both counts; with two valid and one flagged rating the texts read
		// "2" and "1" and the row shows, while a null list leaves both at zero and hides it.
		if ( incident.getIncidentRatingsData() != null ) {
			for ( final IncidentRating r2: incident.getIncidentRatingsData() ) {
				if ( r2.getIncidentIsValid()) {
					numConfirmed++;
				}
				if ( r2.getIsFlagged()) {
					numFlagged++;
				}
			}
		}
		numFlaggedText.setText( "" + numFlagged );
		numConfirmedText.setText( "" + numConfirmed );

		if ( numConfirmed + numFlagged > 0 ) {
			userConfirmationLayout.setVisibility( View.VISIBLE );
		} else {
			userConfirmationLayout.setVisibility( View.GONE );
		}

		// Add comment button
		addCommentButton = ( ImageButton ) incidentDetailsView.findViewById( ViewIds.imageButtonAddComment );
		// Shown only to logged-in users; the incident id stored as the button's tag is read back
		// on click and passed to the add-comment activity.
		if ( UserSession.getInstance().isLoggedIn()) {
			addCommentButton.setVisibility( View.VISIBLE );
			addCommentButton.setTag( incident.getId());
			addCommentButton.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick( View v ) {
					final Intent commentIntent = new Intent( getActivity(), AddIncidentCommentDialog.class );
					commentIntent.putExtra( AddIncidentCommentDialog.EXTRA_INCIDENT_ID, ( Integer ) v.getTag());
					startActivity( commentIntent );
				}
			});
		} else {
			addCommentButton.setVisibility( View.GONE );
		}

		// Traffic impact / user incident confirmation labels
		trafficImpactLabel = ( TextView ) incidentDetailsView.findViewById( ViewIds.textViewIncidentTrafficImpactLabel );
		userConfirmationLabel = ( TextView ) incidentDetailsView.findViewById( ViewIds.textViewIncidentUserConfirmationLabel );

		// Delete button
		deleteButton = ( Button ) incidentDetailsView.findViewById( ViewIds.buttonDeleteIncident );

		// Apply fonts
		titleText.setTypeface( boldTypeface );
		descriptionText.setTypeface( mediumTypeface );
		trafficImpactLabel.setTypeface( mediumTypeface );
		trafficImpactText.setTypeface( mediumTypeface );
		userConfirmationLabel.setTypeface( mediumTypeface );
		numConfirmedText.setTypeface( mediumTypeface );
		numFlaggedText.setTypeface( mediumTypeface );
		asOfText.setTypeface( mediumTypeface );
		reportedByText.setTypeface( mediumTypeface );
		deleteButton.setTypeface( mediumTypeface );

		// Emptied so the details row added below is its only child.
		detailsWrapper.removeAllViews();

		// The delete button appears only when the incident's buuid matches the session's, ignoring
		// case; a click deletes whatever incident the field holds at that moment.
		if ( incident.getBuuId().equalsIgnoreCase( UserSession.getInstance().getBuuid())) {
			deleteButton.setVisibility( View.VISIBLE );
			deleteButton.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick( View v ) {
					deleteIncident( incident );
				}
			});
		} else {
			deleteButton.setVisibility( View.GONE );
		}

		detailsWrapper.addView( incidentDetailsView );
	}
}
