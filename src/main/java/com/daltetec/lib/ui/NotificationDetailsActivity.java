/*
 * Lets the user create or edit a traffic alert for one route. onCreate reads an optional Alert, a
 * trip name and a route index from the intent extras. It fills the switches, the delay spinner,
 * the day list and the time range, and loads the same values into the alertDraft builder. Stored
 * alerts keep their days as a seven-bit mask and their times as GMT minutes of the day. Loading
 * converts these to local time and saving converts them back, rotating the day flags when the
 * conversion crosses midnight. Save sends an AlertRatingRequest for a new alert or an
 * AlertActionRequest for an existing one through spiceManager, which onStart starts and onStop
 * stops.
 */
package com.daltetec.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltetec.lib.ArrayResources;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdUnits;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.AppVersion;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.Alert;
import com.daltetec.lib.requests.AlertActionRequest;
import com.daltetec.lib.requests.AlertRatingRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.dialogs.DaysDialogListener;
import com.daltetec.lib.ui.dialogs.DaysPickerDialog;
import com.daltetec.lib.ui.dialogs.TimePickerFragment;
import com.daltetec.lib.ui.flyout.HeaderActivity;
import com.daltetec.lib.ui.pager.TypefaceArrayAdapter;
import com.daltetec.lib.widgets.Switch;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Back navigation compares the edited draft with the loaded alert and asks before discarding. The
 * time and day pickers report back through this activity's public methods and the
 * DaysDialogListener callback.
 */
