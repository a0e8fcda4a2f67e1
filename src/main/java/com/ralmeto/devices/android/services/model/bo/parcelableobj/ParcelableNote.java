package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.NotesDTO;

import java.util.Date;

/**
 * Parcelable copy of a NotesDTO, converted back with convertToDTO.
 */
public class ParcelableNote implements Parcelable {

	private long date;
	private String note;
	private String userName;
	private boolean isAddedByCustomer;
	private boolean isVisibleByCustomer;
	private boolean isVisibleByContractor;
	
	private long noteId;
	private long workOrderId;

	public ParcelableNote() {

	}

	/**
	 * A null DTO leaves every field at its default.
	 */
	public ParcelableNote(NotesDTO note) {

		if (note != null) {
			this.noteId = note.getNotesId();
			this.note = note.getDescription();
			this.userName = note.getUserName();
			// A missing created date is stored as 0.
			this.date = (note.getCreatedDate() == null) ? 0 : note
					.getCreatedDate().getTime();
			isAddedByCustomer = note.isCustomerNote();
			// Visibility to the customer is stored as the inverse of the DTO's internal-note flag.
			// convertToDTO inverts it back, so the two sides must change together.
			isVisibleByCustomer = !note.isInternalNote();
			isVisibleByContractor = note.isVisibleByContractor();
			this.noteId = note.getNotesId();
			this.workOrderId = note.getWorkOrderId();
			
		}

	}

	/**
	 * 
	 * @return date returns the time the note was added in milliseconds
	 */
	public long getDate() {

		return date;
	}

	/**
	 * 
	 * @param date
	 *            time of the note added in milliseconds
	 */
	public void setDate(long date) {

		this.date = date;
	}

	/**
	 * 
	 * @return note returns Actual description of the note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * 
	 * @param note
	 *            Actual description of note
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * 
	 * @return userName returns Person name who added the note on the workorder
	 */
	public String getUserName() {

		return userName;
	}

	/**
	 * 
	 * @param userName
	 *            Add person who created the note on the workorder
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return boolean returns true if the note was added by Customer For which
	 *         workorder was created
	 */
	public boolean isAddedByCustomer() {

		return isAddedByCustomer;
	}

	/**
	 * @param isAddedByCustomer
	 *            pass true if this is added by the customer for which he has
	 *            created the Work Order
	 */
	public void setAddedByCustomer(boolean isAddedByCustomer) {

		this.isAddedByCustomer = isAddedByCustomer;
	}

	/**
	 * 
	 * @return true/false
	 */
	public boolean isVisibleByCustomer() {

		return isVisibleByCustomer;
	}

	/**
	 * 
	 * @param isVisibleByCustomer
	 *            whether this note should be visible by customer
	 */
	public void setVisibleByCustomer(boolean isVisibleByCustomer) {

		this.isVisibleByCustomer = isVisibleByCustomer;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Wire order is: date, note, userName, three flags as 1/0 ints, noteId, workOrderId. The
		// Parcel constructor reads in the same order.
		out.writeLong(date);
		out.writeString(note);
		out.writeString(userName);
		out.writeInt(isAddedByCustomer ? 1 : 0);
		out.writeInt(isVisibleByCustomer ? 1 : 0);
		out.writeInt(isVisibleByContractor ? 1 : 0);
		out.writeLong(noteId);
		out.writeLong(workOrderId);

	}

	private ParcelableNote(Parcel source) {
		date = source.readLong();
		note = source.readString();
		userName = source.readString();
		// Only the value 1 is read as true.
		isAddedByCustomer = source.readInt() == 1;
		isVisibleByCustomer = source.readInt() == 1;
		isVisibleByContractor = source.readInt() == 1;
		this.noteId = source.readLong();
		this.workOrderId = source.readLong();
	}

	public static final Parcelable.Creator<ParcelableNote> CREATOR = new Parcelable.Creator<ParcelableNote>() {
		public ParcelableNote createFromParcel(Parcel in) {

			return new ParcelableNote(in);
		}

		public ParcelableNote[] newArray(int size) {

			return new ParcelableNote[size];
		}

	};
	
	public long getNoteId() {
		return noteId;
	}

	public void setNoteId(long noteId) {
		this.noteId = noteId;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public boolean isVisibleByContractor() {
		return isVisibleByContractor;
	}

	public void setVisibleByContractor(boolean isVisibleByContractor) {
		this.isVisibleByContractor = isVisibleByContractor;
	}
	
	/**
	 * A stored date of 0 becomes new Date(0), the epoch, not null. A note built from a DTO without
	 * a created date therefore comes back with one.
	 */
	public NotesDTO convertToDTO() {
		NotesDTO notesDTO = new NotesDTO();
		notesDTO.setNotesId(this.noteId);
		notesDTO.setDescription(this.note);
		notesDTO.setUserName(this.userName);
		notesDTO.setCreatedDate(new Date(this.date));
		notesDTO.setCustomerNote(this.isAddedByCustomer());
		notesDTO.setInternalNote(!this.isVisibleByCustomer());
		notesDTO.setVisibleByContractor(this.isVisibleByContractor);
		notesDTO.setWorkOrderId(this.workOrderId);
		return notesDTO;
	}


}
