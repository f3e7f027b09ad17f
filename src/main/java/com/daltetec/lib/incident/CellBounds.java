package com.daltetec.lib.incident;

/**
 * The edges of one grid cell in whole degrees. Like the grid, a cell starts at its lower left: the
 * start corner is the south-west one and the end corner the north-east one.
 */
public final class CellBounds {

	private final int startLongitude;
	private final int startLatitude;
	private final int endLongitude;
	private final int endLatitude;

	public CellBounds(final int startLongitude, final int startLatitude, final int endLongitude, final int endLatitude) {
		this.startLongitude = startLongitude;
		this.startLatitude = startLatitude;
		this.endLongitude = endLongitude;
		this.endLatitude = endLatitude;
	}

	public int getStartLatitude() {
		return startLatitude;
	}

	public int getStartLongitude() {
		return startLongitude;
	}

	public int getEndLatitude() {
		return endLatitude;
	}

	public int getEndLongitude() {
		return endLongitude;
	}

	@Override
	public String toString() {
		return "CellBounds [" + startLatitude + "," + startLongitude + " - " + endLatitude + "," + endLongitude + "]";
	}
}
