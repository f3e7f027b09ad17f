package com.daltetec.lib.incident;

/**
 * Keys a list of routes can be sorted by.
 */
public enum SortType {
	/** The position the user gave the route in the list (its "ordered" field). */
	ORDER_SORT
}
