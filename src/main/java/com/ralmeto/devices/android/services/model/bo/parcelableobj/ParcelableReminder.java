/*
 * Carries a reminder across Android Parcel boundaries and converts it to and from ReminderDTO. The
 * DTO constructor and convertToDto copy the same eight values. writeToParcel and the private
 * Parcel constructor share one fixed order for those values. As a result, a reminder keeps its
 * values through both a DTO round trip and a parcel round trip.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.ReminderDTO;

public class ParcelableReminder implements Parcelable {

    private long reminderId;
    private String description;
    private long createdDate;
    private long userId;
    private String userName;
    private long reminderTime;

    private long entityId;
    private int entityTypeId;

    public long getReminderId() {
        return reminderId;
    }

    public void setReminderId(long reminderId) {
        this.reminderId = reminderId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public long getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Required by the Parcelable contract; Android looks up this field by name and uses
     * createFromParcel to rebuild a reminder through the private constructor.
     */
    public static final Parcelable.Creator<ParcelableReminder> CREATOR = new Parcelable.Creator<ParcelableReminder>() {

        public ParcelableReminder createFromParcel(Parcel in) {
            return new ParcelableReminder(in);
        }

        public ParcelableReminder[] newArray(int size) {
            return new ParcelableReminder[size];
        }
    };

    public ParcelableReminder() {
    }

    /**
     * The DTO must not be null, because the first getter call would throw NullPointerException.
     */
    public ParcelableReminder(ReminderDTO reminderDTO) {
        this.reminderId = reminderDTO.getReminderId();
        this.description = reminderDTO.getDescription();
        this.createdDate = reminderDTO.getCreatedDate();
        this.userId = reminderDTO.getUserId();
        this.userName = reminderDTO.getUserName();
        this.reminderTime = reminderDTO.getReminderTime();
        this.entityId = reminderDTO.getEntityId();
        this.entityTypeId = reminderDTO.getEntityTypeId();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: reminderId, description, createdDate, userId, userName,
     * reminderTime, entityId, entityTypeId. A new field must be added here and in the Parcel
     * constructor at the same position, or every later read is shifted.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(reminderId);
        dest.writeString(description);
        dest.writeLong(createdDate);
        dest.writeLong(userId);
        dest.writeString(userName);
        dest.writeLong(reminderTime);
        dest.writeLong(entityId);
        dest.writeInt(entityTypeId);
    }

    /**
     * Reads in the order writeToParcel wrote, and each string field comes back null if null was
     * written.
     */
    private ParcelableReminder(Parcel in) {
        reminderId = in.readLong();
        description = in.readString();
        createdDate = in.readLong();
        userId = in.readLong();
        userName = in.readString();
        reminderTime = in.readLong();
        entityId = in.readLong();
        entityTypeId = in.readInt();
    }

    /**
     * Returns a new DTO on each call, so later edits to this object do not reach a DTO that was
     * already returned.
     */
    public ReminderDTO convertToDto() {
        ReminderDTO reminderDTO = new ReminderDTO();
        reminderDTO.setEntityId(this.entityId);
        reminderDTO.setEntityTypeId(this.entityTypeId);
        reminderDTO.setDescription(this.description);
        reminderDTO.setCreatedDate(this.createdDate);
        reminderDTO.setReminderId(reminderId);
        reminderDTO.setReminderTime(this.reminderTime);
        reminderDTO.setUserId(this.userId);
        reminderDTO.setUserName(userName);
        return reminderDTO;
    }

}
