/*
 * Parcelable form of a user search request, holding open search text, a name, a user id and a row
 * count, convertible to and from UserSearchDTO. writeToParcel writes two strings, a long and an
 * int, and the private Parcel constructor, reached through CREATOR, reads them back in that order.
 * convertToDto copies the four fields into a new DTO.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.UserSearchDTO;

public class ParcelableUserSearch implements Parcelable {
    private String openSearchString;
    private String name;
    private long userId;
    /**
     * Remains 0 when built with the no-arg constructor.
     */
    private int rowCount = 0;

    public ParcelableUserSearch() {
        super();
    }

    /**
     * Field order here must match writeToParcel exactly: openSearchString, name, userId, rowCount.
     */
    private ParcelableUserSearch(Parcel in) {
        openSearchString = in.readString();
        name = in.readString();
        userId = in.readLong();
        rowCount = in.readInt();
    }

    public ParcelableUserSearch(UserSearchDTO userSearchDTO) {
        openSearchString = userSearchDTO.getOpenSearchString();
        name = userSearchDTO.getName();
        userId = userSearchDTO.getUserId();
        // The (int) cast narrows the DTO's row count to an int, so only values that fit in an int
        // survive the round trip.
        rowCount = (int) userSearchDTO.getRowCount();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openSearchString);
        dest.writeString(name);
        dest.writeLong(userId);
        dest.writeInt(rowCount);
    }

    public String getOpenSearchString() {
        return openSearchString;
    }

    public void setOpenSearchString(String openSearchString) {
        this.openSearchString = openSearchString;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Create a dto copy from this parcelable.
     * 
     * @return the dto converted copy of this parcelable
     */
    public UserSearchDTO convertToDto() {
        // Builds a fresh DTO on every call, so changing this object's fields afterwards does not
        // alter the returned DTO.
        UserSearchDTO userSearchDTO = new UserSearchDTO();

        userSearchDTO.setOpenSearchString(openSearchString);
        userSearchDTO.setName(name);
        userSearchDTO.setUserId(userId);
        userSearchDTO.setRowCount(rowCount);

        return userSearchDTO;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * static parcelable field
     */
    public static final Parcelable.Creator<ParcelableUserSearch> CREATOR = new Parcelable.Creator<ParcelableUserSearch>() {

        @Override
        public ParcelableUserSearch createFromParcel(Parcel in) {
            return new ParcelableUserSearch(in);
        }

        @Override
        public ParcelableUserSearch[] newArray(int size) {
            return new ParcelableUserSearch[size];
        }
    };


}
