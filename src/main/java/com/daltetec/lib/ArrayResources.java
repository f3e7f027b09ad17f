package com.daltetec.lib;

/**
 * Holds one int per string-array resource in res/values/arrays.xml, taken from R.
 */
public final class ArrayResources {
	public static final int d_array = R.array.d_array;
	public static final int days_array = R.array.days_array;
	public static final int delays_array = R.array.delays_array;
}
