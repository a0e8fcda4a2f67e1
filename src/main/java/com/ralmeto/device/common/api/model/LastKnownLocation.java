package com.ralmeto.device.common.api.model;

public class LastKnownLocation {

	private double latitude;

	private double longitude;

	private int onProvider;

	private long timestamp;

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setOnProvider(int onProvider) {
		this.onProvider = onProvider;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
