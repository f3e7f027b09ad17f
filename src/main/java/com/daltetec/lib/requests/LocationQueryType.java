/*
 * Selects how AddressToLatLngRequest treats its text: as a stored place reference or as an address
 * to geocode.
 */
package com.daltetec.lib.requests;

public enum LocationQueryType {
    PLACE_REFFRENCE, ADDRESS
}
