package com.ralmeto.device.common.dto;

public class PoiSearchDTO extends BaseDTO {

	private static final long serialVersionUID = 2125001682985924L;

	private String address;

	private int categoryId;

	private double latitude;

	private double longitude;

	private String name;

	private int radius;

	private int rowCount;

	private boolean fromCurrentLocation;

	private boolean nearBy;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public boolean isNearBy() {
		return nearBy;
	}

	public void setNearBy(boolean nearBy) {
		this.nearBy = nearBy;
	}

}
