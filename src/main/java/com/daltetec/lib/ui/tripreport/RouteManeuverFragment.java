/*
 * Builds one row of a trip report's turn-by-turn list. newInstance stores only a route type and a
 * position, and onCreateView looks the maneuver up in the ReportHelper singleton: the route report
 * for BasicRoute, the alternative route report for SmartRoute. The row shows a direction or shield
 * icon with up to two short text lines on it, plus the maneuver text, distance and travel time.
 * Icon and content area are tagged with the position for a shared click listener. No view is
 * returned when there is no container or no maneuver is found.
 */
package com.daltetec.lib.ui.tripreport;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetec.lib.Dimens;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.Styles;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.incident.GeoUtils;
import com.daltetec.lib.incident.RouteDisplayUtils;
import com.daltetec.lib.mytraffic.entity.RouteManeuver;
import com.daltetec.lib.mytraffic.entity.RouteManeuver.IconType;
import com.daltetec.lib.mytraffic.entity.RouteReport.RouteType;

public class RouteManeuverFragment extends Fragment {
    private View.OnClickListener clickListener;

    /**
     * Only the route type and index go into the arguments. The list is read afresh when the view
     * is built, so the index must still be valid in that report at that time.
     */
    public static Fragment newInstance(Context ctx, int position, RouteType routeType) {
        Bundle args = new Bundle();
        args.putSerializable("route_type", routeType);
        args.putInt("position", position);
        return Fragment.instantiate(ctx, RouteManeuverFragment.class.getName(), args);
    }

