/*
 * Parcelable form of a user shift with shift id, user id, start and end values, user name and a
 * transaction-stop flag, convertible to and from UserShiftDTO. The DTO constructor copies fields
 * only when it gets a non-null DTO. writeToParcel emits four longs, a string and an int flag, and
 * the private Parcel constructor, reached through CREATOR, reads them in that order. convertToDTO
 * builds a new DTO from the current fields.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.UserShiftDTO;

public class ParcelableUserShift implements Parcelable {

    private long userShiftId;
    private long userId;
    private long shiftStart;
    private long shiftEnd;
    private String userName;
    /**
     * False unless set from a DTO or the setter; it crosses the parcel as 1 or 0.
     */
    private boolean transactionStopShift = false;

    public ParcelableUserShift() {
        super();
    }

    public ParcelableUserShift(UserShiftDTO userShiftDTO) {
        super();
        // A null DTO is tolerated: every field keeps its default, so ids and times stay 0,
        // userName stays null and transactionStopShift stays false, and the object can still be
        // written since writeString accepts null.
        if (userShiftDTO != null) {
            this.userShiftId = userShiftDTO.getUserShiftId();
            this.userId = userShiftDTO.getUserId();
            this.shiftStart = userShiftDTO.getShiftStart();
            this.shiftEnd = userShiftDTO.getShiftEnd();
            this.userName = userShiftDTO.getUserName();
            this.transactionStopShift = userShiftDTO.isTransactionStopShift();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userShiftId);
        dest.writeLong(userId);
        dest.writeLong(shiftStart);
        dest.writeLong(shiftEnd);
        dest.writeString(userName);
        dest.writeInt(((transactionStopShift) ? 1 : 0));
    }

    /**
     * Reads four longs in the order userShiftId, userId, shiftStart, shiftEnd, then the name and
     * flag; swapping any two longs here would silently exchange their values because they share a
     * type.
     */
    private ParcelableUserShift(Parcel in) {
        userShiftId = in.readLong();
        userId = in.readLong();
        shiftStart = in.readLong();
        shiftEnd = in.readLong();
        userName = in.readString();
        // Only the int 1 restores true, which matches writeToParcel writing 1 for true and 0 for
        // false.
        transactionStopShift = (in.readInt() == 1) ? true : false;

    }

    /**
     * Convert to the DTO equivalent from this parcelable
     * 
     * @return a copy of this as a DTO
     */
    public UserShiftDTO convertToDTO() {
        // Setter order differs from the parcel order, which does no harm since each value goes to
        // its own named setter.
        UserShiftDTO dto = new UserShiftDTO();
        dto.setUserId(userId);
        dto.setUserShiftId(userShiftId);
        dto.setShiftStart(shiftStart);
        dto.setShiftEnd(shiftEnd);
        dto.setUserName(userName);
        dto.setTransactionStopShift(transactionStopShift);

        return dto;
    }

    public long getUserShiftId() {
        return userShiftId;
    }

    public void setUserShiftId(long userShiftId) {
        this.userShiftId = userShiftId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getShiftStart() {
        return shiftStart;
    }

    public void setShiftStart(long shiftStart) {
        this.shiftStart = shiftStart;
    }

    public long getShiftEnd() {
        return shiftEnd;
    }

    public void setShiftEnd(long shiftEnd) {
        this.shiftEnd = shiftEnd;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isTransactionStopShift() {
        return transactionStopShift;
    }

    public void setTransactionStopShift(boolean transactionStopShift) {
        this.transactionStopShift = transactionStopShift;
    }

    /**
     * static parcelable field
     */
    public static final Parcelable.Creator<ParcelableUserShift> CREATOR = new Parcelable.Creator<ParcelableUserShift>() {

        @Override
        public ParcelableUserShift createFromParcel(Parcel in) {
            return new ParcelableUserShift(in);
        }

        @Override
        public ParcelableUserShift[] newArray(int size) {
            return new ParcelableUserShift[size];
        }
    };
}
