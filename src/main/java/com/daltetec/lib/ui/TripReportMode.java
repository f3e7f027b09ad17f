/*
 * Progress states the trip report screen switches between via showProgressState.
 */
package com.daltetec.lib.ui;

public enum TripReportMode 
{
  Checking,
  Recommended,
  SmartRoute
}
