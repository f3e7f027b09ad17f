package com.daltetec.lib;

/**
 * Holds one int per xml resource in res/xml, taken from R.
 */
public final class XmlResources {
	public static final int preferences = R.xml.preferences;
}
