/*
 * Holds an emergency message setup (text, type, frequency in minutes, check-in type) plus the
 * moment it began, and moves it across Parcel boundaries. When built from an EmergencyMessageDTO,
 * it stamps startTime with the current clock. Parceling carries that time unchanged, so a receiver
 * sees when the source object was created rather than when it was unparceled.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.EmergencyMessageDTO;

public class ParcelableEmergency implements Parcelable {

	private String message;
	/**
	 * The defaults of type 1, frequency 0 and check-in type 1 hold only for the no-argument
	 * constructor; both other constructors overwrite them.
	 */
	private int type = 1;
	private int frequency = 0;
	private int checkinType = 1;
	private long startTime;

	public ParcelableEmergency() {}
	
	
	/**
	 * Must read message, type, frequency, check-in type and start time in the same order
	 * writeToParcel writes them.
	 */
	private ParcelableEmergency(Parcel in){
		message = in.readString();
		type = in.readInt();
		frequency = in.readInt();
		checkinType = in.readInt();
		startTime = in.readLong();
		
		
	}
	
	public ParcelableEmergency(EmergencyMessageDTO emergencyMessage){
		message = emergencyMessage.getEmergencyMessage();
		type =   emergencyMessage.getEmergencyType();
		frequency =   emergencyMessage.getEmergencyFrequencyInMinutes();
		checkinType= emergencyMessage.getEmergencyCheckinType();
		// This is wall-clock milliseconds at conversion time, not a value from the DTO; for
		// example, converting at 1,000,000 ms keeps startTime at 1,000,000 through any number of
		// parcel round trips.
		startTime = System.currentTimeMillis();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(message);
		dest.writeInt(type);
		dest.writeInt(frequency);
		dest.writeInt(checkinType);
		dest.writeLong(startTime);
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the frequency in minutes
	 */
	public int getFrequency() {
		return frequency;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(final String message) {
		this.message = message;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(final int type) {
		this.type = type;
	}

	/**
	 * @param frequency
	 *            the frequency to set
	 */
	public void setFrequency(final int frequency) {
		this.frequency = frequency;
	}

	/**
	 * @return the checkinType
	 */
	public int getCheckinType() {
		return checkinType;
	}

	/**
	 * @param checkinType the checkinType to set
	 */
	public void setCheckinType(final int checkinType) {
		this.checkinType = checkinType;
	}

	/**
	 * @return the startTime
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	
	 public static final Parcelable.Creator<ParcelableEmergency> CREATOR = new Parcelable.Creator<ParcelableEmergency>() {
			
			@Override
			public ParcelableEmergency createFromParcel(Parcel in) {

				return new ParcelableEmergency(in);
			}
			
			@Override
			public ParcelableEmergency[] newArray(int size) {

				return new ParcelableEmergency[size];
			}
		};
	
	

}
