package com.daltetec.lib.widgets;

/**
 * One place suggestion: the text shown for it and the reference that resolves it to a position.
 */
public class Place {
	public String description;
	public String reference;

	public Place(String description, String reference) {
		this.description = description;
		this.reference = reference;
	}

	/**
	 * The text a list row shows and the text put in the field when the place is picked.
	 */
	@Override
	public String toString() {
		return description;
	}
}
