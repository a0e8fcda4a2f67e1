package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.RawLocationDTO;

/**
 * One raw point of a timesheet's location trail.
 */
public class ParcelableRawLocation implements Parcelable {

	private double latitude;
	private double longitude;

	/**
	 * The DTO is dereferenced without a check, so passing null throws NullPointerException.
	 */
	public ParcelableRawLocation(RawLocationDTO rawLocationDTO) {
		this.latitude = rawLocationDTO.getLatitude();
		this.longitude = rawLocationDTO.getLongitude();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	private ParcelableRawLocation(Parcel data) {
		this.latitude = data.readDouble();
		this.longitude = data.readDouble();
	}

	public static final Creator<ParcelableRawLocation> CREATOR = new Creator<ParcelableRawLocation>() {

		@Override
		public ParcelableRawLocation createFromParcel(Parcel source) {
			return new ParcelableRawLocation(source);
		}

		@Override
		public ParcelableRawLocation[] newArray(int size) {
			return new ParcelableRawLocation[size];
		}
	};
}
