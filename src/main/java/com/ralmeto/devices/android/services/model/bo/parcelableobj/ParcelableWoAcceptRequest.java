/*
 * Parcelable form of a work order accept request with its own id, the user and work order ids, a
 * status code and three date values, convertible to and from WorkOrderAcceptRequestDTO. The DTO
 * constructor copies all seven values. writeToParcel writes six longs and one int, and the private
 * Parcel constructor, reached through CREATOR, reads them back in the same positions. convertToDTO
 * turns the current fields into a new DTO.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.WorkOrderAcceptRequestDTO;

public class ParcelableWoAcceptRequest implements Parcelable {

    private long woAcceptRequestId;
    private long userId;
    /**
     * The only int field; in the parcel it sits third, between userId and workOrderId, so its slot
     * must stay a readInt or every later long is read out of alignment.
     */
    private int statusId;
    private long workOrderId;
    private long createdDate;
    private long modifiedDate;
    private long acceptedDate;


    public ParcelableWoAcceptRequest() {
        super();
    }

    /**
     * A null argument raises NullPointerException at the first getter call.
     */
    public ParcelableWoAcceptRequest(WorkOrderAcceptRequestDTO accept) {
        super();

        woAcceptRequestId = accept.getWorkOrderAcceptRequestId();
        userId = accept.getUserId();
        workOrderId = accept.getWorkOrderId();
        statusId = accept.getStatusId();
        createdDate = accept.getCreatedDate();
        modifiedDate = accept.getModifiedDate();
        acceptedDate = accept.getAcceptedDate();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sequence is woAcceptRequestId, userId, statusId, workOrderId, createdDate, modifiedDate,
        // acceptedDate; the Parcel constructor depends on this exact order.
        dest.writeLong(woAcceptRequestId);
        dest.writeLong(userId);
        dest.writeInt(statusId);
        dest.writeLong(workOrderId);
        dest.writeLong(createdDate);
        dest.writeLong(modifiedDate);
        dest.writeLong(acceptedDate);
    }

    /**
     * Reading the int slot with readLong, or the dates in another order, would shift or swap
     * values; the three date longs in particular would swap silently because they share a type.
     */
    private ParcelableWoAcceptRequest(Parcel in) {
        woAcceptRequestId = in.readLong();
        userId = in.readLong();
        statusId = in.readInt();
        workOrderId = in.readLong();
        createdDate = in.readLong();
        modifiedDate = in.readLong();
        acceptedDate = in.readLong();
    }

    public WorkOrderAcceptRequestDTO convertToDTO() {
        // Builds a new DTO each call; setter order here is unrelated to the parcel order.
        WorkOrderAcceptRequestDTO dto = new WorkOrderAcceptRequestDTO();

        dto.setUserId(userId);
        dto.setWorkOrderId(workOrderId);
        dto.setStatusId(statusId);
        dto.setCreatedDate(createdDate);
        dto.setModifiedDate(modifiedDate);
        dto.setAcceptedDate(acceptedDate);
        dto.setWorkOrderAcceptRequestId(woAcceptRequestId);

        return dto;
    }

    public long getWoAcceptRequestId() {
        return woAcceptRequestId;
    }

    public void setWoAcceptRequestId(long woAcceptRequestId) {
        this.woAcceptRequestId = woAcceptRequestId;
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

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getAcceptedDate() {
        return acceptedDate;
    }

    public void setAcceptedDate(long acceptedDate) {
        this.acceptedDate = acceptedDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * static parcelable field
     */
    public static final Parcelable.Creator<ParcelableWoAcceptRequest> CREATOR =
            new Parcelable.Creator<ParcelableWoAcceptRequest>() {

                @Override
                public ParcelableWoAcceptRequest createFromParcel(Parcel in) {
                    return new ParcelableWoAcceptRequest(in);
                }

                @Override
                public ParcelableWoAcceptRequest[] newArray(int size) {
                    return new ParcelableWoAcceptRequest[size];
                }
            };
}
