/*
 * Carries one work-order property, made of an id, name, value, type id and property name, from a
 * WorkOrderPropertyDTO into a form Android can flatten into a Parcel and rebuild. Values come in
 * through the DTO constructor or the private Parcel constructor and go out through writeToParcel
 * or the accessors.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.WorkOrderPropertyDTO;

public class ParcelableWorkOrderProperty implements Parcelable {
	/**
	 * Android finds this static CREATOR by name to rebuild instances; newArray only allocates the
	 * array.
	 */
	public static final Parcelable.Creator<ParcelableWorkOrderProperty> CREATOR = new Creator<ParcelableWorkOrderProperty>() {
		
		@Override
		public ParcelableWorkOrderProperty[] newArray(int size) {
			return new ParcelableWorkOrderProperty[size];
		}
		
		@Override
		public ParcelableWorkOrderProperty createFromParcel(Parcel in) {
			return new ParcelableWorkOrderProperty(in);
		}
	};
	
	private long id;
	private String name;
	private String value;
	private int propertyTypeId;
	private String propertyName;

	
	public ParcelableWorkOrderProperty() {}
	
	/**
	 * A null DTO throws NullPointerException at the first getter.
	 */
	public ParcelableWorkOrderProperty(WorkOrderPropertyDTO wo) {
		id = wo.getId();
		name = wo.getName();
		value = wo.getValue();
		propertyTypeId = wo.getPropertyTypeId();
		propertyName = wo.getPropertyName();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The layout is long, string, string, int, string. The private constructor must read the
		// same sequence, and null strings come back as null.
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(value);		
		dest.writeInt(propertyTypeId);
		dest.writeString(propertyName);
	}

	private ParcelableWorkOrderProperty(Parcel in) {
		id = in.readLong();
		name = in.readString();
		value = in.readString();		
		propertyTypeId = in.readInt();
		propertyName = in.readString();	
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public int getPropertyTypeId() {
		return propertyTypeId;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setPropertyTypeId(int propertyTypeId) {
		this.propertyTypeId = propertyTypeId;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}


}
