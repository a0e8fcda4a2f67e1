package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A postal address with its position. Latitude and longitude of 0,0 mean no position is known.
 * toJson writes the fields through Gson under their Java names, and fromJson reads those names.
 */
public class AddressDTO extends BaseDTO {

	private long addressId;
	private String name;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String zipCode;
	private long countryId;
	private String countryName;
	private double latitude;
	private double longitude;
	private boolean currentLocation = false;

	public long getAddressId() {
		return addressId;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public long getCountryId() {
		return countryId;
	}

	public void setCountryId(long countryId) {
		this.countryId = countryId;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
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

	public boolean isCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(boolean currentLocation) {
		this.currentLocation = currentLocation;
	}

	/**
	 * The whole address on one line: address1, address2, city, state and zip code joined by ", ",
	 * except that the zip code follows the state after a space. Empty parts are left out, so an
	 * empty address gives "".
	 */
	public String getAddress() {
		StringBuilder sb = new StringBuilder();
		append(sb, address1, ", ");
		append(sb, address2, ", ");
		append(sb, city, ", ");
		append(sb, state, ", ");
		append(sb, zipCode, " ");
		return sb.toString();
	}

	private static void append(StringBuilder sb, String part, String separator) {
		if (part != null && part.trim().length() > 0) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(part.trim());
		}
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * Missing or null keys keep their fields. A JSONException stops the remaining reads.
	 */
	@Override
	public void fromJson(JSONObject json) {
		if (json != null) {
			try {
				if (!json.isNull("addressId"))
					addressId = json.getLong("addressId");
				if (!json.isNull("name"))
					name = json.getString("name");
				if (!json.isNull("address1"))
					address1 = json.getString("address1");
				if (!json.isNull("address2"))
					address2 = json.getString("address2");
				if (!json.isNull("city"))
					city = json.getString("city");
				if (!json.isNull("state"))
					state = json.getString("state");
				if (!json.isNull("zipCode"))
					zipCode = json.getString("zipCode");
				if (!json.isNull("countryId"))
					countryId = json.getLong("countryId");
				if (!json.isNull("countryName"))
					countryName = json.getString("countryName");
				if (!json.isNull("latitude"))
					latitude = json.getDouble("latitude");
				if (!json.isNull("longitude"))
					longitude = json.getDouble("longitude");
				if (!json.isNull("currentLocation"))
					currentLocation = json.getBoolean("currentLocation");
			} catch (JSONException e) {
			}
		}
	}
}
