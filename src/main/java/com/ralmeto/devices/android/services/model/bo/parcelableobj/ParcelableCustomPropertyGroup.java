/*
 * Carries one group of custom properties (id, name, property list and a signature-required flag)
 * through an Android Parcel. An instance is built empty, copied from a CustomPropertyGroupDTO, or
 * rebuilt from a Parcel through CREATOR. writeToParcel and the private Parcel constructor share
 * one layout: id, name, property count, each property, then the flag as an int.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.CustomPropertyDTO;
import com.ralmeto.device.common.dto.CustomPropertyGroupDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableCustomPropertyGroup implements Parcelable {
    private String name;
    private List<ParcelableCustomProperty> propertyList;
    private long id;
    private boolean signatureRequired = false;

    public ParcelableCustomPropertyGroup() {
        this.propertyList = new ArrayList<>();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change to either
     * method must be mirrored in the other or every later value is read from the wrong position.
     */
    private ParcelableCustomPropertyGroup(Parcel in) {
        this.propertyList = new ArrayList<>();
        this.id = in.readLong();
        this.name = in.readString();
        int i = in.readInt();
        if (i > 0) {
            for (int count = 0; count < i; count++) {
                // The ParcelableCustomProperty class loader is passed so the nested type can be
                // resolved when the parcel is read.
                this.propertyList.add(in.<ParcelableCustomProperty>readParcelable(ParcelableCustomProperty.class.getClassLoader()));
            }
        }
        // Only the int 1 becomes true; 0 or any other value reads as false.
        this.signatureRequired = in.readInt() == 1;
    }

    /**
     * Copies id, name and flag from the DTO; a null DTO property list leaves this list empty
     * rather than null.
     */
    public ParcelableCustomPropertyGroup(CustomPropertyGroupDTO customPropertyGroupDTO) {
        this.propertyList = new ArrayList<>();
        this.id = customPropertyGroupDTO.getId();
        this.name = customPropertyGroupDTO.getName();
        this.signatureRequired = customPropertyGroupDTO.isSignatureRequired();

        if (customPropertyGroupDTO.getPropertyList() != null) {
            for (int i = 0; i < customPropertyGroupDTO.getPropertyList().size(); i++) {
                // Each element is cast to CustomPropertyDTO, so an element of any other type
                // throws ClassCastException here.
                CustomPropertyDTO customPropertyDTO = (CustomPropertyDTO) customPropertyGroupDTO.getPropertyList().get(i);
                this.propertyList.add(new ParcelableCustomProperty(customPropertyDTO));
            }
        }
    }

    public static final Parcelable.Creator<ParcelableCustomPropertyGroup> CREATOR = new Parcelable.Creator<ParcelableCustomPropertyGroup>() {
        @Override
        public ParcelableCustomPropertyGroup createFromParcel(Parcel in) {
            return new ParcelableCustomPropertyGroup(in);
        }

        @Override
        public ParcelableCustomPropertyGroup[] newArray(int size) {
            return new ParcelableCustomPropertyGroup[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        // A null list and an empty list are both written as count 0, so either one reads back as
        // an empty list and never as null.
        if(propertyList != null && propertyList.size() > 0) {
            dest.writeInt(this.propertyList.size());
            for(ParcelableCustomProperty parcelableCustomProperty : propertyList){
                dest.writeParcelable(parcelableCustomProperty,flags);
            }
        }else {
            dest.writeInt(0);
        }
        // Stored as 1 or 0 because the flag is written with writeInt, and the Parcel constructor
        // reads it back the same way.
        dest.writeInt(this.signatureRequired ? 1 : 0);
    }

    public int describeContents() {
        return 0;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public List<ParcelableCustomProperty> getPropertyList() {
        return this.propertyList;
    }

    public void setPropertyList(final List<ParcelableCustomProperty> propertyList) {
        this.propertyList = propertyList;
    }

    public long getId() {
        return this.id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public boolean isSignatureRequired() {
        return this.signatureRequired;
    }

    public void setSignatureRequired(final boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
    }
}
