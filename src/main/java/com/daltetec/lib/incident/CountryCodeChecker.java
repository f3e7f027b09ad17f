/*
 * Returns true only when LocationHelper has an instance, a current address and a country code
 * whose length is zero; any missing piece gives false.
 */
package com.daltetec.lib.incident;

import com.daltetec.lib.helpers.LocationHelper;

public final class CountryCodeChecker {
	public static boolean isCountryCodeEmpty() {
		boolean isCountryCodeEmpty = false;

		if (!LocationHelper.isInstanceNull()
				&& LocationHelper.getInstance().getCurrentAddress() != null
				&& LocationHelper.getInstance().getCurrentAddress().getCountryCode() != null) {
			isCountryCodeEmpty = LocationHelper.getInstance().getCurrentAddress()
					.getCountryCode().equalsIgnoreCase("");
		}


		return isCountryCodeEmpty;
	}
}
