/*
 * Adapts a ConfirmCallback to a dialog button: a click always closes the dialog, then runs the
 * callback when one was given.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

	private final ConfirmCallback callback;

	public ConfirmClickListener( final ConfirmCallback callback ) {
		this.callback = callback;
	}

	@Override
	public void onClick( final DialogInterface dialog, final int which ) {
		dialog.dismiss();
		if ( callback != null ) {
			callback.onConfirm();
		}
	}
}
