package com.daltetec.lib;

/**
 * Holds the ids of the attributes declared in res/values/attrs.xml, taken from R.
 */
public final class AttrIds {
	public static final int switchStyle = R.attr.switchStyle;
}
