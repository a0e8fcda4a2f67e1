package com.ralmeto.devices.android.services.model.services.sesnsor;

/**
 * One accelerometer reading: acceleration on the three axes and when it was taken.
 */
public class AccelerometerData {

	private final double x;
	private final double y;
	private final double z;
	private final long timeStamp;

	public AccelerometerData(double x, double y, double z, long timeStamp) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.timeStamp = timeStamp;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public long getTimeStamp() {
		return timeStamp;
	}
}
