/*
 * Maps layout names to int values through static final fields of one final class that has no
 * methods. The 23 fields with initializers are compile-time constants, which the compiler copies
 * into the classes that use them. The other 78 are blank finals filled in by the static
 * initializer at the end, so users read those from this class at run time, once it has been
 * initialized. Together the 101 values run from 2130903040 to 2130903140, and each number is used
 * by exactly one field, with the two groups interleaving within that one run.
 */
package com.daltetec.lib;

/**
 * Every member is static, so the public default constructor that Java supplies is never needed for
 * access, and final prevents subclassing.
 */
public final class Layouts {
	/**
	 * The first fifteen constants take 2130903068 to 2130903082. A class compiled against one of
	 * them keeps the number it saw, so changing it here does not reach that class until that class
	 * is rebuilt.
	 */
	public static final int com_facebook_friendpickerfragment = 2130903068;
	public static final int com_facebook_login_activity_layout = 2130903069;
	public static final int com_facebook_picker_activity_circle_row = 2130903070;
	public static final int com_facebook_picker_checkbox = 2130903071;
	public static final int com_facebook_picker_image = 2130903072;
	public static final int com_facebook_picker_list_row = 2130903073;
	public static final int com_facebook_picker_list_section_header = 2130903074;
	public static final int com_facebook_picker_search_box = 2130903075;
	public static final int com_facebook_picker_title_bar = 2130903076;
	public static final int com_facebook_picker_title_bar_stub = 2130903077;
	public static final int com_facebook_placepickerfragment = 2130903078;
	public static final int com_facebook_placepickerfragment_list_row = 2130903079;
	public static final int com_facebook_search_bar_layout = 2130903080;
	public static final int com_facebook_tooltip_bubble = 2130903081;
	public static final int com_facebook_usersettingsfragment = 2130903082;
	/**
	 * preference_list_fragment holds 2130903112, a number the static block skips.
	 */
	public static final int preference_list_fragment = 2130903112;
	/**
	 * slidingmenumain holds 2130903123, which lies between two values that the static block
	 * assigns.
	 */
	public static final int slidingmenumain = 2130903123;
	/**
	 * The six ugc_ constants take 2130903132 through 2130903137 in order.
	 */
	public static final int ugc_actions = 2130903132;
	public static final int ugc_direction = 2130903133;
	public static final int ugc_impact = 2130903134;
	public static final int ugc_police = 2130903135;
	public static final int ugc_spot = 2130903136;
	public static final int ugc_weather = 2130903137;

	/**
	 * Assigned in the static initializer below, so these are not
	 * compile-time constants.
	 */
	public static final int activity_createtrip;
	public static final int activity_createtrip_flyout;
	public static final int activity_directions;
	public static final int activity_directions_map;
	public static final int activity_fullmap;
	public static final int activity_hear_aboutus;
	public static final int activity_incident_detail;
	public static final int activity_main;
	public static final int activity_notification_details;
	public static final int activity_playlist;
	public static final int activity_report_incident_detail_flyout;
	public static final int activity_report_incident_police_flyout;
	public static final int activity_report_incident_weather_flyout;
	public static final int activity_reportincident_flyout;
	public static final int activity_trip_report;
	public static final int activity_twn_interstitial_flyout;
	public static final int activity_videoplayer;
	public static final int activity_web_view;
	public static final int activity_welcome_login_signup;
	public static final int add_incident_comment_dialog;
	public static final int add_location_activity;
	public static final int adjust_route_pin_dialog;
	public static final int adjust_trip_activity;
	public static final int audio_recording_dialog;
	/**
	 * Because these fields are not constant expressions, none of them can be used as a switch case
	 * label or as an annotation value; code has to compare against them with ordinary conditions
	 * instead.
	 */
	public static final int camera_fragment;
	public static final int camera_image_column;
	public static final int city_weather_column;
	public static final int city_weather_row_map;
	public static final int confirm_incident_dialog;
	public static final int directions_list_fragment;
	public static final int directions_list_maneuver_row;
	public static final int directions_map_maneuver_header_row;
	public static final int empty_layout;
	public static final int flyout_header;
	public static final int flyout_layout;
	public static final int forgot_password_activity;
	public static final int fragment_home;
	public static final int fragment_tripreport_route;
	public static final int hear_aboutus_row;
	public static final int incident_detail_with_comments_fragment;
	public static final int incidents_around_me;
	public static final int incidents_around_me_row;
	public static final int incidents_comment_row;
	public static final int incidents_details_general_row;
	public static final int information_fragment;
	public static final int menu_frame;
	public static final int myaccount_logout;
	public static final int mycameras_fragment;
	public static final int mycameras_row;
	public static final int mylocations_currentlocation_row;
	public static final int mylocations_fragment;
	public static final int mylocations_row;
	public static final int mytrips_fragment_layout;
	public static final int mytrips_row;
	public static final int no_info_window;
	public static final int notifications_fragment;
	public static final int notifications_row;
	public static final int reportincident_row;
	public static final int route_tab_column;
	public static final int row_video;
	public static final int shutdown_dialog;
	public static final int signin;
	public static final int signinsignupview1;
	public static final int signup;
	public static final int simple_list_item1;
	public static final int sliding_menu_list;
	public static final int slidingmenu_row;
	public static final int splash;
	public static final int splash_btt;
	public static final int sponsor_splash;
	public static final int thankyou_dialog;
	public static final int tn_spinner_dropdown_item;
	public static final int tripreport_incident_row;
	public static final int tripreport_maneuver_row;
	public static final int tripreport_video_column;
	public static final int upgrade_dialog;
	public static final int videosin_ua_fragment;
	/**
	 * This is the last blank final. The compiler requires each of these to be assigned exactly
	 * once in the static initializer, so adding or removing a field here needs the matching change
	 * in that block.
	 */
	public static final int window_custom_header;

