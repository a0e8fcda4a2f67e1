/*
 * Carries one alarm between Android components as a Parcelable, built either from an AlarmDTO or
 * from a Parcel written by writeToParcel. Dates are held as epoch milliseconds, with zero for a
 * missing acknowledged or closed date. getStatusResourceId maps the status type id to a display
 * string resource through the statusResource table.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.AlarmDTO;
import com.ralmeto.devices.android.R;

public class ParcelableAlarm implements Parcelable {
    private long alarmId;
    private String alarmMessage;
    private long createdDate;
    private int alarmStatusTypeId;
    private String acknowledgedBy;
    private long acknowledgedDate;
    private String closedBy;
    private long closedDate;
    /**
     * Indexed by alarmStatusTypeId: positions 0 to 3 hold the unknown, new, ack and close labels.
     */
    private int[] statusResource = new int[]{R.string.alarm_status_unknown, R.string.alarm_status_new, R.string.alarm_status_ack, R.string.alarm_status_close};
    private long linkTypeId;
    private long linkId;

    public ParcelableAlarm() {
    }

    /**
     * Reads in the exact order writeToParcel writes, with acknowledgedBy before createdDate; the
     * two methods must change together.
     */
    private ParcelableAlarm(Parcel in) {
        alarmId = in.readLong();
        alarmMessage = in.readString();
        alarmStatusTypeId = in.readInt();
        acknowledgedBy = in.readString();
        createdDate = in.readLong();
        acknowledgedDate = in.readLong();
        closedBy = in.readString();
        closedDate = in.readLong();
        linkTypeId = in.readLong();
        linkId = in.readLong();
    }

    /**
     * Converts Date fields to milliseconds; createdDate is dereferenced directly, so the DTO must
     * supply it, while a null acknowledged or closed date becomes 0.
     */
    public ParcelableAlarm(AlarmDTO alarmDTO) {
        alarmId = alarmDTO.getAlarmId();
        alarmMessage = alarmDTO.getAlarmMessage();
        createdDate = alarmDTO.getCreatedDate().getTime();
        alarmStatusTypeId = alarmDTO.getAlarmStatusTypeId();
        acknowledgedDate = (alarmDTO.getAcknowledgedDate() == null) ? 0 : alarmDTO.getAcknowledgedDate().getTime();
        closedDate = (alarmDTO.getClosedDate() != null) ? alarmDTO.getClosedDate().getTime() : 0;
        linkTypeId = alarmDTO.getLinkTypeId();
        linkId = alarmDTO.getLinkId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the contract the private Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(alarmId);
        dest.writeString(alarmMessage);
        dest.writeInt(alarmStatusTypeId);
        dest.writeString(acknowledgedBy);
        dest.writeLong(createdDate);
        dest.writeLong(acknowledgedDate);
        dest.writeString(closedBy);
        dest.writeLong(closedDate);
        dest.writeLong(linkTypeId);
        dest.writeLong(linkId);
    }

    public long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    public static final Parcelable.Creator<ParcelableAlarm> CREATOR = new Parcelable.Creator<ParcelableAlarm>() {
        public ParcelableAlarm createFromParcel(Parcel in) {
            return new ParcelableAlarm(in);
        }

        public ParcelableAlarm[] newArray(int size) {
            return new ParcelableAlarm[size];
        }
    };

    public String getAlarmMessage() {
        return alarmMessage;
    }

    public void setAlarmMessage(String alarmMessage) {
        this.alarmMessage = alarmMessage;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public int getAlarmStatusTypeId() {
        return alarmStatusTypeId;
    }

    public void setAlarmStatusTypeId(int alarmStatusTypeId) {
        this.alarmStatusTypeId = alarmStatusTypeId;
    }

    public String getAcknowledgedBy() {
        return acknowledgedBy;
    }

    public void setAcknowledgedBy(String acknowledgedBy) {
        this.acknowledgedBy = acknowledgedBy;
    }

    public long getAcknowledgedDate() {
        return acknowledgedDate;
    }

    public void setAcknowledgedDate(long acknowledgedDate) {
        this.acknowledgedDate = acknowledgedDate;
    }

    public String getClosedBy() {
        return closedBy;
    }

    public void setClosedBy(String closedBy) {
        this.closedBy = closedBy;
    }

    public long getClosedDate() {
        return closedDate;
    }

    public void setClosedDate(long closedDate) {
        this.closedDate = closedDate;
    }

    /**
     * alarmStatusTypeId must be 0 to 3, because it indexes statusResource directly and any other
     * value throws ArrayIndexOutOfBoundsException.
     */
    public int getStatusResourceId() {
        return statusResource[alarmStatusTypeId];
    }

    public long getLinkTypeId() {
        return linkTypeId;
    }

    public long getLinkId() {
        return linkId;
    }

    public void setLinkTypeId(long linkTypeId) {
        this.linkTypeId = linkTypeId;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }
}
