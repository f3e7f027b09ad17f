package com.daltetec.lib.incident;

/**
 * Severity band of an incident, see {@link IncidentHelper#getSeverityLevel(int)}.
 */
public enum IncidentSeverity {
	LOW,
	MODERATE,
	MAJOR
}
