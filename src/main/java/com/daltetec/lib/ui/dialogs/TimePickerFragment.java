/*
 * Time picker dialog whose initial time, title and target view come from setTime or, after
 * recreation, from the saved state. When the user confirms, the chosen time is written as text
 * into that view of NotificationDetailsActivity.
 */
package com.daltetec.lib.ui.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TextView;
import android.widget.TimePicker;

import com.daltetec.lib.ui.NotificationDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    protected Calendar calendar;
    private Dialog dialog;
    protected String timeText;
    protected int titleResId;
    protected int viewId;

    /**
     * Splits minutes since midnight into hour and minute on today's date, so 510 gives 8:30. It
     * must run before the dialog is first created, because onCreateDialog reads the calendar.
     */
    public final void setTime(int viewId, int timeInMinutes, int titleResId) {
        this.viewId = viewId;
        Integer totalMinutes = timeInMinutes;
        int minutes = totalMinutes.intValue() % 60;
        int hour = totalMinutes.intValue() / 60;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minutes);
        this.calendar = cal;
        this.titleResId = titleResId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.calendar != null) {
            outState.putLong("calendar", this.calendar.getTimeInMillis());
        }
        outState.putInt("viewId", this.viewId);
        outState.putInt("titleResId", this.titleResId);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores only when no calendar was set, meaning a fresh instance recreated by the
        // system, and only if a time was saved.
        if (this.calendar == null && savedInstanceState != null && savedInstanceState.containsKey("calendar")) {
            this.calendar = Calendar.getInstance();
            this.calendar.setTimeInMillis(savedInstanceState.getLong("calendar"));
            this.viewId = savedInstanceState.getInt("viewId");
            this.titleResId = savedInstanceState.getInt("titleResId");
        }
        this.dialog = new TimePickerDialog(getActivity(), this, this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
        this.dialog.setTitle(this.titleResId);
        return this.dialog;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        // Always 12-hour with AM/PM and the time-zone name, such as 08:30 PM followed by the zone;
        // the date part is today's and is not used.
        this.timeText = new SimpleDateFormat("hh:mm a z", Locale.getDefault()).format(cal.getTime());
        // With any other host activity no view is updated, and the formatted text is only kept in
        // timeText.
        if (getActivity() instanceof NotificationDetailsActivity) {
            NotificationDetailsActivity act = (NotificationDetailsActivity) getActivity();
            ((TextView) act.findViewById(this.viewId)).setText(this.timeText);
            act.updateNextDayVisibility();
        }
    }
}
