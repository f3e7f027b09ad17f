/*
 * Callback the days picker invokes whenever its dialog closes.
 */
package com.daltetec.lib.ui.dialogs;

public interface DaysDialogListener {
    void onDaysDialogClosed(DaysPickerDialog dialog);
}
