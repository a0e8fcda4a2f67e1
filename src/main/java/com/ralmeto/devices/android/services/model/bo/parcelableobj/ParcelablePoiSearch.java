package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Criteria for a point of interest search: name, address, category, and a radius around the
 * address or the current location.
 */
public class ParcelablePoiSearch implements Parcelable {

	private String name;
	private String address;
	private int categoryId;
	private double latitude;
	private double longitude;
	private int radius;
	private int rowCount;
	private boolean fromCurrentLocation;
	private boolean nearBy;

	public ParcelablePoiSearch() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCategoryId() {
		return categoryId;
	}

	/**
	 * Takes the id of the picked list item; category ids fit an int.
	 */
	public void setCategoryId(long categoryId) {
		this.categoryId = (int) categoryId;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(address);
		dest.writeInt(categoryId);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeInt(radius);
		dest.writeInt(rowCount);
		// Booleans travel as 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(fromCurrentLocation ? 1 : 0);
		dest.writeInt(nearBy ? 1 : 0);
	}

	private ParcelablePoiSearch(Parcel data) {
		this.name = data.readString();
		this.address = data.readString();
		this.categoryId = data.readInt();
		this.latitude = data.readDouble();
		this.longitude = data.readDouble();
		this.radius = data.readInt();
		this.rowCount = data.readInt();
		this.fromCurrentLocation = data.readInt() == 1;
		this.nearBy = data.readInt() == 1;
	}

	public static final Creator<ParcelablePoiSearch> CREATOR = new Creator<ParcelablePoiSearch>() {

		@Override
		public ParcelablePoiSearch createFromParcel(Parcel source) {
			return new ParcelablePoiSearch(source);
		}

		@Override
		public ParcelablePoiSearch[] newArray(int size) {
			return new ParcelablePoiSearch[size];
		}
	};
}
