package com.daltetec.lib.incident;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import com.daltetec.lib.ColorResources;
import com.daltetec.lib.Dimens;
import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.LinkGeomDTO;
import com.daltetec.lib.mytraffic.entity.RouteManeuver;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.User;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What the trip screens show for a route report: traffic colours, delay stamps, car icons,
 * distances and travel times, maneuver and shield icons, and the route line for the map.
 *
 * Traffic colours follow the route's ttColor (and a link's color): 1 is green, 2 orange and 3
 * red; any other value counts as green. Distances are in metres, travel times in minutes.
 */
public final class RouteDisplayUtils {

	private static final double METERS_PER_MILE = 1609.344D;

	/** Index 3 of {@link #getRouteStatus(RouteReport)} is this when the route is closed. */
	private static final int CLOSED = 1;

	/**
	 * Four values for the route: [0] the car drawable of a trip row, [1] the traffic colour
	 * resource, [2] the bar drawable under the trip row, [3] 1 when an incident on the route is a
	 * road closure, else 0. A closed route uses the red car, colour and bar.
	 */
	public static int[] getRouteStatus(final RouteReport route) {
		final boolean closed = isClosed(route);
		final int level = closed ? 3 : trafficLevel(route.getTTColor());
		final int[] status = new int[4];
		switch (level) {
		case 3:
			status[0] = DrawableIds.red_car;
			status[2] = DrawableIds.red_bar;
			break;
		case 2:
			status[0] = DrawableIds.orange_car;
			status[2] = DrawableIds.orange_bar;
			break;
		default:
			status[0] = DrawableIds.green_car;
			status[2] = DrawableIds.green_bar;
			break;
		}
		status[1] = trafficColorOfLevel(level);
		status[3] = closed ? CLOSED : 0;
		return status;
	}

	/**
	 * The incident that most affects the route: a road closure before any other incident, then the
	 * lowest severity number (lower is more severe). Incidents without a severity are skipped.
	 * Null for a null or empty list or when no incident has a severity.
	 */
	public static IncidentExtended getMostSevereIncident(final List<IncidentExtended> incidents) {
		IncidentExtended mostSevere = null;
		if (incidents == null) {
			return null;
		}
		for (final IncidentExtended incident : incidents) {
			if (incident == null || incident.getSeverity() == null) {
				continue;
			}
			if (mostSevere == null) {
				mostSevere = incident;
				continue;
			}
			final boolean closure = isRoadClosure(incident);
			final boolean bestIsClosure = isRoadClosure(mostSevere);
			if ((closure && !bestIsClosure)
					|| (closure == bestIsClosure && incident.getSeverity() < mostSevere.getSeverity())) {
				mostSevere = incident;
			}
		}
		return mostSevere;
	}

	/**
	 * Gives trafficReport the link geometry of geometryLinks and returns it. Links keep the order
	 * of geometryLinks; each takes the colour of the traffic link with the same id, or keeps its
	 * own when the traffic report has no such link. geometryLinks itself is not changed.
	 */
	public static RouteReport mergeGeometry(final List<LinkGeomDTO> geometryLinks, final RouteReport trafficReport) {
		final Map<Integer, Integer> trafficColors = new HashMap<Integer, Integer>();
		if (trafficReport.getLinks() != null) {
			for (final LinkGeomDTO trafficLink : trafficReport.getLinks()) {
				trafficColors.put(trafficLink.getId(), trafficLink.getColor());
			}
		}

		final ArrayList<LinkGeomDTO> merged = new ArrayList<LinkGeomDTO>();
		if (geometryLinks != null) {
			for (final LinkGeomDTO geometryLink : geometryLinks) {
				final LinkGeomDTO link = new LinkGeomDTO();
				link.setId(geometryLink.getId());
				link.setDir(geometryLink.getDir());
				link.setGeometry(geometryLink.getGeometry());
				link.setColor(trafficColors.containsKey(geometryLink.getId())
						? trafficColors.get(geometryLink.getId()) : geometryLink.getColor());
				merged.add(link);
			}
		}
		trafficReport.setLinks(merged);
		return trafficReport;
	}

