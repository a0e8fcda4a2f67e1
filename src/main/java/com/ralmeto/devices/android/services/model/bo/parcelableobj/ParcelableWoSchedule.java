/*
 * Carries one work order schedule entry, made of four long values, between Android components by
 * flattening it into a Parcel, and converts it to and from WorkOrderScheduleDTO. Data comes in
 * from a DTO or from a Parcel through CREATOR, and goes out through writeToParcel or convertToDTO.
 * The write side and the read side must list the four longs in the same order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.WorkOrderScheduleDTO;

public class ParcelableWoSchedule implements Parcelable {
	

	private long woScheduleId;
	private long workOrderId;
	private long scheduleDate;
	private long duration;
	
	
	/**
	 * Leaves all four values at 0 until the setters are called.
	 */
	public ParcelableWoSchedule(){
		
	}
	
	/**
	 * The DTO must not be null, since each value is read from it without a check; the values are
	 * copied into primitive fields, so later changes to the DTO do not reach this object.
	 */
	public ParcelableWoSchedule(WorkOrderScheduleDTO woSchedule){
		this.woScheduleId = woSchedule.getWorkOrderScheduleId();
		this.workOrderId  = woSchedule.getWorkOrderId(); 
		this.scheduleDate = woSchedule.getScheduleDate();
		this.duration     = woSchedule.getDuration();
	}
	

	@Override
	public int describeContents() {
		return 0;
	}
	

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(this.woScheduleId);
		out.writeLong(this.workOrderId);
		out.writeLong(this.scheduleDate);
		out.writeLong(this.duration);
	}

	public static final Parcelable.Creator<ParcelableWoSchedule> CREATOR = new Parcelable.Creator<ParcelableWoSchedule>() {
		public ParcelableWoSchedule createFromParcel(Parcel in) {
		    	return new ParcelableWoSchedule(in);
			}
			
		public ParcelableWoSchedule[] newArray(int size) {
		    	return new ParcelableWoSchedule[size];
			}
	};

	
	private ParcelableWoSchedule(Parcel in) {
		this.woScheduleId = in.readLong();
		this.workOrderId  = in.readLong(); 
		this.scheduleDate = in.readLong();
		this.duration     = in.readLong();
	}


	/**
	 * Builds a new DTO on every call, so a caller may change the result without touching this
	 * object.
	 */
	public WorkOrderScheduleDTO convertToDTO(){
		WorkOrderScheduleDTO woSchDto =  new WorkOrderScheduleDTO();
		woSchDto.setWorkOrderScheduleId(this.woScheduleId);
		woSchDto.setWorkOrderId(this.workOrderId); 
		woSchDto.setScheduleDate(this.scheduleDate);
		woSchDto.setDuration(this.duration);
		
		return woSchDto;
	}


	public long getWoScheduleId() {
		return woScheduleId;
	}

	public void setWoScheduleId(long woScheduleId) {
		this.woScheduleId = woScheduleId;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public long getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(long scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	
}
