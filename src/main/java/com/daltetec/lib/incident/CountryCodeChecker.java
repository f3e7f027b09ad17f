package com.daltetec.lib.incident;

import com.daltetec.lib.helpers.LocationHelper;

public final class CountryCodeChecker {
	public static boolean isCountryCodeEmpty() {
		boolean isCountryCodeEmpty = false;

		if (!LocationHelper.isInstanceNull()
				&& LocationHelper.getInstance().getAddress(false) != null
				&& LocationHelper.getInstance().getAddress(false).getCountryCode() != null) {
			isCountryCodeEmpty = LocationHelper.getInstance().getAddress(false)
					.getCountryCode().equalsIgnoreCase("");
		}


		return isCountryCodeEmpty;
	}
}
