/*
 * Button listener whose only action is closing the dialog that was clicked.
 */
package com.daltetec.lib.ui.dialogs;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick( final DialogInterface dialog, final int which ) {
		dialog.dismiss();
	}
}