	/**
	 * The delay stamp behind the delay text: the all-clear stamp when the route has no delay,
	 * otherwise red for red traffic and orange for the rest, in the incident variant when the
	 * route has incidents and the time variant when it has none.
	 */
	public static int getDelayBackground(final RouteReport route) {
		final int delay = getDelayMinutes(GeoUtils.millisToMinutes(valueOf(route.getIdealTravelTime())),
				GeoUtils.millisToMinutes(valueOf(route.getCurrentTravelTime())));
		if (delay <= 0) {
			return DrawableIds.all_clear_notext;
		}
		final boolean red = trafficLevel(route.getTTColor()) == 3;
		if (route.getIncidents() != null && !route.getIncidents().isEmpty()) {
			return red ? DrawableIds.red_delay_incident_stamp : DrawableIds.orange_delay_incident_stamp;
		}
		return red ? DrawableIds.red_delay_time_stamp : DrawableIds.orange_delay_time_stamp;
	}

	/**
	 * Minutes the current travel time exceeds the ideal one; 0 when it does not.
	 */
	public static int getDelayMinutes(final int idealMinutes, final int currentMinutes) {
		return Math.max(0, currentMinutes - idealMinutes);
	}

	/**
	 * Colour resource for a ttColor or link colour value.
	 */
	public static int getTrafficColorRes(final Integer ttColor) {
		return trafficColorOfLevel(trafficLevel(ttColor));
	}

	/**
	 * The car drawable of the trip report card: the closure car for a closed route, otherwise the
	 * car in the route's traffic colour.
	 */
	public static int getCarIconResource(final RouteReport route) {
		if (isClosed(route)) {
			return DrawableIds.solo_car_red_closure;
		}
		switch (trafficLevel(route.getTTColor())) {
		case 3:
			return DrawableIds.solo_car_red;
		case 2:
			return DrawableIds.solo_car_orange;
		default:
			return DrawableIds.solo_car_green;
		}
	}

	/**
	 * Formats a distance in metres as "value unit", one space between, e.g. "12.4 mi",
	 * "3.2 km" or "450 m" (metric distances under 1 km in metres). Miles are used for a signed-in
	 * user whose unit is imperial and, when no one is signed in, where the temperature is shown in
	 * Fahrenheit too (see CountryCodeChecker). Returns "" for a missing or non-positive distance.
	 */
	public static String formatDistance(final Double distanceMeters, final String milesUnit, final String metersUnit, final String kmUnit) {
		if (distanceMeters == null || distanceMeters.isNaN() || distanceMeters <= 0) {
			return "";
		}
		if (usesImperialUnits()) {
			return String.format(Locale.getDefault(), "%.1f %s", distanceMeters / METERS_PER_MILE, milesUnit);
		}
		if (distanceMeters < 1000D) {
			return String.format(Locale.getDefault(), "%d %s", Math.round(distanceMeters), metersUnit);
		}
		return String.format(Locale.getDefault(), "%.1f %s", distanceMeters / 1000D, kmUnit);
	}

	/**
	 * Formats minutes as "1 h 20 min", "2 h" or "20 min" with the given unit texts; less than an
	 * hour (0 included) is given in minutes only.
	 */
	public static String formatTravelTime(final int minutes, final String minUnit, final String hourUnit) {
		final int hours = minutes / 60;
		final int mins = minutes % 60;
		if (hours > 0 && mins > 0) {
			return hours + " " + hourUnit + " " + mins + " " + minUnit;
		}
		if (hours > 0) {
			return hours + " " + hourUnit;
		}
		return mins + " " + minUnit;
	}

	/**
	 * The icon of a maneuver: points A and B for start and end, the exit sign for exits and ramps,
	 * and the straight arrow for every other maneuver.
	 */
	public static int getManeuverIcon(final RouteManeuver.IconType iconType) {
		if (iconType == null) {
			return DrawableIds.straight;
		}
		switch (iconType) {
		case Start:
			return DrawableIds.ic_route_point_a;
		case End:
			return DrawableIds.ic_route_point_b;
		case Exit:
		case Ramp:
			return DrawableIds.exit_ramp_right;
		default:
			return DrawableIds.straight;
		}
	}

	/**
	 * The road shield for a shield type "1" to "4"; type 3 has a narrow shield for texts up to two
	 * characters and a wide one for longer texts. Other types get shield 1.
	 */
	public static int getShieldIcon(final String shieldType, final String shieldText) {
		switch (shieldKind(shieldType, shieldText)) {
		case 2:
			return DrawableIds.shield_2;
		case 31:
			return DrawableIds.shield_3_1;
		case 32:
			return DrawableIds.shield_3_2;
		case 4:
			return DrawableIds.shield_4;
		default:
			return DrawableIds.shield_1;
		}
	}

