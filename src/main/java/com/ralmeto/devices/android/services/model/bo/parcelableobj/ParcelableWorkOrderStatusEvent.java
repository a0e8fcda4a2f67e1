package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.WorkOrderStatusEventDTO;

/**
 * One status change in a work order's history.
 */
public class ParcelableWorkOrderStatusEvent implements Parcelable {

	private String statusName;
	private String statusLable;
	private long statusId;
	private long eventTime;
	private long changeTime;

	/**
	 * The DTO is dereferenced without a check, so passing null throws NullPointerException.
	 */
	public ParcelableWorkOrderStatusEvent(WorkOrderStatusEventDTO workOrderStatusEventDTO) {
		this.statusName = workOrderStatusEventDTO.getStatusName();
		this.statusLable = workOrderStatusEventDTO.getStatusLable();
		this.statusId = workOrderStatusEventDTO.getStatusId();
		this.eventTime = workOrderStatusEventDTO.getEventTime();
		this.changeTime = workOrderStatusEventDTO.getChangeTime();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(statusName);
		dest.writeString(statusLable);
		dest.writeLong(statusId);
		dest.writeLong(eventTime);
		dest.writeLong(changeTime);
	}

	private ParcelableWorkOrderStatusEvent(Parcel data) {
		this.statusName = data.readString();
		this.statusLable = data.readString();
		this.statusId = data.readLong();
		this.eventTime = data.readLong();
		this.changeTime = data.readLong();
	}

	public static final Creator<ParcelableWorkOrderStatusEvent> CREATOR = new Creator<ParcelableWorkOrderStatusEvent>() {

		@Override
		public ParcelableWorkOrderStatusEvent createFromParcel(Parcel source) {
			return new ParcelableWorkOrderStatusEvent(source);
		}

		@Override
		public ParcelableWorkOrderStatusEvent[] newArray(int size) {
			return new ParcelableWorkOrderStatusEvent[size];
		}
	};
}
