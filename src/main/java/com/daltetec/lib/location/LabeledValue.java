/*
 * Immutable pair of an integer code and its display label.
 */
package com.daltetec.lib.location;

public final class LabeledValue {
	public final int code;
	public final String label;

	public LabeledValue(int code, String label) {
		this.code = code;
		this.label = label;
	}
}
