package com.daltetec.lib.incident;

/**
 * 
 * This class will return a cell number for a given Lat/Lng
 * 
 * <pre>
 * 
 * The cell grid starts in the lower left with cell numbers counting to the right. 
 * The latitude value then increases each time the longitude value increases from -180 to 180. 
 * Cell numbers increase 360 for each 1 deg increase in latitude. Row/Col values are 0 based.
 * 
 * So, if the longitude spans 360 degrees, and there is 1 deg. wide cells for longitude, then
 * There are 360 cells in each latitude row. So if we add 180 to the longitude, the floor of that will
 * be the column for a position. ie:
 * 
 * For SF: 
 *   floor(-122 + 180) = 58
 *   
 *   So SF will be in Column 58
 *  
 * So we know the column, since there are 360 cols in every row, if we add 90 to the lat, we can get the row.
 * 
 * So for SF:
 * 
 *   floor(90 + 37.7) = 127
 *   
 *   Row is 127
 *   
 * So for the Location [37.7,-122], [127,58] is grid
 * 
 * To get grid number:
 * 
 *   Grid number is Row * 360 + Col, or 127 * 360 + 58. = 45778
 * 
 * </pre>
 */

public final class GridCells {

		
		/**
		 * Returns the Grid Cell number for a given lat, lng
		 * 
		 * @param lat
		 * @param lng
		 * @return cellID
		 */
		static public int cellForLatLng(final Double lat, final Double lng)
			throws CellException {
	
			TNLog.debug("Getting cell for [" + lat + "," + lng + "]");
			// Validate input values
			if (lat == null || lat < -90 || lat > 90 || lng < -180 || lng > 180) {
				throw new CellException("Latitude[" + lat + "], Longitude[" + lng
						+ "] cannot be converted to a cell id");
			}
	
	
			final int lat_cells = (int) Math.floor(lat + 90);// Normalize cells to a 0 based matrix
			final int lng_cells = (int) Math.floor(lng + 180);
			final int cell_id = (lat_cells * 360 + lng_cells);
			return cell_id;
	
		}

	/**
	 * Return a bounding box for a cellID.
	 * 
	 * @param cellId. See {@link #cellForLatLng(Double, Double)}
	 * @return A {@link CellBounds} object representing the bound of the cell
	 */

	static public CellBounds cellBounds(final int cellId) {
		final int lon_left = (cellId % 360) - 180;
		final int lat_top = (cellId > 0) ? (Double.valueOf(Math.floor(cellId / 360))
				.intValue() - 90) : -90;

		return new CellBounds(lon_left, lat_top, lon_left + 1, lat_top + 1);

	}
	
}
