package com.ralmeto.device.common.dto;

/**
 * A user's last known location, plus the last location that passed validation. The provider
 * fields hold the location provider code; networkLocation tells a network fix from a GPS fix.
 */
public class LastKnownLocationDTO extends BaseDTO {

	private long userId;
	private String userName;
	private double latitude;
	private double longitude;
	private long timestamp;
	private boolean networkLocation;
	private int provider;
	private double validLatitude;
	private double validLongitude;
	private long validTimestamp;
	private boolean validNetworkLocation;
	private int validProvider;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isNetworkLocation() {
		return networkLocation;
	}

	public void setNetworkLocation(boolean networkLocation) {
		this.networkLocation = networkLocation;
	}

	public void setProvider(int provider) {
		this.provider = provider;
	}

	public double getValidLatitude() {
		return validLatitude;
	}

	public void setValidLatitude(double validLatitude) {
		this.validLatitude = validLatitude;
	}

	public double getValidLongitude() {
		return validLongitude;
	}

	public void setValidLongitude(double validLongitude) {
		this.validLongitude = validLongitude;
	}

	public long getValidTimestamp() {
		return validTimestamp;
	}

	public void setValidTimestamp(long validTimestamp) {
		this.validTimestamp = validTimestamp;
	}

	public boolean isValidNetworkLocation() {
		return validNetworkLocation;
	}

	public void setValidNetworkLocation(boolean validNetworkLocation) {
		this.validNetworkLocation = validNetworkLocation;
	}

	public void setValidProvider(int validProvider) {
		this.validProvider = validProvider;
	}
}
