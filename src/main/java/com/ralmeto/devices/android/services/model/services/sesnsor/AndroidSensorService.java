/*
 * Adapts the Android accelerometer to the shared SensorService interface. Readings that reach the
 * inner listener are stamped with wall-clock time and passed to an AccelerometerDataAnalyser,
 * whose idle or moving state is later read back as a numeric status id. The time of the latest
 * sample is kept in a field so callers can tell how old the data is. Support detection asks the
 * sensor manager once and caches the answer; the status getters share the instance monitor through
 * synchronized methods.
 */
package com.ralmeto.devices.android.services.model.services.sesnsor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.location.SensorService;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

import java.io.FileOutputStream;
import java.util.List;

public class AndroidSensorService implements SensorService {

	private static final LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = AndroidSensorService.class.getName();
	private SensorManager sensorManager;
	private boolean running = false;
	private Boolean supported;
	private Sensor sensor;
	private AccelerometerDataAnalyser dataAnalyser;
	private SensorEventListener sensorEventListener;
	private long now;
	private Context ctx;
	private SensorCallbackListener callback;
	private FileOutputStream fos;

	public AndroidSensorService(final Context ctx) {
		sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public synchronized boolean isListening() {
		return running;
	}

	@Override
	public synchronized void stopListener() {
	}

	public boolean isSupported() {
		// A Boolean rather than a boolean lets null mean not yet checked, so only calls that find
		// the cache empty query the sensor list.
		if (this.supported == null) {
			if (sensorManager != null) {
				List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
				supported = Boolean.valueOf(sensors.size() > 0);
			} else {
				// Without a sensor manager, the accelerometer is reported as unsupported.
				supported = Boolean.FALSE;
			}
		}
		return supported;
	}

	@Override
	public synchronized void startListener() {
	}

	class RalmetoSensorListener implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Events from other sensor types are ignored, so only accelerometer readings update
			// the timestamp and the analyser.
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// The wall-clock time is used instead of the event's own timestamp, so the
				// analyser's idle threshold is compared in epoch milliseconds.
				now = System.currentTimeMillis();
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
				AccelerometerData d = new AccelerometerData(x, y, z, now);

				dataAnalyser.update(d);
			}
		}

	}

	@Override
	public synchronized long getAccelerometerElapsedTimeSinceLatUpdate() {

		// Before any sample arrives, now is 0, so the result equals the current epoch time in
		// milliseconds.
		return System.currentTimeMillis() - now;
	}

	@Override
	public synchronized int getAccelorometerStatus() {
		int accelerometerStatus = AccelerometerStatus.UNKNOWN.getId();
		// When not listening or without an analyser, the UNKNOWN id, 1, is returned and logged.
		if (isListening() && dataAnalyser != null) {
			accelerometerStatus = dataAnalyser.getStatus().getId();
			// unknown if we didn't implement a listener.
		}

		if (accelerometerStatus == AccelerometerStatus.UNKNOWN.getId()) {
			Log.d(LOG_TAG, "UNKNOWN STATUS REPORTED BY ACCELEROMETER (low level)");
		}

		return accelerometerStatus;
	}

	@Override
	public void setCallback(SensorCallbackListener callback) {
		// The callback is stored so that an analyser created after this call can receive it.
		this.callback = callback;
		if (dataAnalyser != null) {
			dataAnalyser.setListener(callback);
		}
	}
}
