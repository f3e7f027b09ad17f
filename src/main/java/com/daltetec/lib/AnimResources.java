package com.daltetec.lib;

/**
 * Holds one int per animation resource in res/anim, taken from R.
 */
public final class AnimResources {
	public static final int anim_left_to_right = R.anim.anim_left_to_right;
	public static final int clockwise_rotation = R.anim.clockwise_rotation;
	public static final int fade_in = R.anim.fade_in;
	public static final int flyout_slide_down = R.anim.flyout_slide_down;
	public static final int flyout_slide_up = R.anim.flyout_slide_up;
	public static final int slide_up = R.anim.slide_up;
}
