package com.daltetec.lib.ui.dialogs;

/**
 * Both callbacks receive the dialog instance, on show and on dismiss.
 */
public interface DialogEventListener {
	
	  void onDialogShown(android.support.v4.app.c_2 dialog);
	  void onDialogDismissed(android.support.v4.app.c_2 dialog);

}
