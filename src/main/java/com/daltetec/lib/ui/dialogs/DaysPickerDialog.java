package com.daltetec.lib.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.daltetec.lib.ArrayResources;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ui.NotificationDetailsActivity;

import java.util.ArrayList;

/**
 * Lets the user pick days from days_array. The host must be a NotificationDetailsActivity that
 * implements DaysDialogListener, or the casts in onCreateDialog throw ClassCastException.
 */
public final class DaysPickerDialog extends android.support.v4.app.DialogFragment {
    public ArrayList<Integer> selectedDays;
    /**
     * Static, so every instance shares it and it holds the activity that most recently built a
     * dialog, until that dialog is detached.
     */
    static DaysDialogListener listener;

    @Override
    public void onDetach() {
        if (listener == getActivity()) {
            listener = null;
        }
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rebuilt on every call and holds indexes into days_array, not day values.
        selectedDays = new ArrayList<>();
        listener = (DaysDialogListener) getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Must have exactly as many entries as days_array, as setMultiChoiceItems requires.
        final boolean[] checkedDays = ((NotificationDetailsActivity) getActivity()).getSelectedDays();

        // Start with the days that are already checked
        int j = 0;
        // j advances with k, so the indexes of checked entries are collected; {false, true, true}
        // gives [1, 2].
        int length = checkedDays.length;
        for (int k = 0; k < length; k++) {

            if (checkedDays[k]) {
                selectedDays.add(j);
            }

            j++;
        }


        builder.setTitle(StringResources.set_alert_days)
                .setMultiChoiceItems(ArrayResources.days_array, checkedDays, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialogInterface, int whichButton, boolean isChecked) {

                        // Unchecking removes by value with Integer.valueOf, because remove(int)
                        // would remove by position instead.
                        if (isChecked) {
                            // If the user checked the item, add it to the selected items
                            selectedDays.add(whichButton);
                        } else if (selectedDays.contains(whichButton)) {
                            // Else, if the item is already in the array, remove it
                            selectedDays.remove(Integer.valueOf(whichButton));
                        }
                    }
                })
                        // Set the action buttons
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    // Done, cancel and back all report the current selection; no path throws away
                    // the changes.
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        // User clicked Done, so return the selection to the activity that opened the dialog

                        listener.onDaysDialogClosed(DaysPickerDialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        listener.onDaysDialogClosed(DaysPickerDialog.this);
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        // Returning false leaves the key to the
                        // dialog's own handling, so back still closes it.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            listener.onDaysDialogClosed(DaysPickerDialog.this);
                        }

                        return false;
                    }
                });
        return builder.create();
    }


}
