package com.daltetec.lib.incident;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

/**
 * The Class ProgressDialogs.
 */
public final class ProgressDialogs {
	 /**
 	 * Creates the progress dialog.
 	 * 
 	 * @param context
 	 *            the context
	 * @param title
	 *            the title
 	 * @param message
 	 *            the message
 	 */
 	@SuppressLint("InlinedApi")
 	public static ProgressDialog createProgressDialog(final Context context,
 			final CharSequence title, final CharSequence message) {
 
 		ProgressDialog dialog = null;
 		// Check for Holo Theme
 		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
 			dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
 		} else {
 			dialog = new ProgressDialog(context);
 		}
 
 		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
 		dialog.setTitle(title);
 		dialog.setMessage(message);
 		dialog.setCancelable(false);
 		dialog.show();
 		return dialog;
 	}

 	/**
	 * Dismiss dialog.
	 * 
	 * @param progressDialog
	 *            the progress dialog
	 */
	public final static void dismissDialog(final ProgressDialog progressDialog) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
