package com.daltetec.lib;

/**
 * Holds the attribute arrays of the declare-styleable entries in res/values/attrs.xml, taken from
 * R. aapt sorts each array by attribute id; public.xml pins the Switch attributes so their
 * indexes are the ones widgets/Switch reads.
 */
public final class StyleableIds {
	public static final int[] Switch = R.styleable.Switch;
	public static final int[] Android = R.styleable.Android;
}