	/**
	 * The dimension resource for the top margin of the text on the shield that
	 * {@link #getShieldIcon(String, String)} picks.
	 */
	public static int getShieldTextMarginTop(final String shieldType, final String shieldText) {
		switch (shieldKind(shieldType, shieldText)) {
		case 2:
			return Dimens.maneuver_shield_2_margin_top;
		case 31:
			return Dimens.maneuver_shield_3_1_margin_top;
		case 32:
			return Dimens.maneuver_shield_3_2_margin_top;
		case 4:
			return Dimens.maneuver_shield_4_margin_top;
		default:
			return Dimens.maneuver_shield_1_margin_top;
		}
	}

	/**
	 * Sets boldTypeface on every place where the maneuver's road names and highway appear in the
	 * text of view, which must have been set with BufferType.SPANNABLE.
	 */
	public static void applyManeuverTextStyle(final TextView view, final Typeface boldTypeface, final RouteManeuver maneuver) {
		if (!(view.getText() instanceof Spannable)) {
			return;
		}
		final Spannable text = (Spannable) view.getText();
		final String plain = text.toString();
		final List<String> names = new ArrayList<String>();
		if (maneuver.getRoadNames() != null) {
			names.addAll(maneuver.getRoadNames());
		}
		names.add(maneuver.getHighway());
		for (final String name : names) {
			if (name == null || name.trim().isEmpty()) {
				continue;
			}
			int start = plain.indexOf(name);
			while (start >= 0) {
				text.setSpan(new TypefaceSpan(boldTypeface), start, start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = plain.indexOf(name, start + name.length());
			}
		}
	}

	/**
	 * All points of the links' geometry in order, as map positions.
	 */
	public static List<LatLng> getRoutePoints(final List<LinkGeomDTO> links) {
		final List<LatLng> points = new ArrayList<LatLng>();
		if (links != null) {
			for (final LinkGeomDTO link : links) {
				if (link.getGeometry() == null) {
					continue;
				}
				for (final com.daltetec.lib.mytraffic.entity.LatLng point : link.getGeometry()) {
					points.add(new LatLng(point.getLatitude(), point.getLongitude()));
				}
			}
		}
		return points;
	}

	/**
	 * One polyline through all points of the links; colour and width are left to the caller.
	 */
	public static PolylineOptions toPolylineOptions(final List<LinkGeomDTO> links) {
		final PolylineOptions options = new PolylineOptions();
		for (final LatLng point : getRoutePoints(links)) {
			options.add(point);
		}
		return options;
	}

	private static boolean isClosed(final RouteReport route) {
		if (route.getIncidents() != null) {
			for (final IncidentExtended incident : route.getIncidents()) {
				if (incident != null && isRoadClosure(incident)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isRoadClosure(final IncidentExtended incident) {
		return "roadclosure".equalsIgnoreCase(incident.getType());
	}

	private static int trafficLevel(final Integer ttColor) {
		if (ttColor != null && (ttColor == 2 || ttColor == 3)) {
			return ttColor;
		}
		return 1;
	}

	private static int trafficColorOfLevel(final int level) {
		switch (level) {
		case 3:
			return ColorResources.traffic_red;
		case 2:
			return ColorResources.traffic_orange;
		default:
			return ColorResources.traffic_green;
		}
	}

	private static int valueOf(final Integer value) {
		return value == null ? 0 : value;
	}

	/** 1, 2, 4, or 31 / 32 for the narrow / wide shield 3. */
	private static int shieldKind(final String shieldType, final String shieldText) {
		final String type = shieldType == null ? "" : shieldType.trim();
		if (type.equals("2")) {
			return 2;
		} else if (type.equals("3")) {
			return (shieldText != null && shieldText.trim().length() > 2) ? 32 : 31;
		} else if (type.equals("4")) {
			return 4;
		}
		return 1;
	}

	private static boolean usesImperialUnits() {
		if (UserSession.getInstance().isLoggedIn()) {
			return User.Units.imperial.name().equals(UserSession.getInstance().getAuthToken().getUser().getUnit());
		}
		return CountryCodeChecker.isCountryCodeEmpty();
	}

	/** Draws its text with the given typeface. */
	private static final class TypefaceSpan extends MetricAffectingSpan {
		private final Typeface typeface;

		TypefaceSpan(final Typeface typeface) {
			this.typeface = typeface;
		}

		@Override
		public void updateDrawState(final TextPaint paint) {
			paint.setTypeface(typeface);
		}

		@Override
		public void updateMeasureState(final TextPaint paint) {
			paint.setTypeface(typeface);
		}
	}
}