	static {
		// Assignments follow name order, and the values rise with it. None reads another field, so
		// reordering these lines changes nothing.
		activity_createtrip = 2130903040;
		activity_createtrip_flyout = 2130903041;
		activity_directions = 2130903042;
		activity_directions_map = 2130903043;
		activity_fullmap = 2130903044;
		activity_hear_aboutus = 2130903045;
		activity_incident_detail = 2130903046;
		activity_main = 2130903047;
		activity_notification_details = 2130903048;
		activity_playlist = 2130903049;
		activity_report_incident_detail_flyout = 2130903050;
		activity_report_incident_police_flyout = 2130903051;
		activity_report_incident_weather_flyout = 2130903052;
		activity_reportincident_flyout = 2130903053;
		activity_trip_report = 2130903054;
		activity_twn_interstitial_flyout = 2130903055;
		activity_videoplayer = 2130903056;
		activity_web_view = 2130903057;
		activity_welcome_login_signup = 2130903058;
		add_incident_comment_dialog = 2130903059;
		add_location_activity = 2130903060;
		adjust_route_pin_dialog = 2130903061;
		adjust_trip_activity = 2130903062;
		audio_recording_dialog = 2130903063;
		camera_fragment = 2130903064;
		camera_image_column = 2130903065;
		city_weather_column = 2130903066;
		city_weather_row_map = 2130903067;
		// The jump from city_weather_row_map at 2130903067 to 2130903083 here leaves room for the
		// fifteen constants from 2130903068 to 2130903082 above.
		confirm_incident_dialog = 2130903083;
		directions_list_fragment = 2130903084;
		directions_list_maneuver_row = 2130903085;
		directions_map_maneuver_header_row = 2130903086;
		empty_layout = 2130903087;
		flyout_header = 2130903088;
		flyout_layout = 2130903089;
		forgot_password_activity = 2130903090;
		fragment_home = 2130903091;
		fragment_tripreport_route = 2130903092;
		hear_aboutus_row = 2130903093;
		incident_detail_with_comments_fragment = 2130903094;
		incidents_around_me = 2130903095;
		incidents_around_me_row = 2130903096;
		incidents_comment_row = 2130903097;
		incidents_details_general_row = 2130903098;
		information_fragment = 2130903099;
		menu_frame = 2130903100;
		myaccount_logout = 2130903101;
		mycameras_fragment = 2130903102;
		mycameras_row = 2130903103;
		mylocations_currentlocation_row = 2130903104;
		mylocations_fragment = 2130903105;
		mylocations_row = 2130903106;
		mytrips_fragment_layout = 2130903107;
		mytrips_row = 2130903108;
		no_info_window = 2130903109;
		notifications_fragment = 2130903110;
		notifications_row = 2130903111;
		// reportincident_row takes 2130903113 because preference_list_fragment already holds
		// 2130903112.
		reportincident_row = 2130903113;
		route_tab_column = 2130903114;
		row_video = 2130903115;
		shutdown_dialog = 2130903116;
		signin = 2130903117;
		signinsignupview1 = 2130903118;
		signup = 2130903119;
		simple_list_item1 = 2130903120;
		sliding_menu_list = 2130903121;
		slidingmenu_row = 2130903122;
		// splash takes 2130903124 because slidingmenumain already holds 2130903123.
		splash = 2130903124;
		splash_btt = 2130903125;
		sponsor_splash = 2130903126;
		thankyou_dialog = 2130903127;
		tn_spinner_dropdown_item = 2130903128;
		tripreport_incident_row = 2130903129;
		tripreport_maneuver_row = 2130903130;
		tripreport_video_column = 2130903131;
		// Numbering resumes at 2130903138 after the ugc_ constants end at 2130903137, and it stops
		// at 2130903140, the highest value in the class.
		upgrade_dialog = 2130903138;
		videosin_ua_fragment = 2130903139;
		window_custom_header = 2130903140;
	}
}
