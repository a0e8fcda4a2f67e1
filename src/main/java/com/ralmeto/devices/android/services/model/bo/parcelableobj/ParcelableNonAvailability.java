/*
 * Holds a record made of an id, a user id, a note, from and to times as longs, an all-day flag, a
 * recurring flag with a day count, and a recurring parent id, as a Parcelable. Values come in from
 * a NonAvailabilityDTO or a Parcel and go back out as a new DTO through convertToDTO.
 * writeToParcel and the private Parcel constructor, which CREATOR calls, share one field order and
 * carry the two booleans as ints.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.NonAvailabilityDTO;

public class ParcelableNonAvailability implements Parcelable {

	private long id;
	private long userId;
	private String note;
	
	private long fromDate;
	private long toDate;

	private boolean recurring;
	private int recurringXDays;
	
	private boolean allDayEvent;
	
	private long recurringParentId;
	
	public ParcelableNonAvailability() {
		
	}
	
	/**
	 * A null DTO is accepted and leaves every field at its default: zeros, false, and a null note.
	 */
	public ParcelableNonAvailability(NonAvailabilityDTO nonAvailability) {
		if(nonAvailability != null) {
			this.id = nonAvailability.getId();
			this.userId = nonAvailability.getUserId();
			this.note = nonAvailability.getNote();
			this.fromDate = nonAvailability.getFromDate();
			this.toDate = nonAvailability.getToDate();
			this.allDayEvent = nonAvailability.isAllDayEvent();
			this.recurring = nonAvailability.isRecurring();
			this.recurringXDays = nonAvailability.getRecurringXDays();
			this.recurringParentId = nonAvailability.getRecurringParentId();
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * allDayEvent is written before recurring, the reverse of their declaration order. The reader
	 * follows this written order, not the field declarations.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeLong(userId);
		out.writeString(note);
		out.writeLong(fromDate);
		out.writeLong(toDate);
		// true is written as 1 and false as 0. The reader treats only 1 as true, so allDayEvent
		// true writes 1 and reads back as true.
		out.writeInt((allDayEvent == true)?1:0);
		out.writeInt((recurring == true)?1:0);
		out.writeInt(recurringXDays);
		out.writeLong(recurringParentId);
		
	}
	
	public static final Parcelable.Creator<ParcelableNonAvailability> CREATOR = new Parcelable.Creator<ParcelableNonAvailability>() {
		public ParcelableNonAvailability createFromParcel(Parcel in) {

			return new ParcelableNonAvailability(in);
		}

		public ParcelableNonAvailability[] newArray(int size) {

			return new ParcelableNonAvailability[size];
		}

	};
	
	/**
	 * Reads in the same order writeToParcel writes. Changing one side without the other shifts
	 * every value after the change.
	 */
	private ParcelableNonAvailability(Parcel in) {
		id = in.readLong();
		userId = in.readLong();
		note = in.readString();
		fromDate = in.readLong();
		toDate = in.readLong();
		allDayEvent = (in.readInt() == 1);
		recurring = (in.readInt() == 1);
		recurringXDays = in.readInt();
		recurringParentId = in.readLong();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public long getFromDate() {
		return fromDate;
	}

	public void setFromDate(long fromDate) {
		this.fromDate = fromDate;
	}

	public long getToDate() {
		return toDate;
	}

	public void setToDate(long toDate) {
		this.toDate = toDate;
	}

	public boolean isRecurring() {
		return recurring;
	}

	public void setRecurring(boolean recurring) {
		this.recurring = recurring;
	}

	public int getRecurringXDays() {
		return recurringXDays;
	}

	public void setRecurringXDays(int recurringXDays) {
		this.recurringXDays = recurringXDays;
	}

	public boolean isAllDayEvent() {
		return allDayEvent;
	}

	public void setAllDayEvent(boolean allDayEvent) {
		this.allDayEvent = allDayEvent;
	}

	/**
	 * @return the recurringParentId
	 */
	public long getRecurringParentId() {
		return recurringParentId;
	}

	/**
	 * @param recurringParentId the recurringParentId to set
	 */
	public void setRecurringParentId(long recurringParentId) {
		this.recurringParentId = recurringParentId;
	}
	
	/**
	 * Builds a new DTO and copies each field into it through its setter, the reverse of the
	 * copying in the DTO constructor.
	 */
	public NonAvailabilityDTO convertToDTO() {
		NonAvailabilityDTO nonAvailabilityDTO = new NonAvailabilityDTO();
		nonAvailabilityDTO.setId(this.id);
		nonAvailabilityDTO.setUserId(this.userId);
		nonAvailabilityDTO.setNote(this.note);
		nonAvailabilityDTO.setFromDate(this.fromDate);
		nonAvailabilityDTO.setToDate(this.toDate);
		nonAvailabilityDTO.setAllDayEvent(this.allDayEvent);
		nonAvailabilityDTO.setRecurring(this.recurring);
		nonAvailabilityDTO.setRecurringXDays(this.recurringXDays);
		nonAvailabilityDTO.setRecurringParentId(this.recurringParentId);
		return nonAvailabilityDTO;
	}

}
