/*
 * Mutable record pairing an id, count and label; target stays null until assigned.
 */
package com.daltetec.lib.ui.listitems;

public final class Row {
	public int id;
	public int count;
	public String label;
	public ReportIncidentViewHolder target;
	public Row(int id, int count, String label) {
		this.id = id;
		this.count = count;
		this.label = label;
	}
}
