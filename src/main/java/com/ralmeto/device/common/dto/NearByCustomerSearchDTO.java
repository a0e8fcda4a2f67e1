package com.ralmeto.device.common.dto;

public class NearByCustomerSearchDTO extends BaseDTO {

	private static final long serialVersionUID = 3069269237780090L;

	private String address;

	private double latitude;

	private double longitude;

	private int radius;

	private int rowCount;

	private boolean fromCurrentLocation;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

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

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public boolean isFromCurrentLocation() {
		return fromCurrentLocation;
	}

	public void setFromCurrentLocation(boolean fromCurrentLocation) {
		this.fromCurrentLocation = fromCurrentLocation;
	}

}
