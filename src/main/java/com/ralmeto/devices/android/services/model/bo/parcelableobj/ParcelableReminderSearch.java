/*
 * Carries reminder search criteria across Android Parcel boundaries and converts them to a
 * ReminderSearchDTO. All eight values go into the parcel and into convertToDto. The DTO
 * constructor copies only entity id, entity type, category, description and user list, and it
 * leaves customer name and both date strings null until their setters are called.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.ReminderSearchDTO;

public class ParcelableReminderSearch implements Parcelable {

    private long categoryId;
    private int entityTypeId;
    private String description;
    /**
     * Held as a single String and passed to and from the DTO unchanged.
     */
    private String userList;
    private long entityId;
    private String customerName;
    /**
     * Both dates are kept as strings and passed through without parsing.
     */
    private String fromDate;
    private String toDate;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public String getUserList() {
        return userList;
    }

    public void setUserList(String userList) {
        this.userList = userList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public static final Parcelable.Creator<ParcelableReminderSearch> CREATOR = new Parcelable.Creator<ParcelableReminderSearch>() {

        public ParcelableReminderSearch createFromParcel(Parcel in) {
            return new ParcelableReminderSearch(in);
        }

        public ParcelableReminderSearch[] newArray(int size) {
            return new ParcelableReminderSearch[size];
        }
    };

    public ParcelableReminderSearch() {
    }

    /**
     * The DTO must not be null. Customer name, fromDate and toDate are not read from it, so
     * convertToDto returns null for them unless they were set in between.
     */
    public ParcelableReminderSearch(ReminderSearchDTO reminderSearchDTO) {
        this.entityId = reminderSearchDTO.getEntityId();
        this.entityTypeId = reminderSearchDTO.getEntityTypeId();
        this.categoryId = reminderSearchDTO.getCategoryId();
        this.description = reminderSearchDTO.getDescription();
        this.userList = reminderSearchDTO.getUserList();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format read back by the private constructor: categoryId,
     * entityTypeId, description, userList, entityId, customerName, fromDate, toDate.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(categoryId);
        dest.writeInt(entityTypeId);
        dest.writeString(description);
        dest.writeString(userList);
        dest.writeLong(entityId);
        dest.writeString(customerName);
        dest.writeString(fromDate);
        dest.writeString(toDate);
    }

    /**
     * Must mirror writeToParcel field by field; reading a long where an int was written misaligns
     * every later value.
     */
    private ParcelableReminderSearch(Parcel in) {
        categoryId = in.readLong();
        entityTypeId = in.readInt();
        description = in.readString();
        userList = in.readString();
        entityId = in.readLong();
        customerName = in.readString();
        fromDate = in.readString();
        toDate = in.readString();
    }

    /**
     * Copies all eight values into a new DTO, including the customer name and dates that the DTO
     * constructor does not read.
     */
    public ReminderSearchDTO convertToDto() {
        ReminderSearchDTO reminderDTO = new ReminderSearchDTO();
        reminderDTO.setCategoryId(this.categoryId);
        reminderDTO.setEntityTypeId(this.entityTypeId);
        reminderDTO.setDescription(this.description);
        reminderDTO.setEntityId(entityId);
        reminderDTO.setUserList(userList);
        reminderDTO.setCustomerName(customerName);
        reminderDTO.setFromDate(fromDate);
        reminderDTO.setToDate(toDate);
        return reminderDTO;
    }

}
