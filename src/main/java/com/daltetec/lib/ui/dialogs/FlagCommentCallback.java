package com.daltetec.lib.ui.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.c.a.a.f.a.c_2;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.incident.ProgressDialogs;

/**
 * Handles the outcome of flagComment for the fragment it was created with.
 */
final class FlagCommentCallback implements c_2 {

	final IncidentDetailDialog fragment;

	FlagCommentCallback( final IncidentDetailDialog fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void a( final com.c.a.a.d.a.e e ) {
		ProgressDialogs.dismissDialog( fragment.progressDialog );
		try {
			DialogHelper.showMessageDialog( fragment.getActivity(), "", e.getCause().getMessage(), null );
		} catch ( Exception ex ) {
			DialogHelper.showMessageDialog( fragment.getActivity(), "", e.getMessage(), null );
		}
	}

	@Override
	public void a( final Object result ) {
		// The result must be a String; it is shown as the whole message, with no title.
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
