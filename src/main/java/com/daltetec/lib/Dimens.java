/*
 * Holds named int values as static final fields of one final class that has no methods. Most
 * fields get their value where they are declared, which makes them compile-time constants that the
 * compiler copies into every class reading them. The rest are blank finals set once in the static
 * initializer at the end, so other classes read those from this class at run time, and the first
 * such read loads and initializes it. The 68 values cover 2131427328 through 2131427395, and each
 * number belongs to exactly one field.
 */
package com.daltetec.lib;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Nothing needs an
 * instance, because every member is static, and final only blocks subclassing.
 */
public final class Dimens {
	/**
	 * The first fourteen fields use 2131427328 to 2131427341 between them, though their
	 * declaration order does not follow the numbers. A class that reads a declared constant keeps
	 * its own copy of the number, so a new value here reaches that class only when it is
	 * recompiled too.
	 */
	public static final int com_facebook_loginview_compound_drawable_padding = 2131427336;
	public static final int com_facebook_loginview_padding_left = 2131427332;
	public static final int com_facebook_loginview_padding_right = 2131427333;
	public static final int com_facebook_loginview_padding_top = 2131427334;
	public static final int com_facebook_loginview_padding_bottom = 2131427335;
	public static final int com_facebook_loginview_text_size = 2131427337;
	public static final int com_facebook_picker_divider_width = 2131427329;
	public static final int com_facebook_picker_place_image_size = 2131427328;
	public static final int com_facebook_profilepictureview_preset_size_large = 2131427340;
	public static final int com_facebook_profilepictureview_preset_size_normal = 2131427339;
	public static final int com_facebook_profilepictureview_preset_size_small = 2131427338;
	public static final int com_facebook_tooltip_horizontal_padding = 2131427341;
	public static final int com_facebook_usersettingsfragment_profile_picture_height = 2131427331;
	public static final int com_facebook_usersettingsfragment_profile_picture_width = 2131427330;
	
	
	/**
	 * Assigned in the static initializer below, so these are not
	 * compile-time constants.
	 */
	public static final int shutdown_dialog_width;
	public static final int shutdown_dialog_height;
	public static final int upgrade_dialog_width;
	public static final int upgrade_dialog_height;

	public static final int walkthrough_vp_width = 2131427379;
	public static final int walkthrough_vp_height = 2131427380;
	public static final int route_tab_leftright_margins = 2131427362;
	/**
	 * actionbar_height gets 2131427361 in the static block, right after slidingmenu_shadow_width
	 * at 2131427360. The blank finals' numbers are therefore mixed in among the constants' numbers
	 * rather than kept in a separate range.
	 */
	public static final int actionbar_height;
	public static final int tripreport_video_row_padding_right;
	public static final int tripreport_incident_row_padding_right;
	public static final int tripreport_maneuver_row_padding_right;
	public static final int tripreport_dynamic_cards_minheight;
	
	/**
	 * None of these blank finals can be a switch case label or an annotation value, because both
	 * need constant expressions.
	 */
	public static final int maneuver_shield_1_margin_top;
	public static final int maneuver_shield_2_margin_top;
	public static final int maneuver_shield_3_1_margin_top;
	public static final int maneuver_shield_3_2_margin_top;
	public static final int maneuver_shield_4_margin_top;
	public static final int maneuver_exit_line1_margin_top;
	public static final int maneuver_exit_line2_margin_left;
	public static final int maneuver_exit_line1_margin_left;
	
	public static final int slidingmenu_offset;
	public static final int slidingmenu_shadow_width;
	
	/**
	 * These fields continue on from walkthrough_vp_height at 2131427380 and run up to
	 * ugc_impact_font_size at 2131427393. The static block then takes 2131427394 and 2131427395
	 * for the shutdown dialog sizes.
	 */
	public static final int marketingfontsize = 2131427381;
	public static final int marketingtopbottompadding = 2131427382;
	public static final int marketingleftrightpadding = 2131427383;
	public static final int marketingbuttonheight = 2131427384;
	public static final int paddingTimeDelay = 2131427385;

	public static final int traffic_forecast_tittle_texte_size = 2131427386;
	
	public static final int topBottomPaddingTimeDelay = 2131427387;
	
	public static final int txtSizeTimeDelay = 2131427388;
	public static final int balloon_bottom = 2131427389;
	public static final int margin=2131427390;
	
	public static final int activity_horizontal_margin = 2131427391;
	public static final int activity_vertical_margin= 2131427392;
	
	public static final int ugc_impact_font_size = 2131427393;

	public static final int mytrips_triptime_min_width = 2131427363;
	public static final int mytrips_triptime_font_size = 2131427364;
	public static final int normal_height = 2131427357;
	public static final int expanded_height = 2131427358;
	public static final int preference_fragment_padding_bottom = 2131427342;
	public static final int preference_fragment_padding_side = 2131427343;
	public static final int default_circle_indicator_radius = 2131427344;
	public static final int default_circle_indicator_stroke_width = 2131427345;
	public static final int default_line_indicator_line_width = 2131427346;
	public static final int default_line_indicator_gap_width = 2131427347;
	public static final int default_line_indicator_stroke_width = 2131427348;
	public static final int default_title_indicator_clip_padding = 2131427349;
	public static final int default_title_indicator_footer_line_height = 2131427350;
	public static final int default_title_indicator_footer_indicator_height = 2131427351;
	public static final int default_title_indicator_footer_indicator_underline_padding = 2131427352;
	public static final int default_title_indicator_footer_padding = 2131427353;
	public static final int default_title_indicator_text_size = 2131427354;
	public static final int default_title_indicator_title_padding = 2131427355;
	public static final int default_title_indicator_top_padding = 2131427356;

	static {
		// Assignments are in name order, and none reads another field, so their order has no
		// effect. A blank final that is left out of this block, or assigned twice, stops
		// compilation.
		actionbar_height = 2131427361;
		maneuver_exit_line1_margin_left = 2131427367;
		maneuver_exit_line1_margin_top = 2131427369;
		maneuver_exit_line2_margin_left = 2131427368;
		maneuver_shield_1_margin_top = 2131427370;
		maneuver_shield_2_margin_top = 2131427371;
		maneuver_shield_3_1_margin_top = 2131427372;
		maneuver_shield_3_2_margin_top = 2131427373;
		maneuver_shield_4_margin_top = 2131427374;
		shutdown_dialog_height = 2131427395;
		shutdown_dialog_width = 2131427394;
		slidingmenu_offset = 2131427359;
		slidingmenu_shadow_width = 2131427360;
		tripreport_dynamic_cards_minheight = 2131427365;
		tripreport_incident_row_padding_right = 2131427376;
		tripreport_maneuver_row_padding_right = 2131427366;
		tripreport_video_row_padding_right = 2131427375;
		upgrade_dialog_height = 2131427378;
		upgrade_dialog_width = 2131427377;
	}
}
