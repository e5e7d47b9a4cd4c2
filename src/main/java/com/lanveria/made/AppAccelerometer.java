package com.lanveria.made;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer for Lua: while enabled, each reading goes to the engine on the GL thread as the sys
 * doubles "accelerometer_x", "accelerometer_y" and "accelerometer_z".
 */
public class AppAccelerometer implements SensorEventListener {

	private final SensorManager mSensorManager;

	public AppAccelerometer(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void enable() {
		// A device without an accelerometer has no such sensor; enable then does nothing.
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void disable() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The framework may reuse the event's array for later readings, so it is copied before it
		// crosses threads.
		final float[] values = event.values.clone();
		// Readings that arrive while no activity exists are dropped.
		if (AppActivity.mActivity != null) {
			AppActivity.mActivity.runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					AppActivity.sys_set_double("accelerometer_x", values[0]);
					AppActivity.sys_set_double("accelerometer_y", values[1]);
					AppActivity.sys_set_double("accelerometer_z", values[2]);
				}
			});
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
