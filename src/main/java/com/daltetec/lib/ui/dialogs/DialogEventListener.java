/*
 * Callback contract notified when a DialogFragment is shown and when it is dismissed.
 */
package com.daltetec.lib.ui.dialogs;

public interface DialogEventListener {
	
	  void onDialogShown(android.support.v4.app.DialogFragment dialog);
	  void onDialogDismissed(android.support.v4.app.DialogFragment dialog);

}
