/*
 * Shows a dialog asking the user whether a traffic incident is still there, with an icon picked
 * from the incident's type and severity, a bold description and a countdown. setIncident must run
 * before the view is built, since onCreateView reads incident and severity without null checks.
 * The dialog owns a SpiceManager, started in onStart and stopped in onStop, through which
 * IncidentClickListener sends the user's rating. IncidentCountDownTimer updates timerText each
 * second and dismisses the dialog when time runs out. The click path cancels and clears the timer
 * itself, and onDestroyView cancels the timer if it is still set.
 */
package com.daltetec.lib.ui.dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.text.WordUtils;
import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.incident.IncidentHelper;
import com.daltetec.lib.incident.IncidentSeverity;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.services.TNSpiceService;

public final class IncidentConfirmDialog extends android.support.v4.app.DialogFragment {
    /**
     * Created with each fragment instance; requests can only run between onStart, which starts it
     * against the activity, and onStop, which asks it to stop. IncidentClickListener reaches it
     * directly through this package-private field.
     */
    protected SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);

    /**
     * Set only through setIncident; read by onCreateView for the icon and text, and by
     * IncidentClickListener for the rated id.
     */
    IncidentExtended incident;
    CountDownTimer countDownTimer = new IncidentCountDownTimer(this);
    /**
     * Derived once from the incident in setIncident, so it reflects the severity at that call.
     */
    IncidentSeverity severity;
    IncidentDialogListener listener;
    /**
     * Package-private because IncidentCountDownTimer writes the remaining seconds into it on every
     * tick.
     */
    TextView timerText;

    private TextView infoTextView;
    private Button goneButton, stillThereButton;
    private ImageView incidentImage;
    /**
     * One listener serves both answer buttons and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new IncidentClickListener(this);

    /**
     * Must be called before the dialog's view is created; the severity is mapped through
     * IncidentHelper here rather than in onCreateView.
     */
    public void setIncident(IncidentExtended incident) {
        this.incident = incident;
        this.severity = IncidentHelper.getSeverityLevel(incident.getSeverity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layouts.confirm_incident_dialog, container);

        // requestFeature must run before the window gets its content, which DialogFragment sets
        // from the returned view after onCreateView, so this call cannot move later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog leave it open.
        getDialog().setCanceledOnTouchOutside(false);

        incidentImage = (ImageView) view.findViewById(ViewIds.imageIncident);
        goneButton = (Button) view.findViewById(ViewIds.buttonGone);
        stillThereButton = (Button) view.findViewById(ViewIds.buttonStillThere);
        infoTextView = (TextView) view.findViewById(ViewIds.textViewIncidentInfo);
        timerText = (TextView) view.findViewById(ViewIds.textViewDialogTimer);

        if (goneButton != null)
            goneButton.setOnClickListener(clickListener);

        if (stillThereButton != null)
            stillThereButton.setOnClickListener(clickListener);

        // Pick the icon by incident type and severity
        int icon = incident.getType().equalsIgnoreCase("accident")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.accident_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.accident_orange
                : DrawableIds.accident_grey

                : incident.getType().equalsIgnoreCase("work")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.construction_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.construction_orange
                : DrawableIds.construction_grey

                : incident.getType().equalsIgnoreCase("warning")
                ? DrawableIds.ic_hazard_grey

                : incident.getType().equalsIgnoreCase("obstruction")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.generic_incident_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.generic_incident_orange
                : DrawableIds.generic_incident_grey

                : incident.getType().equalsIgnoreCase("cms")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.generic_incident_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.generic_incident_orange
                : DrawableIds.generic_incident_grey

                : incident.getType().equalsIgnoreCase("roadclosure")
                ? DrawableIds.red_closure

                : incident.getType().equalsIgnoreCase("plannedevent")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.event_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.event_orange
                : DrawableIds.event_grey

                : incident.getType().equalsIgnoreCase("injuryaccident")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.generic_incident_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.generic_incident_orange
                : DrawableIds.generic_incident_grey

                : incident.getType().equalsIgnoreCase("disabledvehicle")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.generic_incident_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.generic_incident_orange
                : DrawableIds.generic_incident_grey

                : incident.getType().equalsIgnoreCase("user_reported")
                ? DrawableIds.ic_ugc

                : incident.getType().equalsIgnoreCase("brushfire")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.generic_incident_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.generic_incident_orange
                : DrawableIds.generic_incident_grey

                : incident.getType().equalsIgnoreCase("fire")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.generic_incident_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.generic_incident_orange
                : DrawableIds.generic_incident_grey

                : incident.getType().equalsIgnoreCase("animal")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.generic_incident_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.generic_incident_orange
                : DrawableIds.generic_incident_grey

                : incident.getType().equalsIgnoreCase("weather")
                ? DrawableIds.ic_road

                : incident.getType().equalsIgnoreCase("sigalert")
                ? DrawableIds.ic_police_on_scene_blue

                : incident.getType().equalsIgnoreCase("wind")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.wind_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.wind_orange
                : DrawableIds.wind_grey

                : incident.getType().equalsIgnoreCase("snow")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.snow_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.snow_orange
                : DrawableIds.snow_grey

                : incident.getType().equalsIgnoreCase("flooding")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.flooding_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.flooding_orange
                : DrawableIds.flooding_grey

                : incident.getType().equalsIgnoreCase("fog")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.fog_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.fog_orange
                : DrawableIds.fog_grey

                : incident.getType().equalsIgnoreCase("user reported")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.ic_user_generated_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.ic_user_generated_orange
                : DrawableIds.ic_user_generated_grey

                : incident.getType().equalsIgnoreCase("policeradar")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.radar_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.radar_orange
                : DrawableIds.radar_grey

                : incident.getType().equalsIgnoreCase("icy")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.ice_rain_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.ice_rain_orange
                : DrawableIds.ice_rain_grey

                : incident.getType().equalsIgnoreCase("heavyrain")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.heavy_rain_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.heavy_rain_orange
                : DrawableIds.heavy_rain_grey

                : incident.getType().equalsIgnoreCase("visibility")
                ? severity == IncidentSeverity.MAJOR
                ? DrawableIds.visibility_red
                : severity == IncidentSeverity.MODERATE
                ? DrawableIds.visibility_orange
                : DrawableIds.visibility_grey

                : DrawableIds.ic_incident;

        // The chain above compares the type case-insensitively, and for most types picks the red
        // icon for MAJOR, orange for MODERATE and grey for anything else, including a null
        // severity. For example, "Accident" with MODERATE gives accident_orange; "roadclosure"
        // gives red_closure whatever the severity; an unlisted type such as "debris" falls through
        // to ic_incident. "user_reported" and "user reported" are separate entries with different
        // icons. A null type throws NullPointerException at the first equalsIgnoreCase.
        incidentImage.setImageResource(icon);

        // Each value goes through WordUtils.capitalize and is wrapped in bold tags. " on" depends on the
        // direction being empty, not the highway. An empty location drops " at", but the empty
        // bold tags are still emitted. Direction and location must be non-null for length() to
        // work.
        infoTextView.setText(Html.fromHtml(String.format("Do you see %s%s %s %s%s %s?",
                "<b>" + WordUtils.capitalize(incident.getType()) + "</b>",
                incident.getDirection().length() == 0 ? "" : " on",
                "<b>" + WordUtils.capitalize(incident.getHighway()) + "</b>",
                "<b>" + WordUtils.capitalize(incident.getDirection()) + "</b>",
                incident.getLocationDescription().length() == 0 ? "" : " at",
                "<b>" + WordUtils.capitalize(incident.getLocationDescription()) + "</b>")));

        // With type "accident", highway "i-5", direction "north" and location "main st", the text
        // above reads "Do you see Accident on I-5 North at Main St?" with each value in bold. The
        // timer starts only after timerText is bound, because each tick writes to it; the dialog
        // closes itself 20 seconds from here unless an answer cancels the timer first.
        countDownTimer.start();

        // The font is loaded from the app's assets on each view creation and applied to both
        // buttons and both text views.
        Typeface customFont = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");

        goneButton.setTypeface(customFont);
        stillThereButton.setTypeface(customFont);
        infoTextView.setTypeface(customFont);
        timerText.setTypeface(customFont);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check covers the click path, which has already cancelled the timer and cleared
        // the field; otherwise cancelling here stops ticks from writing to a destroyed view and
        // stops a late dismiss.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the request manager with the host activity; the ReportIncidentRequest sent by the
        // click listener relies on this having happened.
        this.spiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        // Stops only a manager that was started, so a stop without a matching start is skipped.
        if (this.spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }
}
