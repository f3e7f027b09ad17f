package com.daltetec.lib.helpers;

/**
 * Told when an address lookup asked for with {@link LocationHelper#requestAddress(AddressListener)}
 * has finished, whether or not it found an address.
 */
public interface AddressListener {
	void onAddressReady();
}
