package com.ralmeto.devices.android.services.model.services.sesnsor;

/**
 * An Enum for the accelerometer status.
 * 
 */
public enum AccelerometerStatus {
	// unknown status
	UNKNOWN(1),
	// the device in idle mode
	IDLE(2),
	// the device is moving
	MOVING(3);

	private int id;

	private AccelerometerStatus(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Ids matching no constant, e.g. 0 or 4, map to UNKNOWN rather than failing.
	 */
	public static AccelerometerStatus findByID(int accelerometerStatusId) {
		for (AccelerometerStatus status : AccelerometerStatus.values()) {
			if (accelerometerStatusId == status.getId()) {
				return status;
			}
		}
		return UNKNOWN;
	}
}
