/*
 * Parcelable form of a work order assignment linking a user to a work order, with an assign date
 * value and the user's name, convertible to and from WorkOrderAssignDTO. The DTO constructor
 * copies the five values. writeToParcel writes four longs then the name, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that order. convertToDTO builds a new
 * DTO from the current fields.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.WorkOrderAssignDTO;

public class ParcelableWoAssign implements Parcelable {
    private long woAssignId;
    private long userId;
    private long workOrderId;
    private long assignDate;
    private String userName;

    public ParcelableWoAssign() {
        super();
    }

    /**
     * Calls getters on the argument directly, so a null DTO raises NullPointerException; the DTO
     * accessor getUsername feeds userName.
     */
    public ParcelableWoAssign(WorkOrderAssignDTO woAssign) {
        super();
        woAssignId = woAssign.getWorkOrderAssignId();
        userId = woAssign.getUserId();
        workOrderId = woAssign.getWorkOrderId();
        assignDate = woAssign.getAssignDate();
        userName = woAssign.getUsername();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four longs share a type, so the reader must take them in exactly this order,
        // woAssignId, userId, workOrderId, assignDate; swapping two would exchange the values with
        // no error.
        dest.writeLong(woAssignId);
        dest.writeLong(userId);
        dest.writeLong(workOrderId);
        dest.writeLong(assignDate);
        // writeString accepts null, so an assignment without a user name still parcels and reads
        // back with a null name.
        dest.writeString(userName);
    }

    private ParcelableWoAssign(Parcel in) {
        woAssignId = in.readLong();
        userId = in.readLong();
        workOrderId = in.readLong();
        assignDate = in.readLong();
        userName = in.readString();
    }

    public WorkOrderAssignDTO convertToDTO() {
        WorkOrderAssignDTO dto = new WorkOrderAssignDTO();

        dto.setUserId(userId);
        dto.setWorkOrderAssignId(woAssignId);
        dto.setWorkOrderId(workOrderId);
        dto.setAssignDate(assignDate);
        dto.setUsername(userName);

        return dto;
    }

    public long getWoAssignId() {
        return woAssignId;
    }

    public void setWoAssignId(long woAssignId) {
        this.woAssignId = woAssignId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public long getAssignDate() {
        return assignDate;
    }

    public void setAssignDate(long assignDate) {
        this.assignDate = assignDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * static parcelable field
     */
    public static final Parcelable.Creator<ParcelableWoAssign> CREATOR = new Parcelable.Creator<ParcelableWoAssign>() {

        @Override
        public ParcelableWoAssign createFromParcel(Parcel in) {
            return new ParcelableWoAssign(in);
        }

        @Override
        public ParcelableWoAssign[] newArray(int size) {
            return new ParcelableWoAssign[size];
        }
    };
}
