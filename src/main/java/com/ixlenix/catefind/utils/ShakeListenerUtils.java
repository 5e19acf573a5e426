/*
 * Accelerometer listener that calls ShakePage.SensorChanged on every event where any single axis
 * exceeds 15 m/s² in magnitude; events from other sensor types are ignored.
 */
package com.ixlenix.catefind.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.ixlenix.catefind.home.ShakePage;

/**
 * 加速度超过阈值时通知摇一摇页面
 */
public class ShakeListenerUtils implements SensorEventListener {
	//摇动阈值（m/s²），静止时只有重力约9.8
	private static final float SHAKE_THRESHOLD = 15;
	private ShakePage page;

	public ShakeListenerUtils(ShakePage page, Context ct) {
		this.page = page;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float[] values = event.values;
		// Each axis is compared on its own, not the vector length. At rest one axis carries about
		// 9.8, which stays below the threshold, while a reading such as x = -16 passes through
		// Math.abs as 16 and triggers.
		if (Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD
				|| Math.abs(values[2]) > SHAKE_THRESHOLD) {
			page.SensorChanged();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
