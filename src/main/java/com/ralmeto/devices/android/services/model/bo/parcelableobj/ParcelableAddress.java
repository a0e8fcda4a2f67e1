package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.AddressDTO;

import java.lang.reflect.Field;

/**
 * Parcelable form of an address, converted to and from AddressDTO. It can also be queried by
 * field name for pre-filling.
 */
public class ParcelableAddress implements Parcelable {

	private long addressId;
	private String name;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String zipCode;
	private long countryId;
	private double latitude;
	private double longitude;
	private boolean useCurrentLocation = false;

	public ParcelableAddress() {
		super();
	}

	/**
	 * The DTO is dereferenced without a check, so passing null throws NullPointerException.
	 */
	public ParcelableAddress(AddressDTO addressDTO) {
		this.addressId = addressDTO.getAddressId();
		this.name = addressDTO.getName();
		this.address1 = addressDTO.getAddress1();
		this.address2 = addressDTO.getAddress2();
		this.city = addressDTO.getCity();
		this.state = addressDTO.getState();
		this.zipCode = addressDTO.getZipCode();
		this.countryId = addressDTO.getCountryId();
		this.latitude = addressDTO.getLatitude();
		this.longitude = addressDTO.getLongitude();
		this.useCurrentLocation = addressDTO.isCurrentLocation();
	}

	public AddressDTO convertToDTO() {
		AddressDTO dto = new AddressDTO();
		dto.setAddressId(addressId);
		dto.setName(name);
		dto.setAddress1(address1);
		dto.setAddress2(address2);
		dto.setCity(city);
		dto.setState(state);
		dto.setZipCode(zipCode);
		dto.setCountryId(countryId);
		dto.setLatitude(latitude);
		dto.setLongitude(longitude);
		dto.setCurrentLocation(useCurrentLocation);
		return dto;
	}

	/**
	 * The whole address on one line: street, then city, state and zip code.
	 */
	public String getAddress() {
		return getAddress(false);
	}

	/**
	 * Street lines, then "city, state zip". With multiLine each part starts a new line, otherwise
	 * the parts are joined with ", ". Empty parts are left out, so an empty address gives "".
	 */
	public String getAddress(boolean multiLine) {
		String separator = multiLine ? "\n" : ", ";
		StringBuilder sb = new StringBuilder();
		append(sb, getStreetAddress(), separator);
		append(sb, getBidAddress(), separator);
		return sb.toString();
	}

	/**
	 * address1 and address2 joined by ", ".
	 */
	public String getStreetAddress() {
		StringBuilder sb = new StringBuilder();
		append(sb, address1, ", ");
		append(sb, address2, ", ");
		return sb.toString();
	}

	/**
	 * "city, state zip", leaving out the parts that are empty.
	 */
	public String getBidAddress() {
		StringBuilder sb = new StringBuilder();
		append(sb, city, ", ");
		append(sb, state, ", ");
		append(sb, zipCode, " ");
		return sb.toString();
	}

	/**
	 * address1 and city joined by ", ".
	 */
	public String getShortAddress() {
		StringBuilder sb = new StringBuilder();
		append(sb, address1, ", ");
		append(sb, city, ", ");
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

	/**
	 * True unless latitude and longitude are both 0, which stands for "no position".
	 */
	public boolean isValidLatLong() {
		return !(latitude == 0 && longitude == 0);
	}

	/**
	 * True when any of address1, city, state or zip code is filled.
	 */
	public boolean isValidAddress() {
		return getStreetAddress().length() > 0 || getBidAddress().length() > 0;
	}

	/**
	 * Looks up fields declared on this class by name; for example, zipCode gives the zip code
	 * and latitude gives its number as text. An unknown name, a null value or any thrown error
	 * returns null.
	 */
	public String getObjectFieldValue(String fieldName) {
		String value = null;
		try {
			Field field = ParcelableAddress.class.getDeclaredField(fieldName);
			Object valueObj = field.get(this);
			if (valueObj != null) {
				value = valueObj + "";
			}
		} catch (Throwable t) {
		}
		return value;
	}

	public long getAddressId() {
		return addressId;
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

	public boolean isUseCurrentLocation() {
		return useCurrentLocation;
	}

	public void setUseCurrentLocation(boolean useCurrentLocation) {
		this.useCurrentLocation = useCurrentLocation;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel constructor reads the same values in the same order.
		dest.writeLong(addressId);
		dest.writeString(name);
		dest.writeString(address1);
		dest.writeString(address2);
		dest.writeString(city);
		dest.writeString(state);
		dest.writeString(zipCode);
		dest.writeLong(countryId);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		// Booleans travel as 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(useCurrentLocation ? 1 : 0);
	}

	private ParcelableAddress(Parcel data) {
		this.addressId = data.readLong();
		this.name = data.readString();
		this.address1 = data.readString();
		this.address2 = data.readString();
		this.city = data.readString();
		this.state = data.readString();
		this.zipCode = data.readString();
		this.countryId = data.readLong();
		this.latitude = data.readDouble();
		this.longitude = data.readDouble();
		this.useCurrentLocation = data.readInt() == 1;
	}

	public static final Creator<ParcelableAddress> CREATOR = new Creator<ParcelableAddress>() {

		@Override
		public ParcelableAddress createFromParcel(Parcel source) {
			return new ParcelableAddress(source);
		}

		@Override
		public ParcelableAddress[] newArray(int size) {
			return new ParcelableAddress[size];
		}
	};
}
