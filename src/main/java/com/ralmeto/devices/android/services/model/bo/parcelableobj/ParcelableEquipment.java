/*
 * Carries one equipment record between Android components as a Parcelable. It is built either from
 * an EquipmentDTO or by CREATOR reading a Parcel. writeToParcel and the private Parcel constructor
 * handle the same eight fields in the same order, so the two must be changed together. The status
 * code also picks a display string and image through two static lookup tables.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.EquipmentDTO;
import com.ralmeto.devices.android.R;

public class ParcelableEquipment implements Parcelable {
    private String equipmentTypeName;
    private String serialNumber;
    private String makeAndModel;
    private String problemDescription;
    private String resolution;
    private long createdDate;
    private int equipmentStatus;
    private long equipmentId;

    /**
     * Both tables are indexed directly by equipmentStatus, so the status must be 0, 1 or 2. Codes
     * 0 and 1 both map to the open string and alarm image, and 2 maps to the closed string and
     * completed image.
     */
    private static final int[] statusResourceStrings = new int[]{R.string.equipment_status_open,
            R.string.equipment_status_open, R.string.equipment_status_closed};
    private static final int[] statusResourceImages = new int[]{R.drawable.alarm_new, R.drawable.alarm_new,
            R.drawable.status_completed_30x28};

    public static final Creator<ParcelableEquipment> CREATOR = new Creator<ParcelableEquipment>() {
        @Override
        public ParcelableEquipment createFromParcel(Parcel in) {
            return new ParcelableEquipment(in);
        }

        @Override
        public ParcelableEquipment[] newArray(int size) {
            return new ParcelableEquipment[size];
        }
    };

    public ParcelableEquipment() {
    }
    
    public ParcelableEquipment(EquipmentDTO equipment) {
        equipmentTypeName = equipment.getEquipmentTypeName();
        serialNumber = equipment.getSerialNumber();
        makeAndModel = equipment.getMakeAndModel();
        problemDescription = equipment.getProblemDescription();
        resolution = equipment.getResolution();
        // A missing created date is stored as 0 rather than null, because the field is a primitive
        // long taken from getTime().
        createdDate = equipment.getCreatedDate() == null ? 0 : equipment.getCreatedDate().getTime();
        equipmentStatus = equipment.getEquipmentStatusTypeId();
        equipmentId = equipment.getEquipmentId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(equipmentTypeName);
        dest.writeString(serialNumber);
        dest.writeString(makeAndModel);
        dest.writeString(problemDescription);
        dest.writeString(resolution);
        dest.writeLong(createdDate);
        dest.writeInt(equipmentStatus);
        dest.writeLong(equipmentId);
    }

    /**
     * Called only through CREATOR. It reads the fields back in the order writeToParcel wrote them.
     */
    private ParcelableEquipment (Parcel p) {
        equipmentTypeName = p.readString();
        serialNumber = p.readString();
        makeAndModel = p.readString();
        problemDescription = p.readString();
        resolution = p.readString();
        createdDate = p.readLong();
        equipmentStatus = p.readInt();
        equipmentId = p.readLong();
    }

    public String getEquipmentTypeName() {
        return equipmentTypeName;
    }

    public void setEquipmentTypeName(String equipmentTypeName) {
        this.equipmentTypeName = equipmentTypeName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getMakeAndModel() {
        return makeAndModel;
    }

    public void setMakeAndModel(String makeAndModel) {
        this.makeAndModel = makeAndModel;
    }

    public String getProblemDescription() {
        return problemDescription;
    }

    public void setProblemDescription(String problemDescription) {
        this.problemDescription = problemDescription;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public int getEquipmentStatus() {
        return equipmentStatus;
    }

    public void setEquipmentStatus(int equipmentStatus) {
        this.equipmentStatus = equipmentStatus;
    }

    /**
     * Example: equipmentStatus 2 returns R.string.equipment_status_closed. A status of 3 or a
     * negative value throws ArrayIndexOutOfBoundsException.
     */
    public int getStatusResourceString() {
        return statusResourceStrings[equipmentStatus];
    }

    public int getStatusResourceImage() {
        return statusResourceImages[equipmentStatus];
    }

    public long getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(long equipmentId) {
        this.equipmentId = equipmentId;
    }

}
