/*
 * Receives the outcome of a comment delete request for an IncidentDetailDialog, reading and
 * writing that fragment's package-private progress dialog, incident and comment list. Success
 * shows a confirmation, reloads the incident from the local cache and redraws the comments;
 * failure shows the error text.
 */
package com.daltetec.lib.ui.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.incident.ProgressDialogs;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;

final class DeleteCommentCallback implements RequestListener {

	final IncidentDetailDialog fragment;

	DeleteCommentCallback( final IncidentDetailDialog fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestFailure( final SpiceException e ) {
		ProgressDialogs.dismissDialog( fragment.progressDialog );
		try {
			// An exception with no cause makes getCause() return null, so the resulting exception
			// lands in the catch, which shows the outer exception's own message instead.
			DialogHelper.showMessageDialog( fragment.getActivity(), "", e.getCause().getMessage(), null );
		} catch ( Exception ex ) {
			DialogHelper.showMessageDialog( fragment.getActivity(), "", e.getMessage(), null );
		}
	}

	@Override
	public void onRequestSuccess( final Object result ) {
		ProgressDialogs.dismissDialog( fragment.progressDialog );
		final AlertDialog.Builder builder = new AlertDialog.Builder( fragment.getActivity() );
		builder.setMessage( StringResources.comment_deleted_message ).setTitle( StringResources.comment_deleted ).setNeutralButton( StringResources.okay, new DialogInterface.OnClickListener() {

			public void onClick( final DialogInterface dialog, final int id ) {
				dialog.dismiss();
			}
		});
		builder.create().show();

		// Get updated incident
		try {
			// Re-reads the incident by id so the comment list is rebuilt from the stored copy; a
			// null result or a failed query keeps the incident already held.
			final IncidentExtended newIncident = ((IncidentExtended) TNCacheDataBaseHelper.getInstance().getIncidentDao().queryForId( fragment.incident.getId()));
			if ( newIncident != null )
				fragment.incident = newIncident;
		} catch ( Exception ex) {
			TNLog.info( "Unable to get incident from database on delete" );
		}
		fragment.loadComments();
		fragment.updateCommentsView();
	}
}
