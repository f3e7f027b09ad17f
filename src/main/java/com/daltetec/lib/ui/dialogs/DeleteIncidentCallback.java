/*
 * Handles the result of the incident delete request started from IncidentDetailDialog. On success
 * it drops the incident from the session's reported list and swaps the progress dialog for a
 * notice; only when the user taps OK are the map marker removed and the detail fragment closed. On
 * failure it shows the error message.
 */
package com.daltetec.lib.ui.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.ProgressDialogs;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;

final class DeleteIncidentCallback implements RequestListener {

	final IncidentDetailDialog fragment;

	DeleteIncidentCallback( final IncidentDetailDialog fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestFailure( final SpiceException e ) {
		ProgressDialogs.dismissDialog( fragment.progressDialog );
		try {
			DialogHelper.showMessageDialog( fragment.getActivity(), "", e.getCause().getMessage(), null );
		} catch ( Exception ex ) {
			DialogHelper.showMessageDialog( fragment.getActivity(), "", e.getMessage(), null );
		}
	}

	@Override
	public void onRequestSuccess( final Object result ) {
		// The result is cast straight to IncidentExtended, and its id, not the fragment's, is the
		// one removed from the session.
		final IncidentExtended incident = ( IncidentExtended ) result;
		UserSession.getInstance().removeReportedIncident( incident.getId() );

		ProgressDialogs.dismissDialog( fragment.progressDialog );
		final AlertDialog.Builder builder = new AlertDialog.Builder( fragment.getActivity() );
		builder.setMessage( StringResources.incident_deleted_message ).setTitle( StringResources.incident_deleted ).setNeutralButton( StringResources.okay, new DialogInterface.OnClickListener() {

			public void onClick( final DialogInterface dialog, final int id ) {
				dialog.dismiss();
				// The marker is set only through setMapMarker, so a fragment opened without one
				// just closes.
				if ( fragment.mapMarker != null ) {
					fragment.mapMarker.remove();
				}
				fragment.dismiss();
			}
		});
		builder.create().show();
	}
}
