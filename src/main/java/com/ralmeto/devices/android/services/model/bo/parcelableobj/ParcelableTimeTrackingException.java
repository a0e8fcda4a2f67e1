package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.TimeTrackingExceptionDTO;

/**
 * An exception recorded against a time tracking entry: its type and description.
 */
public class ParcelableTimeTrackingException implements Parcelable {

	private int exceptionTypeId;
	private String description;

	/**
	 * The DTO is dereferenced without a check, so passing null throws NullPointerException.
	 */
	public ParcelableTimeTrackingException(TimeTrackingExceptionDTO timeTrackingExceptionDTO) {
		this.exceptionTypeId = timeTrackingExceptionDTO.getExceptionTypeId();
		this.description = timeTrackingExceptionDTO.getDescription();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(exceptionTypeId);
		dest.writeString(description);
	}

	private ParcelableTimeTrackingException(Parcel data) {
		this.exceptionTypeId = data.readInt();
		this.description = data.readString();
	}

	public static final Creator<ParcelableTimeTrackingException> CREATOR = new Creator<ParcelableTimeTrackingException>() {

		@Override
		public ParcelableTimeTrackingException createFromParcel(Parcel source) {
			return new ParcelableTimeTrackingException(source);
		}

		@Override
		public ParcelableTimeTrackingException[] newArray(int size) {
			return new ParcelableTimeTrackingException[size];
		}
	};
}