public class NotificationDetailsActivity extends HeaderActivity implements
        DaysDialogListener {
    /**
     * Runs the save requests against TNSpiceService. It must be started in onStart before the save
     * button's execute calls can be served, and onStop stops it again.
     */
    protected com.octo.android.robospice.SpiceManager spiceManager = new com.octo.android.robospice.SpiceManager(
            TNSpiceService.class);

    /**
     * The alert being edited, or null when a new alert is being created. onCreate rewrites its
     * days and times in place from GMT to local values, so the equality checks on back navigation
     * compare local values with local values.
     */
    protected Alert alert;
    /**
     * Shown at the top of the screen. It falls back to the app name string when the extra is
     * missing or empty.
     */
    protected String tripName;
    /**
     * Route position read from ROUTE_EXTRA and passed unchanged to both save requests.
     */
    protected int selectedIndex;
    /**
     * Working copy of the alert. onCreate loads alertId from the days mask, priority and typeCode
     * from the start and end minutes, subtypeCode from the speed threshold and distance from the
     * incident threshold. It loads active from the email switch and visible from the push switch.
     */
    protected AlertBuilder alertDraft;
    private RelativeLayout daysCard;
    private TextView setDaysLabel;
    private TextView daysText;
    private TextView setTimeLabel;
    private TextView fromLabel;
    private TextView toLabel;
    TextView nextDayText;
    TextView startTimeText;
    TextView endTimeText;
    private TextView delayLabel;
    private TextView orLabel;
    private TextView incidentsLabel;
    private TextView incidentAlertsLabel;
    private Switch incidentsSwitch;
    private Switch allDaySwitch;
    private TextView allDayLabel;
    private TextView sendAlertOnLabel;
    private Switch emailSwitch;
    private Switch notificationsSwitch;
    private TextView emailLabel;
    private TextView notificationsLabel;
    private TextView noteForNotifications;
    /**
     * Seven day flags, indexed like the d_array resource. bitsToDays and onDaysDialogClosed
     * replace this array, and updateDraftFromViews packs it into alertDraft.alertId. Both branches
     * of onCreate call showDays, so it is non-null before any save.
     */
    private boolean[] selectedDays;
    private TextView tripNameText;
    private Spinner delaySpinner;

    private FrameLayout adContainer;
    private AdBannerView adView;

    /**
     * Sets bit i when values[i] is true. The loop walks from the last index to the first, shifting
     * left each time, so index 0 ends up in bit 0. For example, flags at indexes 0 and 2 give 0
     * then 1, 2 and finally 5.
     */
    private static int packDays(boolean[] values) {
        int output = 0;
        for (int i = values.length - 1; i >= 0; --i) {
            output <<= 1;
            output += (values[i] ? 1 : 0);
        }
        return output;
    }

    /**
     * Inverse of packDays for the low seven bits; higher bits are ignored. The returned array is
     * also stored in selectedDays, so a caller that rotates the result in place also rotates
     * selectedDays.
     */
    private boolean[] bitsToDays(int bits) {
        boolean[] days = new boolean[7];
        for (int i = 0; i < 7; i++) {
            // Math.pow yields 1, 2, 4 … 64 for i = 0 … 6.
            int bit = (int) Math.pow(2, i);
            days[i] = (bit & bits) != 0;
        }
        selectedDays = days;
        return days;
    }

    /**
     * Lists the names of the set days in index order, joined by ", ". A mask of 5 shows the first
     * and third d_array entries, and a mask of 0 shows the "never" string. As a side effect it
     * refreshes selectedDays through bitsToDays.
     */
    private void showDays(int days) {
        boolean[] alarmDays = bitsToDays(days);
        String daysofweek = "";
        String[] day_of_week = getResources().getStringArray(
                ArrayResources.d_array);
        for (int i = 0; i < 7; i++) {
            if (alarmDays[i]) {
                if (daysofweek == "") {
                    daysofweek = day_of_week[i];
                } else {
                    daysofweek = daysofweek + ", " + day_of_week[i];
                }
            }
        }
        if (daysofweek != "") {
            daysText.setText(daysofweek);
        } else {
            daysText.setText(StringResources.never);
        }

        daysText.invalidate();
    }

    /**
     * Moves every flag one index down, and index 0 wraps to the last slot: {a,b,c,d,e,f,g} becomes
     * {b,c,d,e,f,g,a}. The outer loop runs exactly once.
     */
    private static void rotateDaysLeft(boolean rotated[]) {
        for (int i = 0; i <= 0; i++) {
            boolean first = rotated[0];
            int j;
            for (j = 0; j < rotated.length - 1; j++)
                rotated[j] = rotated[j + 1];
            rotated[j] = first;
        }
    }

    /**
     * Moves every flag one index up, and the last index wraps to 0: {a,b,c,d,e,f,g} becomes
     * {g,a,b,c,d,e,f}. This is the inverse of rotateDaysLeft.
     */
    private static void rotateDaysRight(boolean rotated[]) {
        for (int i = 0; i <= 0; i++) {
            boolean last = rotated[rotated.length - 1];
            int j;
            for (j = rotated.length - 1; j > 0; j--)
                rotated[j] = rotated[j - 1];
            rotated[j] = last;
        }
    }

    /**
     * Writes both minute values as 12-hour local times with an AM/PM marker and a zone name into
     * the start and end texts. parseTimeToMinutes later reads these same texts back.
     */
    private void showTimeRange(Integer from, Integer to) {
        Calendar startTime = minutesToCalendar(from);
        String female_time_format = "hh:mm a z";
        SimpleDateFormat female_df = new SimpleDateFormat(female_time_format,
                Locale.getDefault());
        female_df.setTimeZone(startTime.getTimeZone());
        // Only the hour, minute, marker and zone appear. The date part, which is today, is not
        // shown.
        String fromStr = female_df.format(startTime.getTime());
        startTimeText.setText(fromStr);

        Calendar endTime = minutesToCalendar(to);
        String toStr = female_df.format(endTime.getTime());
        endTimeText.setText(toStr);
    }

    /**
     * Returns today in the default time zone with the hour and minute set from a minutes-of-day
     * value; seconds and milliseconds keep the current values. For example, 90 gives 01:30. A null
     * argument fails on unboxing.
     */
    private static Calendar minutesToCalendar(Integer minutes) {
        int min = minutes % 60;
        int hour = minutes / 60;
        Calendar result = Calendar.getInstance();
        result.set(Calendar.HOUR_OF_DAY, hour);
        result.set(Calendar.MINUTE, min);
        return result;
    }

    /**
     * Same as minutesToCalendar, but the fields are set on today's date in GMT, so the result is
     * that wall-clock time in GMT.
     */
    private static Calendar minutesToGmtCalendar(Integer minutes) {
        int min = minutes % 60;
        int hour = minutes / 60;
        Calendar result = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        result.set(Calendar.HOUR_OF_DAY, hour);
        result.set(Calendar.MINUTE, min);
        return result;
    }

    /**
     * Re-expresses the same instant in GMT, so the hour, minute and day-of-week fields change. For
     * example, 22:00 local in a zone five hours behind GMT reads as 03:00 on the next day.
     */
    private static Calendar copyGmtCalendar(Calendar source){
        Date datetime = source.getTime();
        Calendar result = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        result.setTime(datetime);
        return result;
    }

    /**
     * Re-expresses the same instant in the default time zone, the counterpart of copyGmtCalendar.
     */
    private static Calendar copyCalendar(Calendar source) {
        Date datetime = source.getTime();
        Calendar result = Calendar.getInstance();
        result.setTime(datetime);
        return result;
    }

    /**
     * Converts hour and minute to minutes since midnight, in the range 0 to 1439. For example,
     * 13:45 gives 825. The calendar's time zone decides which hour is read.
     */
    private static Integer calendarToMinutes(Calendar c) {
        int minutes = ((c.get(Calendar.HOUR_OF_DAY)) * 60)
                + c.get(Calendar.MINUTE);
        return minutes;
    }

    /**
     * Confirmation before leaving with unsaved edits. The dialog cannot be cancelled, so one of
     * the two buttons must be pressed.
     */
    final void showDiscardDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(StringResources.discard_changes_warning);
        adb.setCancelable(false);
        // The button labelled "no" only closes the dialog and keeps the user on the screen.
        adb.setPositiveButton(getString(StringResources.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // eat the click
                        return;
                    }
                });
        // The button labelled "yes" closes the activity without sending anything.
        adb.setNegativeButton(getString(StringResources.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // terminate this activity without saving
                        finish();
                    }
                });
        adb.show();
    }

    /**
     * Copies the current screen state into alertDraft. Back navigation and save both call it
     * first, so the draft always reflects the visible values in local time.
     */
    public final void updateDraftFromViews() {
        alertDraft.priority = parseTimeToMinutes((String) startTimeText
                .getText());
        alertDraft.typeCode = parseTimeToMinutes((String) endTimeText.getText());
        // The "no alert" entry stores -1. Any other entry has " min", "Exceeding" and spaces
        // stripped before parsing, so an entry such as "Exceeding 15 min" becomes 15. An entry
        // that still holds non-digits throws NumberFormatException.
        if (!((String) delaySpinner.getSelectedItem()).equals(getResources().getString(com.daltetec.lib.StringResources.noalert))){
            alertDraft.subtypeCode = Integer.parseInt(((String)delaySpinner.getSelectedItem()).replace(" min", "").replace("Exceeding", "").replace(" ", ""));
        }else{
            alertDraft.subtypeCode = -1;
        }
        // selectedDays holds whatever showDays or the day picker last set.
        alertDraft.alertId = packDays(selectedDays);
        if (incidentsSwitch.isChecked()) {
            // 13 is the incident threshold that onCreate treats as the switch being on.
            alertDraft.distance = 13;
        } else {
            alertDraft.distance = 0;
        }
        alertDraft.active = emailSwitch.isChecked();
        // The email switch drives active and the push switch drives visible; notify is always
        // cleared.
        alertDraft.notify = false;
        alertDraft.visible = notificationsSwitch.isChecked();
    }

    /**
     * Reads a time string from the start or end text back into minutes since midnight.
     */
    private static int parseTimeToMinutes(String x) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df;
        String[] markers = new DateFormatSymbols(Locale.getDefault()).getAmPmStrings();
        // Uses the 12-hour pattern when the text has an English or locale AM/PM marker, otherwise
        // 24-hour. DateFormat.parse reads only the leading part of the text, so the trailing zone
        // name from showTimeRange is ignored. For example, "01:30 PM" gives 810.
        if (x.contains("AM") || x.contains("PM") || x.contains(markers[0]) || x.contains(markers[1])) {
            df = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        } else {
            df = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
        // If parsing fails, c still holds the current time, so the current local minutes of the
        // day are returned instead.
        try {
            c.setTime(df.parse(x));
        } catch (Exception e) {
            TNLog.info("Unable to convert time");
        }
        return calendarToMinutes(c);
    }

    /**
     * Returns the live array, not a copy, so changes by the caller also change what the next save
     * packs.
     */
    public final boolean[] getSelectedDays() {
        return selectedDays;
    }

    /**
     * Refreshes the draft times from the texts and shows the "next day" note only when start is
     * after end. For example, 22:00 (1320) to 06:00 (360) is a range that wraps past midnight.
     */
    public final void updateNextDayVisibility() {
        alertDraft.priority = parseTimeToMinutes((String) startTimeText.getText());
        alertDraft.typeCode = parseTimeToMinutes((String) endTimeText.getText());
        if (alertDraft.priority.intValue() == alertDraft.typeCode.intValue()
                || alertDraft.priority.intValue() < alertDraft.typeCode.intValue()) {
            nextDayText.setVisibility(View.GONE);
        } else {
            nextDayText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The picker fields let each show method refuse to open a picker while any of the three is
     * visible.
     */
    private DaysPickerDialog dayPicker = null;
    private TimePickerFragment startTimePicker = null;
    private TimePickerFragment endTimePicker = null;

    /**
     * Leaves directly only when an existing alert equals the draft rebuilt with that alert's id
     * and enable flag. A new alert (alert == null) always gets the discard dialog, even if nothing
     * was touched.
     */
    @Override
    public void onBackPressed() {
        updateDraftFromViews();
        if (alert != null
            && alert.equals(alertDraft.buildWithId(alert.getId(), alert.getEnable().booleanValue()))) {
            // the user made no changes, terminate this activity
            super.onBackPressed();
        } else {
            // alert the user to discard or cancel
            this.showDiscardDialog();
        }
    }

    /**
     * Setup order matters. The extras are read before the layout, the views are looked up before
     * the listeners are attached and the fonts applied, and the views are filled before alertDraft
     * is loaded. The push options are then shown or hidden, and the ad banner is created last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Startup initialisation runs here and again in onStart.
        StartupManager.getInstance().initialize(this, true);
        // get the optional input parameter
        if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable(NotificationsFragment.ALERT_EXTRA) != null) {
            this.alert = (Alert)getIntent().getExtras().getSerializable(NotificationsFragment.ALERT_EXTRA);
        } else {
            this.alert = null;
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().getString(NotificationsFragment.NAME_EXTRA) != null && !getIntent().getExtras().getString(NotificationsFragment.NAME_EXTRA).isEmpty()) {
        	this.tripName = getIntent().getExtras().getString(NotificationsFragment.NAME_EXTRA);
        }else{
        	this.tripName = getResources().getString(StringResources.app_name);
        }
        
        // Unlike the checks above, this line needs the extras bundle to exist. A missing
        // ROUTE_EXTRA key reads as 0.
        this.selectedIndex = getIntent().getExtras().getInt(NotificationsFragment.ROUTE_EXTRA);

        setContentView(Layouts.activity_notification_details);

        // configure the header
        this.setTitleResource(StringResources.notification_settings);

        hideRefreshButton();
        hideRightImageButton();
        // Header back button; same comparison as onBackPressed, but it closes with finish().
        OnClickListener back = new OnClickListener() {
            public void onClick(View v) {
                updateDraftFromViews();
                if (alert != null
                    && alert.equals(alertDraft.buildWithId(alert.getId(), alert.getEnable().booleanValue()))) {
                    // the user made no changes, terminate this activity
                    NotificationDetailsActivity.this.finish();
                } else {
                    // alert the user to discard or cancel
                    showDiscardDialog();
                }

            }
        };
        showBackButton(back);

        // Save handler. It refreshes the draft, validates a built copy and converts the local
        // times and days to GMT. It then logs an analytics event and sends a create or update
        // request.
        OnClickListener save = new OnClickListener() {
            public void onClick(View v) {
                // do save
                updateDraftFromViews();
                // result is only used for validation; the alert actually sent is built again after
                // the GMT conversion.
                Alert result;
                if (alert == null) {
                    result = alertDraft.build();
                } else {
                    result = alertDraft.buildWithId(alert.getId(), alert.getEnable().booleanValue());
                }
                boolean validationResult = true;
                String validationMessage = "";
                // The checks collect every problem found, each followed by a blank line, so one
                // dialog can list several problems.
                if (result.getDays() == 0) {
                    validationMessage = getString(StringResources.select_atleast_one_day) + "\n\n";
                }
                // An alert needs either incidents (threshold not 0) or a delay (threshold not -1).
                if (result.getIncidentThreshold() == 0 && result.getSpeedThreshold() == -1) {
                    validationMessage += getString(StringResources.select_an_incident_or_delay_alert)
                        + "\n\n";
                }
                // Equal start and end times are rejected. This covers the new-alert default, where
                // both times are 00:00.
                if (result.getStartTime() == result.getEndTime()) {
                    validationMessage += getString(StringResources.select_from_and_to_time_that_are_not_same)
                        + "\n\n";
                }
                // validationMessage stays "" only when no check appended text.
                if (validationMessage != "") {
                    validationResult = false;
                }
                if (validationResult) {
                    // Both times are rebuilt on today's local date and then re-read in GMT, so
                    // their hour, minute and day-of-week become GMT values.
                    Calendar from = minutesToCalendar(alertDraft.priority);
                    Calendar fromInGmt = copyGmtCalendar(from);
                    Calendar to = minutesToCalendar(alertDraft.typeCode);
                    Calendar toInGmt = copyGmtCalendar(to);
                    // Adding 7 keeps the difference non-negative. A result of 1 means the start
                    // falls on the next day in GMT and 6 means the previous day. For example,
                    // local Saturday (7) to GMT Sunday (1) gives (1 - 7 + 7) % 7 = 1.
                    int gmtDayShift = (fromInGmt.get(Calendar.DAY_OF_WEEK) - from.get(Calendar.DAY_OF_WEEK) + 7) % 7;
                    // Only the start time decides the shift, and the same rotation is applied to
                    // every selected day.
                    if( gmtDayShift == 1 || gmtDayShift == 6){
                    	// We need to rotate the days back
                    	boolean[] alarmDays = bitsToDays(alertDraft.alertId);
                    	TNLog.info("Days Before Shifting:" + Arrays.toString(alarmDays));
                    	// The GMT day is later, so each flag moves one index up. For example,
                    	// 22:00 local on index 2 becomes 03:00 GMT on index 3, and index 6 wraps
                    	// to 0.
                    	if (gmtDayShift == 1) {
                    		rotateDaysRight(alarmDays);
                    	} else {
                    		rotateDaysLeft(alarmDays);
                    	}
                    	TNLog.info("Days After Shifting:" + Arrays.toString(alarmDays));
                    	// bitsToDays stored the same array in selectedDays, so selectedDays now
                    	// also holds the rotated GMT days.
                    	alertDraft.alertId = packDays(alarmDays);
                    }
                    // From here on the draft holds GMT minutes, and the requests below send these
                    // values.
                    alertDraft.priority = calendarToMinutes(fromInGmt);
                    alertDraft.typeCode = calendarToMinutes(toInGmt);
                    
                    
                    // The label depends on push (visible) and on which conditions are set:
                    // incidents (distance 13), delay (subtypeCode at least 0), or both. With
                    // neither, no event is sent.
                    if(alertDraft.visible == true){
                    	if(alertDraft.distance == 13 && alertDraft.subtypeCode.intValue() >= 0){
                        	AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.ALERT_SETTINGS_CATEGORY, AnalyticsEvents.ALERT_SAVED_ACTION, AnalyticsEvents.PUSH_INCIDENT_AND_DELAY_LABEL);
                    	}else if(alertDraft.distance == 13){
                        	AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.ALERT_SETTINGS_CATEGORY, AnalyticsEvents.ALERT_SAVED_ACTION, AnalyticsEvents.PUSH_INCIDENT_LABEL);
                    	}else if(alertDraft.subtypeCode.intValue() >= 0){
                        	AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.ALERT_SETTINGS_CATEGORY, AnalyticsEvents.ALERT_SAVED_ACTION, AnalyticsEvents.PUSH_DELAY_LABEL);
                    	}
                    }else{
                    	if(alertDraft.distance == 13 && alertDraft.subtypeCode.intValue() >= 0){
                        	AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.ALERT_SETTINGS_CATEGORY, AnalyticsEvents.ALERT_SAVED_ACTION, AnalyticsEvents.INCIDENT_AND_DELAY_LABEL);
                    	}else if(alertDraft.distance == 13){
                        	AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.ALERT_SETTINGS_CATEGORY, AnalyticsEvents.ALERT_SAVED_ACTION, AnalyticsEvents.INCIDENT_LABEL);
                    	}else if(alertDraft.subtypeCode.intValue() >= 0){
                        	AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.ALERT_SETTINGS_CATEGORY, AnalyticsEvents.ALERT_SAVED_ACTION, AnalyticsEvents.DELAY_LABEL);
                    	}
                    }
                    // create a new alert, else update the existing one
                    if (alert == null) {
                        // The loading indicator is shown and the save button disabled before the
                        // request is queued. The result arrives in DeleteAlertCallback, which
                        // receives this activity.
                        showLoading();
						disableRightButton();
						// A new alert is built without an id and sent with the route index as an
						// AlertRatingRequest.
						Alert newAlert = alertDraft.build();
						AlertRatingRequest request = new AlertRatingRequest(newAlert, selectedIndex);
						spiceManager.execute(request, new DeleteAlertCallback(NotificationDetailsActivity.this));
                    } else {
                    	showLoading();
						disableRightButton();
						// The update keeps the existing id but always sends the enable flag as
						// true, unlike the comparisons on back navigation, which use the alert's
						// own flag.
						Alert updateAlert = alertDraft.buildWithId(alert.getId(), true);
						AlertActionRequest request = new AlertActionRequest(updateAlert, selectedIndex);
						spiceManager.execute(request, new DeleteAlertCallback(NotificationDetailsActivity.this));
                    }
                } else {
                    // Shows the collected validation messages; nothing is converted or sent in
                    // this branch.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        NotificationDetailsActivity.this);
                    // set title
                    alertDialogBuilder
                        .setTitle(StringResources.double_check_your_settings);
                    // set dialog message
                    alertDialogBuilder.setMessage(validationMessage).setCancelable(false)
                        .setNegativeButton(StringResources.okay,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // if this button is clicked, just close
                                    // the dialog box and do nothing
                                    dialog.cancel();
                                    // Re-enables the save button once the user acknowledges the
                                    // problems.
                                    enableRightButton();
                                }
                            });
                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // show it
                    alertDialog.show();
                }
            }
        };
        showRightButton(StringResources.save, save);

        // Every id below must exist in activity_notification_details, or the later calls on these
        // fields fail.
        tripNameText = (TextView) findViewById(ViewIds.textViewTripName);
        sendAlertOnLabel = (TextView) findViewById(ViewIds.textViewSendAlertOnLabel);
        notificationsLabel = (TextView) findViewById(ViewIds.textViewLabelNotifications);
        notificationsSwitch = (Switch) findViewById(ViewIds.switchNotifications);
        emailLabel = (TextView) findViewById(ViewIds.textViewLabelEmail);
        emailSwitch = (Switch) findViewById(ViewIds.switchEmail);
        noteForNotifications = (TextView) findViewById(ViewIds.textViewNoteForNotifications);
        incidentsLabel = (TextView) findViewById(ViewIds.textViewForIncidentsLabel);
        incidentAlertsLabel = (TextView) findViewById(ViewIds.textViewLabelIncidentAlerts);
        incidentsSwitch = (Switch) findViewById(ViewIds.switchIncidents);

        daysCard = (RelativeLayout) findViewById(ViewIds.relativeLayoutDaysCard);
        setDaysLabel = (TextView) findViewById(ViewIds.textViewSetDaysLabel);
        daysText = (TextView) findViewById(ViewIds.textViewAlertDays);
        setTimeLabel = (TextView) findViewById(ViewIds.textViewSetTimeLabel);
        fromLabel = (TextView) findViewById(ViewIds.textViewFromLabel);
        toLabel = (TextView) findViewById(ViewIds.textViewToLabel);
        startTimeText = (TextView) findViewById(ViewIds.textViewStartTime);
        endTimeText = (TextView) findViewById(ViewIds.textViewEndTime);
        nextDayText = (TextView) findViewById(ViewIds.textViewNextDay);
        orLabel = (TextView) findViewById(ViewIds.textViewOR);
        allDayLabel = (TextView) findViewById(ViewIds.textViewAllDayLabel);
        allDaySwitch = (Switch) findViewById(ViewIds.switchAllDay);
        delayLabel = (TextView) findViewById(ViewIds.textViewForDelayLabel);
        delaySpinner = (Spinner) findViewById(ViewIds.spinnerDelay);
        adContainer = (FrameLayout) findViewById(ViewIds.adViewWarpper);

        // Tapping either time text opens its picker; a disabled text (All Day on) does not react
        // to taps.
        startTimeText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	showStartTimePicker();
            }
        });
        endTimeText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showEndTimePicker();
            }
        });

        allDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking All Day sets the range to 00:00 through 23:59 (0 to 1439), shows it and
                // locks the time texts. Unchecking only unlocks them and keeps the shown times.
                if(isChecked){
                    // cover the whole day
                    alertDraft.priority = 0;
                    alertDraft.typeCode = 1439;
                    showTimeRange(alertDraft.priority, alertDraft.typeCode);
                    startTimeText.setEnabled(false);
                    endTimeText.setEnabled(false);
                    nextDayText.setVisibility(View.GONE);
                } else {
                    startTimeText.setEnabled(true);
                    endTimeText.setEnabled(true);
                }
            }
        });

        daysCard.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showDayPicker();
            }

        });

        // Spinner positions 0 to 4 must match the speed thresholds mapped below: -1 (no alert),
        // 10, 15, 30 and 60.
        String[] delaysArray = getResources().getStringArray(
                ArrayResources.delays_array);
        TypefaceArrayAdapter delayArrayAdapter = new TypefaceArrayAdapter(this,
                Layouts.tn_spinner_dropdown_item, delaysArray,
                NotificationDetailsActivity.this.regularFont);
        delayArrayAdapter
                .setDropDownViewResource(Layouts.tn_spinner_dropdown_item);
        delaySpinner.setAdapter(delayArrayAdapter);
        tripNameText.setText(tripName);
        /* update the contents */
        // here we apply preselected or defined fonts
        tripNameText.setTypeface(this.boldFont);
        sendAlertOnLabel.setTypeface(this.mediumFont);
        notificationsLabel.setTypeface(this.regularFont);
        notificationsSwitch.setTypeface(this.regularFont);
        emailLabel.setTypeface(this.regularFont);
        emailSwitch.setTypeface(this.regularFont);
        noteForNotifications.setTypeface(this.italicFont);
        incidentsLabel.setTypeface(this.mediumFont);
        incidentAlertsLabel.setTypeface(this.regularFont);
        incidentsSwitch.setTypeface(this.regularFont);
        setDaysLabel.setTypeface(this.mediumFont);
        daysText.setTypeface(this.regularFont);
        setTimeLabel.setTypeface(this.mediumFont);
        fromLabel.setTypeface(this.regularFont);
        toLabel.setTypeface(this.regularFont);
        startTimeText.setTypeface(this.mediumFont);
        endTimeText.setTypeface(this.mediumFont);
        nextDayText.setTypeface(this.italicFont);
        delayLabel.setTypeface(this.mediumFont);
        allDayLabel.setTypeface(this.regularFont);
        allDaySwitch.setTypeface(this.regularFont);
        orLabel.setTypeface(this.boldFont);

        // A fresh draft is filled by one of the two branches below before any listener can read
        // it.
        alertDraft = new AlertBuilder();
        if (alert != null) {
            TNLog.info("setup properties");
            if(alert != null){
                // stored times are in GMT; convert them to local time
                Calendar fromOriginalTime = minutesToGmtCalendar(Integer.valueOf(alert.getStartTime()));
                Calendar from = copyCalendar(fromOriginalTime);
                Calendar to = copyCalendar(minutesToGmtCalendar(Integer.valueOf(alert.getEndTime())));
                // fromOriginalTime is in GMT and from is the same instant in local time. A result
                // of 1 means the local day is one earlier, and 6 means one later.
                int localDayShift = (fromOriginalTime.get(Calendar.DAY_OF_WEEK) - from.get(Calendar.DAY_OF_WEEK) + 7) % 7;
                // This is the inverse of the save conversion. For example, a stored 03:00 GMT in a
                // zone five hours behind is 22:00 local on the previous day, so the flags rotate
                // left.
                if( localDayShift == 1 || localDayShift == 6 ){
                    boolean[] alarmDays = bitsToDays(alert.getDays());
                    TNLog.info("Days Before Shifting:" + Arrays.toString(alarmDays));
                    if (localDayShift == 1) {
                        rotateDaysLeft(alarmDays);
                    } else {
                        rotateDaysRight(alarmDays);
                    }
                    TNLog.info("Days After Shifting:" + Arrays.toString(alarmDays));
                    // The alert itself now holds local days; showDays below reads that value and
                    // refreshes selectedDays.
                    alert.setDays(packDays(alarmDays));
                }
                // The stored start and end are replaced with local minutes, so back navigation
                // compares them with the local draft.
                alert.setStartTime(calendarToMinutes(from));
                alert.setEndTime(calendarToMinutes(to));
            }
            showDays(alert.getDays());
            showTimeRange(Integer.valueOf(alert.getStartTime()),
                Integer.valueOf(alert.getEndTime()));
            // A null or 0 threshold turns the switch off. Only exactly 13 turns it on, and other
            // values leave the switch as it was.
            if (alert.getIncidentThreshold() != null
                && alert.getIncidentThreshold() != 0) {
                if (alert.getIncidentThreshold() == 13) {
                    incidentsSwitch.setChecked(true);
                }
            } else {
                incidentsSwitch.setChecked(false);
            }
            // A null threshold selects "no alert"; passing false to setSelection means the
            // selection is not animated.
            if (alert.getSpeedThreshold() == null) {
                delaySpinner.setSelection(0, false);
            } else {
                // An unlisted threshold leaves the spinner at its current selection.
                switch (alert.getSpeedThreshold()) {
                    case -1:
                        delaySpinner.setSelection(0, false);
                        break;
                    case 10:
                        delaySpinner.setSelection(1, false);
                        break;
                    case 15:
                        delaySpinner.setSelection(2, false);
                        break;
                    case 30:
                        delaySpinner.setSelection(3, false);
                        break;
                    case 60:
                        delaySpinner.setSelection(4, false);
                        break;
                    default:
                        // do nothing
                        break;
                }
            }
            // A null email or push flag is treated as off.
            if (alert.getIsEmail() != null) {
                emailSwitch.setChecked(alert.getIsEmail());
            } else {
                emailSwitch.setChecked(false);
            }
            if (alert.getIsPush() != null) {
                notificationsSwitch.setChecked(alert.getIsPush());
            } else {
                notificationsSwitch.setChecked(false);
            }
            
            // The draft is loaded after the conversion, so it starts in local time like the views.
            alertDraft.alertId = alert.getDays();
            alertDraft.priority = alert.getStartTime();
            alertDraft.typeCode = alert.getEndTime();
            alertDraft.subtypeCode = alert.getSpeedThreshold();
            alertDraft.distance = alert.getIncidentThreshold();
            alertDraft.active = emailSwitch.isChecked();
            alertDraft.visible = notificationsSwitch.isChecked();
            // notify is always cleared here, as in updateDraftFromViews.
            alertDraft.notify = false;
            // The alert is changed before any equality check, so the phone flag does not count as
            // a user edit.
            alert.setIsPhone(false);
            // Same rule as updateNextDayVisibility: the note shows only when start is later than
            // end.
            if (alertDraft.priority.intValue() == alertDraft.typeCode.intValue()
                || alertDraft.priority.intValue() < alertDraft.typeCode.intValue()) {
                nextDayText.setVisibility(View.GONE);
            } else {
                nextDayText.setVisibility(View.VISIBLE);
            }
            // a range covering the whole day means All Day is checked
            if(alertDraft.priority == 0 && alertDraft.typeCode == 1439){
                allDaySwitch.setChecked(true);
                startTimeText.setEnabled(false);
                endTimeText.setEnabled(false);
            } else {
                allDaySwitch.setChecked(false);
                startTimeText.setEnabled(true);
                endTimeText.setEnabled(true);
            }
            // Check if version supports push
            if (UserSession.getInstance().getGcmRegistrationId().isEmpty()
                || UserSession.getInstance().getGcmAppVersionCode() != AppVersion
                    .getVersionCode(getApplicationContext())) {
                // Push options are hidden when there is no registration id or when the registered
                // version code differs from the running app's version code.
                notificationsSwitch.setVisibility(View.GONE);
                notificationsLabel.setVisibility(View.GONE);
                noteForNotifications.setVisibility(View.GONE);
            } else {
                // Show message
                notificationsSwitch.setVisibility(View.VISIBLE);
                notificationsLabel.setVisibility(View.VISIBLE);
                noteForNotifications.setVisibility(View.VISIBLE);
            }
        } else {
            // New alert: no days ("never"), 00:00 to 00:00, no incidents, no delay and both
            // channels off. Saving unchanged fails validation for all three checks.
            TNLog.info("setup default properties");
            showDays(0);
            showTimeRange(Integer.valueOf(0), Integer.valueOf(0));
            incidentsSwitch.setChecked(false);

            delaySpinner.setSelection(0, false);
            emailSwitch.setChecked(false);
            notificationsSwitch.setChecked(false);
            alertDraft.alertId = 0;
            alertDraft.priority = 0;
            alertDraft.typeCode = 0;
            alertDraft.subtypeCode = -1;
            alertDraft.distance = 0;
            alertDraft.active = false;
            alertDraft.notify = false;
            alertDraft.visible = false;
            // Check if version supports push
            if (UserSession.getInstance().getGcmRegistrationId().isEmpty()
                || UserSession.getInstance().getGcmAppVersionCode() != AppVersion
                    .getVersionCode(getApplicationContext())) {
                notificationsSwitch.setVisibility(View.GONE);
                notificationsLabel.setVisibility(View.GONE);
                noteForNotifications.setVisibility(View.GONE);
            } else {
                // show message
                notificationsSwitch.setVisibility(View.VISIBLE);
                notificationsLabel.setVisibility(View.VISIBLE);
                noteForNotifications.setVisibility(View.VISIBLE);
            }
        }
        
        // Updates analytics variables in classes.
    	AnalyticsTracker.configureTracker(NotificationDetailsActivity.this);
    	
        // On a fresh instance adView is still null; any earlier banner is destroyed before the
        // container is cleared.
        if (adView != null) {
            adView.destroy();
        }
        adContainer.removeAllViews();
        adView = new AdBannerView(this, AdUnits.adUnitPath(AdUnits.myAlerts));
        adView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        // Without a helper or a known location, the banner is set up with null.
        if (LocationHelper.getInstance() != null
            && LocationHelper.getInstance().getBestLastKnownLocation() != null) {
            adView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
        } else {
            adView.setupAd(null);
        }
        adContainer.addView(adView);
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /** Called when returning to the activity */
    @Override
    protected void onResume() {
        // The banner is resumed and the screen-view analytics event sent each time the activity
        // returns to the foreground.
        super.onResume();
        if (adView != null) {
	        adView.resume();
	    }
        AnalyticsTracker.initTracker(NotificationDetailsActivity.this);
    	AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.NOTIFICATION_DETAILS_CATEGORY, AnalyticsEvents.NOTIFICATION_DETAILS_ACTION, AnalyticsEvents.NOTIFICATION_DETAILS_LABEL);	
    }

    /** Called when leaving the activity */
    @Override
    protected void onPause() {
        // The banner is paused before the platform pause, and tracking is reset afterwards.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        AnalyticsTracker.resetTracking();
    }

    @Override
    protected void onStart() {
    	super.onStart();
    	// Initialises startup again before starting spiceManager for this activity, so requests
    	// can run while the activity is started.
    	StartupManager.getInstance().initialize(this, true);
    	spiceManager.start(this);
    }
    
    @Override
    public void onStop() {
        // This is paired with the call in onStart and runs only when isStarted() reports true.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }
    
    @Override
    public void onDaysDialogClosed(DaysPickerDialog daysPickerDialog) {
        // The dialog's list is sorted in place. The flags do not depend on order, and the text
        // below is built in index order anyway. Duplicate indexes are harmless, but an index
        // outside 0 to 6 throws.
        ArrayList<Integer> selectedDaysIn = daysPickerDialog.selectedDays;
        Collections.sort(selectedDaysIn);
        boolean[] alarmDays = new boolean[7];
        for (int i = 0; i < selectedDaysIn.size(); i++) {
            alarmDays[selectedDaysIn.get(i)] = true;
        }
        String daysofweek = "";
        String[] day_of_week = getResources().getStringArray(
                ArrayResources.d_array);
        for (int i = 0; i < 7; i++) {
            if (alarmDays[i]) {
                if (daysofweek == "") {
                    daysofweek = day_of_week[i];
                } else {
                    daysofweek = daysofweek + ", " + day_of_week[i];
                }
            }
        }
        if (daysofweek != "") {
            daysText.setText(daysofweek);
        } else {
            daysText.setText(StringResources.never);
        }
        // Only selectedDays changes here; alertDraft.alertId picks it up at the next
        // updateDraftFromViews.
        selectedDays = alarmDays;
        daysText.invalidate();
    }

    public final void showStartTimePicker() {
        try {
            // Opens a new picker only if no day, start or end picker is visible. Any exception
            // while showing is only logged.
            if ((dayPicker == null || !dayPicker.isVisible()) && (startTimePicker == null || !startTimePicker.isVisible()) && (endTimePicker == null || !endTimePicker.isVisible())) {
                startTimePicker = new TimePickerFragment();
                // The picker gets the start text's view id, the draft's start minutes and its
                // title. The draft value is the one from the last update, not a fresh parse of the
                // text.
                startTimePicker.setTime(ViewIds.textViewStartTime, alertDraft.priority,StringResources.set_alert_start_time);
                startTimePicker.show(NotificationDetailsActivity.this.getSupportFragmentManager(), "timePickerStart");
            }
        } catch (Exception ex) {
            TNLog.info("PlayStore NPE");
        }
    }
    
    public final void showEndTimePicker() {
        try {
            if ((dayPicker == null || !dayPicker.isVisible()) && (startTimePicker == null || !startTimePicker.isVisible()) && (endTimePicker == null || !endTimePicker.isVisible())) {
                endTimePicker = new TimePickerFragment();
                // Same as the start picker, but seeded with the draft's end minutes and the end
                // title.
                endTimePicker.setTime(ViewIds.textViewEndTime, alertDraft.typeCode,StringResources.set_alert_end_time);
                endTimePicker.show(NotificationDetailsActivity.this.getSupportFragmentManager(), "timePickerEnd");
            }
        } catch (Exception ex) {
            TNLog.info("PlayStore NPE");
        }
    }
    
    public final void showDayPicker() {
        try {
            // Unlike the time pickers, no current value is passed to the day picker here. Its
            // choice comes back through onDaysDialogClosed.
            if ((dayPicker == null || !dayPicker.isVisible()) && (startTimePicker == null || !startTimePicker.isVisible()) && (endTimePicker == null || !endTimePicker.isVisible())) {
                dayPicker = new DaysPickerDialog();
                dayPicker.show(NotificationDetailsActivity.this.getSupportFragmentManager(), "dayPicker");
            }
        } catch (Exception ex) {
            TNLog.info("PlayStore NPE");
        }
    }
}
