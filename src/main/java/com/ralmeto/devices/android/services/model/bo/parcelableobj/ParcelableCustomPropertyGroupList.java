/*
 * Wraps a list of ParcelableMobiForm objects so the whole list can cross an Android Parcel as one
 * object. The parcel layout is an element count followed by each element written with
 * writeParcelable. The private Parcel constructor reads that same layout, and CREATOR calls it
 * when Android rebuilds the object.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParcelableCustomPropertyGroupList implements Parcelable {
    private List<ParcelableMobiForm> propertyGroupList;

    public ParcelableCustomPropertyGroupList() {
        propertyGroupList = new ArrayList<>();
    }

    /**
     * A count of zero or less reads no elements and leaves an empty list.
     */
    private ParcelableCustomPropertyGroupList(Parcel in) {
        propertyGroupList = new ArrayList<>();
        int count = in.readInt();

        if(count > 0){
            for(int i=0;i<count;i++){
                // The ParcelableMobiForm class loader is passed so each nested element can be
                // resolved.
                propertyGroupList.add(in.<ParcelableMobiForm>readParcelable(ParcelableMobiForm.class.getClassLoader()));
            }
        }
    }
    /**
     * Keeps the given list reference without copying it, so later changes made by the caller show
     * up here; a null list is accepted and is written as count 0.
     */
    public ParcelableCustomPropertyGroupList(List<ParcelableMobiForm> parcelableMobiForms){
        this.propertyGroupList = parcelableMobiForms;
    }
    public static final Parcelable.Creator<ParcelableCustomPropertyGroupList> CREATOR = new Parcelable.Creator<ParcelableCustomPropertyGroupList>() {
        @Override
        public ParcelableCustomPropertyGroupList createFromParcel(Parcel in) {
            return new ParcelableCustomPropertyGroupList(in);
        }

        @Override
        public ParcelableCustomPropertyGroupList[] newArray(int size) {
            return new ParcelableCustomPropertyGroupList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null or empty list is written as count 0, so after a round trip through a Parcel the
        // list is always non-null, possibly empty.
        if(propertyGroupList != null && propertyGroupList.size() > 0){
            dest.writeInt(propertyGroupList.size());
            for(ParcelableMobiForm parcelableCustomPropertyGroup : propertyGroupList){
                dest.writeParcelable(parcelableCustomPropertyGroup,flags);
            }
        }else {
            dest.writeInt(0);
        }
    }

    public List<ParcelableMobiForm> getPropertyGroupList() {
        return propertyGroupList;
    }

    public void setPropertyGroupList(List<ParcelableMobiForm> propertyGroupList) {
        this.propertyGroupList = propertyGroupList;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
