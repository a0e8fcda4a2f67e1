package com.ralmeto.device.common.dto;

public class RawLocationDTO extends BaseDTO {

	private static final long serialVersionUID = 2836996299963367L;

	private double latitude;

	private double longitude;

	private long timestamp;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
