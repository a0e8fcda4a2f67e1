/*
 * Wraps a single string of user ids so it can be sent between Android components in a Parcel;
 * writeToParcel and the private Parcel constructor write and read that one string, and CREATOR
 * rebuilds the object.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableLklSearch implements Parcelable {

    public ParcelableLklSearch() {}
    
    /**
     * Kept as one String rather than a list; a null value round-trips through the Parcel as null.
     */
    private String userIdList;
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(userIdList);
    }

    private ParcelableLklSearch(Parcel in) {
        this.userIdList = in.readString();
    }

    public static final Parcelable.Creator<ParcelableLklSearch> CREATOR = new Parcelable.Creator<ParcelableLklSearch>() {
        public ParcelableLklSearch createFromParcel(Parcel in) {
            return new ParcelableLklSearch(in);
        }

        public ParcelableLklSearch[] newArray(int size) {
            return new ParcelableLklSearch[size];
        }
    };

    public String getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(String userIdList) {
        this.userIdList = userIdList;
    }
    
}
