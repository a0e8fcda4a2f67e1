/*
 * Describes a custom property and sends it through Android's Parcel format. It carries id, name,
 * type id, property name, required and searchable flags, and a list of selectable string values,
 * built from a CustomPropertyDTO. The private Parcel constructor reads exactly the order
 * writeToParcel writes, with booleans as ints and the values list as a count followed by strings.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.CustomPropertyDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableCustomProperty implements Parcelable {

	private long id;								
	private String name;							
	private int propertyTypeId;						
	private String propertyName;					
	private boolean required = false;                          
	private boolean searchable = false;                            
	/**
	 * Starts empty so both constructors can append into it without a null check.
	 */
	private List<String> selectValues = new ArrayList<String>();
	
	public ParcelableCustomProperty() {	
		
	}
	
	/**
	 * Only an int of exactly 1 becomes true; any other value, including 0, reads as false. A count
	 * of zero or less adds no values.
	 */
	private ParcelableCustomProperty(Parcel source) {
		this.id = source.readLong();
		this.name = source.readString();
		this.propertyTypeId = source.readInt();
		this.propertyName = source.readString();
		this.required  = (source.readInt() == 1) ? true : false;
		this.searchable = (source.readInt() == 1) ? true : false;

		int selectValuesSize = source.readInt();
		if(selectValuesSize > 0) {
			for (int i = 0; i < selectValuesSize; i++) {
				selectValues.add(source.readString());
			}
		}			
	}
	
	/**
	 * Copies the DTO's select values into this object's own list, so later changes to the DTO's
	 * list do not show here. A null DTO list leaves it empty.
	 */
	public ParcelableCustomProperty(CustomPropertyDTO customPropertyDTO) {
		this.id = customPropertyDTO.getId();
		this.name = customPropertyDTO.getName();	
		this.propertyTypeId = customPropertyDTO.getPropertyTypeId();
		this.propertyName = customPropertyDTO.getPropertyName();
		this.required = customPropertyDTO.isRequired();
		this.searchable = customPropertyDTO.isSearchable();
		if(customPropertyDTO.getSelectValues() != null) {
			selectValues.addAll(customPropertyDTO.getSelectValues());			
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeInt(propertyTypeId);
		dest.writeString(propertyName);
		// Booleans go out as 1 or 0, the form the Parcel constructor decodes.
		dest.writeInt(required ? 1 : 0);
		dest.writeInt(searchable ? 1 : 0);	
		// The count comes before the strings so the reader knows how many to read; values A and B
		// are written as 2, A, B.
		dest.writeInt(selectValues.size());
		for (String value : selectValues) {
			dest.writeString(value);
		}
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

	public int getPropertyTypeId() {
		return propertyTypeId;
	}
	
	public String getPropertyName() {
		return propertyName;
	}
	
	public void setPropertyTypeId(int propertyTypeId) {
		this.propertyTypeId = propertyTypeId;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
	
	public boolean isRequired() {
		return required;
	}

	public boolean isSearchable() {
		return searchable;
	}

	/**
	 * Returns the live list, so edits through it change what writeToParcel sends.
	 */
	public List<String> getSelectValues() {
		return selectValues;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	public void setSelectValues(List<String> selectValues) {
		this.selectValues = selectValues;
	}

	public static final Creator<ParcelableCustomProperty> CREATOR = new Creator<ParcelableCustomProperty>() {

		@Override
		public ParcelableCustomProperty createFromParcel(Parcel source) {
			return new ParcelableCustomProperty(source);
		}

		@Override
		public ParcelableCustomProperty[] newArray(int size) {
			return new ParcelableCustomProperty[size];
		}

	};
}
