/*
 * Copies each colour resource id from R.color into a field of the same name. The fields are set
 * once, when the class is first initialized. Each holds a resource id, not an ARGB colour value.
 */
package com.daltetec.lib;

/**
 * Holds one int per named colour resource, taken from R (res/values/colors.xml).
 */
public final class ColorResources {
	public static final int activity_background_color = R.color.activity_background_color;
	public static final int currentLocation = R.color.currentLocation;
	public static final int fullmap_routetab_active = R.color.fullmap_routetab_active;
	public static final int route_polyline_deselected = R.color.route_polyline_deselected;
	public static final int route_polyline_selected = R.color.route_polyline_selected;
	public static final int severity_high = R.color.severity_high;
	public static final int severity_low = R.color.severity_low;
	public static final int severity_moderate = R.color.severity_moderate;
	public static final int sliding_menu_default = R.color.sliding_menu_default;
	public static final int sliding_menu_loading = R.color.sliding_menu_loading;
	public static final int standard_text_color = R.color.standard_text_color;
	/**
	 * The traffic colours are ids like the rest, so turning one into an actual colour still needs
	 * a Context, for example through Resources.getColor.
	 */
	public static final int traffic_green = R.color.traffic_green;
	public static final int traffic_orange = R.color.traffic_orange;
	public static final int traffic_red = R.color.traffic_red;
	public static final int translucent_black = R.color.translucent_black;
}
