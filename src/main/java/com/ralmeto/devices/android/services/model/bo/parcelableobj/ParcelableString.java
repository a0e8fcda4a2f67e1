package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one string where a Parcelable is needed, such as the result of a ParcelableEvent.
 */
public class ParcelableString implements Parcelable {

	private String str;

	public ParcelableString(String str) {
		this.str = str;
	}

	public String getStr() {
		return str;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(str);
	}

	private ParcelableString(Parcel data) {
		this.str = data.readString();
	}

	public static final Creator<ParcelableString> CREATOR = new Creator<ParcelableString>() {

		@Override
		public ParcelableString createFromParcel(Parcel source) {
			return new ParcelableString(source);
		}

		@Override
		public ParcelableString[] newArray(int size) {
			return new ParcelableString[size];
		}
	};
}
