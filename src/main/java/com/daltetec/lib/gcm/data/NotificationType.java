package com.daltetec.lib.gcm.data;

/**
 * Kind of a push message, read from its "n_type" field: an incident on a route, or a delay.
 */
public enum NotificationType {
	DELAY,
	INCIDENT
}
