/*
 * Static builders for the app's alert dialogs, each created and shown at once on the given
 * context. showMessage delegates to showMessageDialog, whose single OK button closes the dialog
 * and then runs an optional ConfirmCallback. showLoginPrompt offers either a cancel or a jump to
 * the login screen.
 */
package com.daltetec.lib.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ui.LoginSignUpActivity;

public final class DialogHelper {

	/**
	 * Show the login/sign up prompt.
	 * 
	 * @param context
	 * @param message_stringResourceId The resource of the message to display
	 * after the default please login message
	 */
	public static void showLoginPrompt( final Context context, final int message_stringResourceId ) {
		final AlertDialog alertDialog = new AlertDialog.Builder( context ).create();
		alertDialog.setIcon( DrawableIds.ic_launcher );
		// The message is the fixed login prompt, a blank line, then the caller's explanation
		// looked up from its resource id.
		alertDialog.setMessage( context.getString( StringResources.please_login_tile ) + "\n\n" + context.getString( message_stringResourceId ));
		alertDialog.setButton( AlertDialog.BUTTON_NEGATIVE, context.getString( StringResources.please_login_cancel ),
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick( DialogInterface dialog, int which ) {
				dialog.dismiss();
			}
		});

		alertDialog.setButton( AlertDialog.BUTTON_POSITIVE, context.getString( StringResources.please_login_ok ),
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick( DialogInterface dialog, int which ) {
				// The prompt is closed first, then the login activity is launched from the same
				// context the dialog was built on.
				dialog.dismiss();
				final Intent loginIntent = new Intent( context, LoginSignUpActivity.class );
				context.startActivity( loginIntent );
			}
		});

		alertDialog.show();
	}

	public static void showMessage( final Context context,
			final String message ) {

		// Shorthand with an empty title and no callback, so OK only closes the dialog.
		DialogHelper.showMessageDialog( context, "", message, null );
	}

	public static void showMessageDialog( final Context context, final String title, final String message, final ConfirmCallback callback ) {

		final AlertDialog alertDialog = new AlertDialog.Builder( context ).create();

		alertDialog.setTitle( title );
		alertDialog.setMessage( message );
		// Not cancelable, so back or an outside tap cannot close it; OK is the only way out, which
		// makes the callback run exactly when OK is tapped.
		alertDialog.setCancelable(false);
		alertDialog.setIcon( DrawableIds.ic_launcher );

		alertDialog.setButton( AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick( DialogInterface dialog, int which ) {
				dialog.dismiss();
				if ( callback != null )
					callback.onConfirm();
			}
		});

		alertDialog.show();
	}
}