    public final void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null unless a maneuver is found. Callers get no view for a null container, an
        // uninitialized ReportHelper, a missing report or maneuver list, or a route type other
        // than SmartRoute and BasicRoute.
        ViewGroup viewGroup = null;
        if (container != null) {
            Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotmedium.ttf");
            Typeface boldType = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dinotbold.ttf");
            int position = getArguments().getInt("position");
            RouteType routeType = (RouteType) getArguments().getSerializable("route_type");
            RouteManeuver maneuver = null;
            if (routeType == RouteType.SmartRoute && !ReportHelper.isUninitialized() && ReportHelper.getInstance().getAltRouteReport() != null && ReportHelper.getInstance().getAltRouteReport().getManeuvers() != null) {
                maneuver = (RouteManeuver) ReportHelper.getInstance().getAltRouteReport().getManeuvers().get(position);
            } else if (routeType == RouteType.BasicRoute && !ReportHelper.isUninitialized() && ReportHelper.getInstance().getRouteReport() != null && ReportHelper.getInstance().getRouteReport().getManeuvers() != null) {
                maneuver = (RouteManeuver) ReportHelper.getInstance().getRouteReport().getManeuvers().get(position);
            }
            if (maneuver != null) {
                ViewGroup viewGroup2 = (ViewGroup) inflater.inflate(Layouts.tripreport_maneuver_row, container, false);
                RelativeLayout contentWrapper = (RelativeLayout) viewGroup2.findViewById(ViewIds.relativeContentWrapper);
                RelativeLayout sepratorWrapper = (RelativeLayout) viewGroup2.findViewById(ViewIds.relativeSepratorWrapper);
                ImageView directionIcon = (ImageView) viewGroup2.findViewById(ViewIds.imageViewDirectionIcon);
                TextView direction = (TextView) viewGroup2.findViewById(ViewIds.textViewManeuverDirection);
                TextView time = (TextView) viewGroup2.findViewById(ViewIds.textViewManeuverTime);
                TextView distance = (TextView) viewGroup2.findViewById(ViewIds.textViewManeuverDistance);
                TextView exitLine1 = (TextView) viewGroup2.findViewById(ViewIds.textViewManeuverIconText1);
                TextView exitLine2 = (TextView) viewGroup2.findViewById(ViewIds.textViewManeuverIconText2);
                // Localized labels for miles, meters and kilometres are handed to the formatter
                // with the raw distance.
                String mileage = RouteDisplayUtils.formatDistance(maneuver.getDistance(), getString(StringResources.miles), getString(StringResources.unit_meters), getString(StringResources.km));
                // An empty formatted distance hides the label instead of leaving
                // it blank.
                if (mileage.isEmpty()) {
                    distance.setVisibility(View.GONE);
                } else {
                    distance.setText(mileage);
                }
                // Zero or negative minutes hide the time label; otherwise the formatted time is
                // wrapped in brackets.
                int timeInMinutes = GeoUtils.millisToMinutes(maneuver.getCurrentTravelTime());
                if (timeInMinutes > 0) {
                    time.setText("(" + RouteDisplayUtils.formatTravelTime(timeInMinutes, getString(StringResources.unit_min), getString(StringResources.unit_h)) + ")");
                } else {
                    time.setVisibility(View.GONE);
                }
                // Icon choice is a chain in which later checks override earlier ones. A shield
                // type sets the shield icon and its text. Exit replaces that with the exit icon,
                // the exit label and the exit number if there is one. Ramp replaces it with the
                // ramp icon and label. End or Start clear both text lines and all flags. A
                // maneuver with a shield type and icon type Exit therefore shows the exit icon,
                // not the shield.
                boolean isExit = false;
                boolean isShield = false;
                boolean isRamp = false;
                int resource = RouteDisplayUtils.getManeuverIcon(maneuver.getIconType());
                String icon1 = "";
                String icon2 = "";
                if (!maneuver.getShieldType().isEmpty()) {
                    isShield = true;
                    icon2 = maneuver.getShieldText();
                    resource = RouteDisplayUtils.getShieldIcon(maneuver.getShieldType(), icon2);
                }
                if (maneuver.getIconType() == IconType.Exit) {
                    isExit = true;
                    isShield = false;
                    resource = RouteDisplayUtils.getManeuverIcon(maneuver.getIconType());
                    icon2 = "";
                    icon1 = getString(StringResources.maneuver_exit);
                    if (!maneuver.getExitNum().isEmpty()) {
                        icon2 = maneuver.getExitNum();
                    }
                }
                if (maneuver.getIconType() == IconType.Ramp) {
                    isRamp = true;
                    isExit = false;
                    isShield = false;
                    resource = RouteDisplayUtils.getManeuverIcon(maneuver.getIconType());
                    icon2 = "";
                    icon1 = getString(StringResources.maneuver_ramp);
                }
                // End and Start keep whatever icon was picked above, which can be a shield icon,
                // but show no text on it. End also hides the separator, since no step follows it.
                if (maneuver.getIconType() == IconType.End) {
                    sepratorWrapper.setVisibility(View.GONE);
                    isExit = false;
                    isShield = false;
                    isRamp = false;
                    icon1 = "";
                    icon2 = "";
                }
                if (maneuver.getIconType() == IconType.Start) {
                    isExit = false;
                    isShield = false;
                    isRamp = false;
                    icon1 = "";
                    icon2 = "";
                }
                directionIcon.setImageResource(resource);
                // Empty text hides a line entirely. For exits and ramps, line one also gets its
                // own gravity and top and left margins from dimension resources.
                if (icon1.isEmpty()) {
                    exitLine1.setVisibility(View.GONE);
                } else {
                    exitLine1.setText(icon1);
                    exitLine1.setVisibility(View.VISIBLE);
                    if (isExit || isRamp) {
                        exitLine1.setGravity(51);
                        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) exitLine1.getLayoutParams();
                        params1.topMargin = getResources().getDimensionPixelSize(Dimens.maneuver_exit_line1_margin_top);
                        params1.leftMargin = getResources().getDimensionPixelSize(Dimens.maneuver_exit_line1_margin_left);
                        exitLine1.setLayoutParams(params1);
                    }
                }
                if (icon2.isEmpty()) {
                    exitLine2.setVisibility(View.GONE);
                } else {
                    exitLine2.setText(icon2);
                    exitLine2.setVisibility(View.VISIBLE);
                    // For exits, line two is anchored to line one and given its own left margin,
                    // so the exit label and number sit apart on the icon.
                    if (isExit) {
                        exitLine2.setGravity(51);
                        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) exitLine2.getLayoutParams();
                        params2.leftMargin = getResources().getDimensionPixelSize(Dimens.maneuver_exit_line2_margin_left);
                        params2.addRule(3, ViewIds.textViewManeuverIconText1);
                        exitLine2.setLayoutParams(params2);
                    }
                }
                // The shield text's top margin comes from RouteDisplayUtils and depends on the shield type
                // and text.
                if (isShield) {
                    // Reached only for plain shield maneuvers, since the Exit, Ramp, End and Start
                    // checks all clear isShield.
                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) exitLine2.getLayoutParams();
                    params3.topMargin = getResources().getDimensionPixelSize(RouteDisplayUtils.getShieldTextMarginTop(maneuver.getShieldType(), icon2));
                    exitLine2.setLayoutParams(params3);
                }
                // Light shields need dark text
                if (resource == DrawableIds.shield_2 || resource == DrawableIds.shield_4) {
                    exitLine1.setTextAppearance(getActivity(), Styles.tripReportManeuverIconTextDark);
                    exitLine2.setTextAppearance(getActivity(), Styles.tripReportManeuverIconTextDark);
                }
                direction.setTypeface(type);
                maneuver.setText(maneuver.getText());
                // The SPANNABLE buffer type makes the view hold the text as a Spannable, which the
                // styling helper then receives together with the bold typeface.
                direction.setText(maneuver.getText(), TextView.BufferType.SPANNABLE);
                RouteDisplayUtils.applyManeuverTextStyle(direction, boldType, maneuver);
                // Long maneuver text wraps to at most two lines and is cut with an ellipsis at the
                // end.
                direction.setEllipsize(TextUtils.TruncateAt.END);
                direction.setSingleLine(false);
                direction.setMaxLines(2);
                // Position tags on both clickable parts let one listener find the maneuver. The
                // listener must be set before the view is created.
                directionIcon.setTag(Integer.valueOf(position));
                directionIcon.setOnClickListener(this.clickListener);
                contentWrapper.setTag(Integer.valueOf(position));
                contentWrapper.setOnClickListener(this.clickListener);
                time.setTypeface(type);
                distance.setTypeface(boldType);
                exitLine2.setTypeface(boldType);
                exitLine1.setTypeface(boldType);
                viewGroup = viewGroup2;
            }
        }
        return viewGroup;
    }
}
