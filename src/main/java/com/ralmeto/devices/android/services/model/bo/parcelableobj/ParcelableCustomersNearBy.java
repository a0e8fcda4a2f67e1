package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Criteria for customers near a place: an address or the current location, and a radius.
 */
public class ParcelableCustomersNearBy implements Parcelable {

	private String address;
	private double latitude;
	private double longitude;
	private int radius;
	private int rowCount;
	private boolean fromCurrentLocation;

	public ParcelableCustomersNearBy() {
		super();
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public boolean isFromCurrentLocation() {
		return fromCurrentLocation;
	}

	public void setFromCurrentLocation(boolean fromCurrentLocation) {
		this.fromCurrentLocation = fromCurrentLocation;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(address);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeInt(radius);
		dest.writeInt(rowCount);
		// Booleans travel as 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(fromCurrentLocation ? 1 : 0);
	}

	private ParcelableCustomersNearBy(Parcel data) {
		this.address = data.readString();
		this.latitude = data.readDouble();
		this.longitude = data.readDouble();
		this.radius = data.readInt();
		this.rowCount = data.readInt();
		this.fromCurrentLocation = data.readInt() == 1;
	}

	public static final Creator<ParcelableCustomersNearBy> CREATOR = new Creator<ParcelableCustomersNearBy>() {

		@Override
		public ParcelableCustomersNearBy createFromParcel(Parcel source) {
			return new ParcelableCustomersNearBy(source);
		}

		@Override
		public ParcelableCustomersNearBy[] newArray(int size) {
			return new ParcelableCustomersNearBy[size];
		}
	};
}
