package com.ralmeto.device.common.dto;

public class StoreSearchDTO extends BaseSearchDTO {

	private static final long serialVersionUID = 3959589773733685L;

	private String address;

	private String chain;

	private double latitude;

	private double longitude;

	private String name;

	private String openSearchText;

	private int radius;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getChain() {
		return chain;
	}

	public void setChain(String chain) {
		this.chain = chain;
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

	public String getOpenSearchText() {
		return openSearchText;
	}

	public void setOpenSearchText(String openSearchText) {
		this.openSearchText = openSearchText;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

}
