/*
 * Handles the result of a comment flag request: either outcome first dismisses the fragment's
 * progress dialog, then shows the server's reply on success or the failure message otherwise.
 */
package com.daltetec.lib.ui.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.incident.ProgressDialogs;

final class FlagCommentCallback implements RequestListener {

	final IncidentDetailDialog fragment;

	FlagCommentCallback( final IncidentDetailDialog fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestFailure( final SpiceException e ) {
		ProgressDialogs.dismissDialog( fragment.progressDialog );
		try {
			// When the exception has no cause, the null from getCause() raises inside the try and
			// the catch falls back to the outer message.
			DialogHelper.showMessageDialog( fragment.getActivity(), "", e.getCause().getMessage(), null );
		} catch ( Exception ex ) {
			DialogHelper.showMessageDialog( fragment.getActivity(), "", e.getMessage(), null );
		}
	}

	@Override
	public void onRequestSuccess( final Object result ) {
		// The success payload is expected to be a String and is shown verbatim as an untitled
		// message.
		final String message = ( String ) result;

		ProgressDialogs.dismissDialog( fragment.progressDialog );
		final AlertDialog.Builder builder = new AlertDialog.Builder( fragment.getActivity() );
		builder.setMessage( message ).setNeutralButton( StringResources.okay, new DialogInterface.OnClickListener() {

			public void onClick( final DialogInterface dialog, final int id ) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
