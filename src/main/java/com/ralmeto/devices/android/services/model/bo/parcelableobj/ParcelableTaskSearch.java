/*
 * Carries task search criteria across a Parcel: list, category, assignee and status ids, free text
 * and a row count, copied from a TaskSearchDTO or set through setters. writeToParcel writes four
 * longs, a string and an int. The private Parcel constructor reads the same sequence back, so
 * adding or reordering a field means editing both in step.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.TaskSearchDTO;

public class ParcelableTaskSearch implements Parcelable {
	/**
	 * Android's hook for rebuilding a search from a Parcel through the private constructor.
	 */
	public static final Parcelable.Creator<ParcelableTaskSearch> CREATOR = new Parcelable.Creator<ParcelableTaskSearch>() {
		@Override
		public ParcelableTaskSearch createFromParcel(Parcel in) {
			return new ParcelableTaskSearch(in);
		}

		@Override
		public ParcelableTaskSearch[] newArray(int size) {
			return new ParcelableTaskSearch[size];
		}
	};
	private long taskListId;
	private long categoryId;
	private long assignedTo;
	private long statusId;
	private String text;
	/**
	 * The only int field, written last after the text.
	 */
	private int rowCount;

	public int getRowCount() {
		return this.rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public ParcelableTaskSearch() {
	}

	public ParcelableTaskSearch(TaskSearchDTO taskSearchDTO) {
		this.taskListId = taskSearchDTO.getTaskListId();
		this.categoryId = taskSearchDTO.getCategoryId();
		this.assignedTo = taskSearchDTO.getAssignedTo();
		// The DTO's status value is stored under the statusId name.
		this.statusId = taskSearchDTO.getStatus();
		this.text = taskSearchDTO.getText();
		this.rowCount = taskSearchDTO.getRowCount();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the reads in the Parcel constructor exactly, since a Parcel
	 * keeps no field names.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(this.taskListId);
		out.writeLong(this.categoryId);
		out.writeLong(this.assignedTo);
		out.writeLong(this.statusId);
		out.writeString(this.text);
		out.writeInt(this.rowCount);
	}

	private ParcelableTaskSearch(Parcel in) {
		this.taskListId = in.readLong();
		this.categoryId = in.readLong();
		this.assignedTo = in.readLong();
		this.statusId = in.readLong();
		this.text = in.readString();
		this.rowCount = in.readInt();
	}

	public long getTaskListId() {
		return this.taskListId;
	}

	public long getCategoryId() {
		return this.categoryId;
	}

	public long getAssignedTo() {
		return this.assignedTo;
	}

	public long getStatusId() {
		return this.statusId;
	}

	public String getText() {
		return this.text;
	}

	public void setTaskListId(long taskListId) {
		this.taskListId = taskListId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public void setAssignedTo(long assignedTo) {
		this.assignedTo = assignedTo;
	}

	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

	public void setText(String text) {
		this.text = text;
	}
}
