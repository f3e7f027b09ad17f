package com.daltetec.lib.ui.dialogs;

/**
 * Simple message dialog callback
 */
public interface ConfirmCallback {

	/**
	 * Called after the confirming button has dismissed the dialog.
	 */
	public void onConfirm();
}
