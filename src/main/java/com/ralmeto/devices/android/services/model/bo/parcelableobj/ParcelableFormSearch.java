/*
 * Holds a form id, row count, date string, creator id and creation time so they can be passed
 * inside an Android Parcel. It also converts to and from FormSearchDTO. writeToParcel and the
 * private Parcel constructor share one field order and must change together.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.FormSearchDTO;

public class ParcelableFormSearch implements Parcelable {

    private long formId;
    private int rowCount;
    private String date;
    /**
     * createdBy starts at 0, so an instance made by the no-arg constructor reports creator 0 until
     * setCreatedBy is called.
     */
    private long createdBy=0;
    private long createdDate;

    public static final Parcelable.Creator<ParcelableFormSearch> CREATOR = new Parcelable.Creator<ParcelableFormSearch>() {
        public ParcelableFormSearch createFromParcel(Parcel in) {
            return new ParcelableFormSearch(in);
        }

        public ParcelableFormSearch[] newArray(int size) {
            return new ParcelableFormSearch[size];
        }
    };

    public ParcelableFormSearch() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is formId, rowCount, date, createdBy, createdDate; the private constructor
        // below reads the same five values in the same sequence.
        dest.writeLong(formId);
        dest.writeInt(rowCount);
        dest.writeString(date);
        dest.writeLong(createdBy);
        dest.writeLong(createdDate);
    }

    /**
     * Private, so unparcelling can only go through CREATOR.createFromParcel.
     */
    private ParcelableFormSearch(Parcel parcel) {
        formId=parcel.readLong();
        rowCount=parcel.readInt();
        date=parcel.readString();
        createdBy=parcel.readLong();
        createdDate=parcel.readLong();
    }

    /**
     * Copies formId, rowCount, date and createdBy from the DTO; createdDate keeps its default 0.
     */
    public ParcelableFormSearch(FormSearchDTO dto) {
        formId = dto.getFormId();
        rowCount = dto.getRowCount();
        date = dto.getDate();
        createdBy = dto.getCreatedBy();
    }

    public FormSearchDTO convertToFormSearchDTO(){
        FormSearchDTO dto = new FormSearchDTO();
        dto.setCreatedBy(this.createdBy);
        dto.setDate(this.date);
        dto.setFormId(this.formId);
        dto.setRowCount(this.rowCount);

        return dto;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }
}
