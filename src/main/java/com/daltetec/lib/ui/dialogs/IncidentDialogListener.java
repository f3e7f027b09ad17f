/*
 * Listener type with no methods; the dialogs only null-check it.
 */
package com.daltetec.lib.ui.dialogs;

public interface IncidentDialogListener {
}
