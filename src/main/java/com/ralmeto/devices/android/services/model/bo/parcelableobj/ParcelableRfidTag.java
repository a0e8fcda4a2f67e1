package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One RFID tag read by a reader screen, handed back in the "rfidTagList" extra.
 */
public class ParcelableRfidTag implements Parcelable {

	private String tagId;

	public String getTagId() {
		return tagId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tagId);
	}

	private ParcelableRfidTag(Parcel data) {
		this.tagId = data.readString();
	}

	public static final Creator<ParcelableRfidTag> CREATOR = new Creator<ParcelableRfidTag>() {

		@Override
		public ParcelableRfidTag createFromParcel(Parcel source) {
			return new ParcelableRfidTag(source);
		}

		@Override
		public ParcelableRfidTag[] newArray(int size) {
			return new ParcelableRfidTag[size];
		}
	};
}
