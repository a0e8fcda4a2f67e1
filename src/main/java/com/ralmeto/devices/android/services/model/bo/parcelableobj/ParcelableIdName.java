package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.IdNameDTO;

/**
 * An id with its display name and an optional color, as used by spinners, statuses and
 * categories.
 */
public class ParcelableIdName implements Parcelable {

	private long id;
	private String name;
	private String color;

	public ParcelableIdName() {
		super();
	}

	public ParcelableIdName(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public ParcelableIdName(long id, String name, String color) {
		this.id = id;
		this.name = name;
		this.color = color;
	}

	/**
	 * The DTO is dereferenced without a check, so passing null throws NullPointerException.
	 */
	public ParcelableIdName(IdNameDTO idNameDTO) {
		this.id = idNameDTO.getId();
		this.name = idNameDTO.getName();
		this.color = idNameDTO.getColor();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel constructor reads long, String, String in this order.
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(color);
	}

	private ParcelableIdName(Parcel data) {
		this.id = data.readLong();
		this.name = data.readString();
		this.color = data.readString();
	}

	public static final Creator<ParcelableIdName> CREATOR = new Creator<ParcelableIdName>() {

		@Override
		public ParcelableIdName createFromParcel(Parcel source) {
			return new ParcelableIdName(source);
		}

		@Override
		public ParcelableIdName[] newArray(int size) {
			return new ParcelableIdName[size];
		}
	};
}
