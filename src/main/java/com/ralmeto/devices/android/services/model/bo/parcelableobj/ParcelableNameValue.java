package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A name and its string value, such as one filled custom field.
 */
public class ParcelableNameValue implements Parcelable {

	private String name;
	private String value;

	public ParcelableNameValue() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(value);
	}

	private ParcelableNameValue(Parcel data) {
		this.name = data.readString();
		this.value = data.readString();
	}

	public static final Creator<ParcelableNameValue> CREATOR = new Creator<ParcelableNameValue>() {

		@Override
		public ParcelableNameValue createFromParcel(Parcel source) {
			return new ParcelableNameValue(source);
		}

		@Override
		public ParcelableNameValue[] newArray(int size) {
			return new ParcelableNameValue[size];
		}
	};
}
