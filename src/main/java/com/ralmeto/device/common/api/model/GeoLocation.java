package com.ralmeto.device.common.api.model;

public class GeoLocation {

	private double latitude;

	private double longitude;

	private boolean reverseGeocode;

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

	public boolean isReverseGeocode() {
		return reverseGeocode;
	}

}
