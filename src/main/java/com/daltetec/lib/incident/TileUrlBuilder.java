package com.daltetec.lib.incident;

import android.util.DisplayMetrics;

import com.daltetec.lib.helpers.AppConfig;

/**
 * Helper methods to build URLs of tile images
 *
 */
public final class TileUrlBuilder {

	/**
	 * Builds the URL to a tile image
	 * 
	 * @param traffic_identifier , The name of the image file
	 * @param whatIsDpi, the density dpi of the phone
	 * @param isSolo skips the density specific directory
	 * @return URL_String, The URL of the image
	 */
	public static String buildTileUrl(String traffic_identifier, int whatIsDpi, boolean isSolo) {
		String TileUrl = null;
		switch (whatIsDpi) {
		case DisplayMetrics.DENSITY_LOW:
			// have low icon
			if (isSolo) {
				TileUrl = AppConfig.getInstance().getString(
						AppConfig.weatherIconsUrl)
						+ ""
						+ traffic_identifier + ".png";
			} else {
				TileUrl = AppConfig.getInstance().getString(
						AppConfig.weatherIconsUrl)
						+ "standard/ldpi/" + traffic_identifier + ".png";
			}

			break;
		case DisplayMetrics.DENSITY_MEDIUM:

			if (isSolo) {
				TileUrl = AppConfig.getInstance().getString(
						AppConfig.weatherIconsUrl)
						+ ""
						+ traffic_identifier + ".png";
			} else {
				TileUrl = AppConfig.getInstance().getString(
						AppConfig.weatherIconsUrl)
						+ "standard/mdpi/" + traffic_identifier + ".png";
			}

			break;
		case DisplayMetrics.DENSITY_HIGH:

			if (isSolo) {
				TileUrl = AppConfig.getInstance().getString(
						AppConfig.weatherIconsUrl)
						+ ""
						+ traffic_identifier + ".png";
			} else {
				TileUrl = AppConfig.getInstance().getString(
						AppConfig.weatherIconsUrl)
						+ "standard/hdpi/" + traffic_identifier + ".png";
			}

			break;
		case DisplayMetrics.DENSITY_TV:
			// fall down
		case DisplayMetrics.DENSITY_XHIGH:
			// fall down
		default:
			if (isSolo) {
				TileUrl = AppConfig.getInstance().getString(
						AppConfig.weatherIconsUrl)
						+ ""
						+ traffic_identifier + ".png";
			} else {
				TileUrl = AppConfig.getInstance().getString(
						AppConfig.weatherIconsUrl)
						+ "standard/xhdpi/" + traffic_identifier + ".png";

			}
			break;
		}
		return TileUrl;
	}

}
