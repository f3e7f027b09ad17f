package com.daltetec.lib.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class ShakeDetector implements SensorEventListener {

	private long firstShakeTime = 0;
	private int shakeCount = 0;
	private float lastX = 0;
	private float lastY = 0;
	private float lastZ = 0;
	private long lastShakeTime;

	private ShakeListener listener;

	public final void setListener(ShakeListener l) {
		listener = l;
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// get accelerometer data
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// Compares the axis sum with the last counted reading's sum, which is zero after each
		// reset.
		float accelerationChange = Math.abs(x + y + z - lastX - lastY - lastZ);
		if (accelerationChange > 20) {

			long curTime = System.currentTimeMillis();
			// set first shake time
			if (firstShakeTime == 0) {
				firstShakeTime = curTime;
				lastShakeTime = curTime;
			}
			// shakes must follow each other within 200ms, otherwise the count starts over
			if (curTime - lastShakeTime < 200) {
				lastShakeTime = curTime;
				// add a shake to the count
				shakeCount++;

				lastX = x;
				lastY = y;
				lastZ = z;

				// wait until 6 shakes happened in less than 1 second
				if (shakeCount < 6 || curTime - firstShakeTime >= 1000) {
					return;
				}
				// fire shake event
				listener.onShake();
			}
			// Reached on a gap of 200 ms or more, whose change is not counted, or after firing.
			firstShakeTime = 0;
			shakeCount = 0;
			lastShakeTime = 0;

			lastX = 0;
			lastY = 0;
			lastZ = 0;
		}
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
