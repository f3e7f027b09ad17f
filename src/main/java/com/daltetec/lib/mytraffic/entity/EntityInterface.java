package com.daltetec.lib.mytraffic.entity;

/**
 * Marker for the types the REST layer reads and writes as JSON. It declares no members.
 */
public interface EntityInterface {

}
