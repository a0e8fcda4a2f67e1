package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.CustomActivityTypeDTO;

/**
 * A time tracking activity type: id, name, whether it is billable and its place in lists.
 */
public class ParcelableCustomActivityType implements Parcelable {

	private long id;
	private String name;
	private boolean billable;
	private int listOrder;

	/**
	 * The DTO is dereferenced without a check, so passing null throws NullPointerException.
	 */
	public ParcelableCustomActivityType(CustomActivityTypeDTO customActivityTypeDTO) {
		this.id = customActivityTypeDTO.getCustomActivityTypeId();
		this.name = customActivityTypeDTO.getCustomActivityTypeName();
		this.billable = customActivityTypeDTO.isBillable();
		this.listOrder = customActivityTypeDTO.getListOrder();
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isBillable() {
		return billable;
	}

	public int getListOrder() {
		return listOrder;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		// Booleans travel as 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(billable ? 1 : 0);
		dest.writeInt(listOrder);
	}

	private ParcelableCustomActivityType(Parcel data) {
		this.id = data.readLong();
		this.name = data.readString();
		this.billable = data.readInt() == 1;
		this.listOrder = data.readInt();
	}

	public static final Creator<ParcelableCustomActivityType> CREATOR = new Creator<ParcelableCustomActivityType>() {

		@Override
		public ParcelableCustomActivityType createFromParcel(Parcel source) {
			return new ParcelableCustomActivityType(source);
		}

		@Override
		public ParcelableCustomActivityType[] newArray(int size) {
			return new ParcelableCustomActivityType[size];
		}
	};
}
