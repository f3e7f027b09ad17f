package com.daltetec.lib.incident;

/**
 * The sort keys to apply, most significant first; a later key only decides between routes that
 * are equal in all earlier ones.
 */
public final class SortTypeOrder {

	private final SortType[] sortTypes;

	public SortTypeOrder(final SortType[] sortTypes) {
		this.sortTypes = sortTypes;
	}

	public SortType[] getSortTypes() {
		return sortTypes;
	}
}
