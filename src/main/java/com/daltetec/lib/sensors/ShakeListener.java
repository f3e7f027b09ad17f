/*
 * Callback that ShakeDetector invokes once it detects a rapid shake.
 */
package com.daltetec.lib.sensors;

public interface ShakeListener {
	public void onShake();
}
