/*
 * Bundles the current activity as a ParcelableActivity with shift start and end values, built from
 * a CurrentActivityDTO and sent through a Parcel as two longs followed by the nested activity.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.CurrentActivityDTO;

public class ParcelableCurrentActivity implements Parcelable {

	private long shiftStart = 0l;
	private long shiftEnd = 0l;
	private ParcelableActivity currentActivity;
	
	
	public ParcelableCurrentActivity(){
	
	}
	
	/**
	 * A null DTO leaves both shift values at 0 and the activity null; a DTO without a current
	 * activity still copies the shift times.
	 */
	public ParcelableCurrentActivity(CurrentActivityDTO currentActivityDTO){
		if(currentActivityDTO != null) {
			if(currentActivityDTO.getCurrentActivity() != null) {
				this.currentActivity = new ParcelableActivity(currentActivityDTO.getCurrentActivity());
			}
			this.shiftStart = currentActivityDTO.getShiftStartTime();
			this.shiftEnd = currentActivityDTO.getShiftEndTime();
		}
	}
	
	/**
	 * Reads in the same order writeToParcel writes: the two longs, then the nested activity, which
	 * comes back null when null was written.
	 */
	private ParcelableCurrentActivity(Parcel source) {
		this.shiftStart = source.readLong();
		this.shiftEnd = source.readLong();
		this.currentActivity = source.readParcelable(ParcelableCurrentActivity.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(shiftStart);
		dest.writeLong(shiftEnd);
		// Parcel.writeParcelable accepts null and records it, so a missing activity round-trips as
		// null.
		dest.writeParcelable(currentActivity, flags);
	}
	
	public ParcelableActivity getCurrentActivity() {
		return currentActivity;
	}
	
	public long getShiftStart() {
		return shiftStart;
	}
	
	public long getShiftEnd() {
		return shiftEnd;
	}
	
	public void setCurrentActivity(ParcelableActivity currentActivity) {
		this.currentActivity = currentActivity;
	}
	
	public void setShiftStart(long shiftStart) {
		this.shiftStart = shiftStart;
	}
	
	public void setShiftEnd(long shiftEnd) {
		this.shiftEnd = shiftEnd;
	}
	
	public static final Creator<ParcelableCurrentActivity> CREATOR = new Creator<ParcelableCurrentActivity>() {

		@Override
		public ParcelableCurrentActivity createFromParcel(Parcel source) {
			return new ParcelableCurrentActivity(source);
		}

		@Override
		public ParcelableCurrentActivity[] newArray(int size) {
			return new ParcelableCurrentActivity[size];
		}

	};
}
