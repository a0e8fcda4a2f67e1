/*
 * Moves a unit-of-measure record between Android components as a Parcelable and converts it to and
 * from UnitOfMeasureDTO. The DTO constructor copies the id, multiplier, name, apiName and default
 * flag. writeToParcel flattens those five fields in a fixed order, CREATOR rebuilds them through
 * the private Parcel constructor, and convertToDTO builds a fresh DTO from the current fields. The
 * fields are protected, so subclasses can read or change them directly.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.billing.UnitOfMeasureDTO;

public class ParcelableUnitOfMeasure implements Parcelable {

    protected long unitOfMeasureId;
    protected int multiplier;
    protected String name;
    protected String apiName;
    /**
     * Stays false when the no-arg constructor is used and no setter runs.
     */
    protected boolean defaultFlag = false;

    public ParcelableUnitOfMeasure() {
        super();
    }

    /**
     * Calls getters on the argument at once, so a null DTO raises NullPointerException.
     */
    public ParcelableUnitOfMeasure(UnitOfMeasureDTO unitOfMeasureDto) {
        super();
        this.unitOfMeasureId = unitOfMeasureDto.getUnitOfMeasureId();
        this.multiplier = unitOfMeasureDto.getMultiplier();
        this.name = unitOfMeasureDto.getName();
        this.apiName = unitOfMeasureDto.getApiName();
        this.defaultFlag = unitOfMeasureDto.isDefaultFlag();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(unitOfMeasureId);
        dest.writeInt(multiplier);
        dest.writeString(name);
        dest.writeString(apiName);
        // The boolean goes out as the int 1 or 0; the reader treats exactly 1 as true.
        dest.writeInt(((defaultFlag) ? 1 : 0));
    }

    /**
     * Must read long, int, string, string, int in the sequence writeToParcel wrote them; a parcel
     * is read positionally, so reordering one side shifts every later value.
     */
    private ParcelableUnitOfMeasure(Parcel in) {
        unitOfMeasureId = in.readLong();
        multiplier = in.readInt();
        name = in.readString();
        apiName = in.readString();
        defaultFlag = (in.readInt() == 1) ? true : false;

    }

    /**
     * Convert to the DTO equivalent from this parcelable
     * 
     * @return a copy of this as a DTO
     */
    public UnitOfMeasureDTO convertToDTO() {
        // Each call returns a new DTO, so later setter calls on this object do not reach DTOs
        // built earlier.
        UnitOfMeasureDTO dto = new UnitOfMeasureDTO();
        dto.setUnitOfMeasureId(unitOfMeasureId);
        dto.setMultiplier(multiplier);
        dto.setName(name);
        dto.setApiName(apiName);
        dto.setDefaultFlag(defaultFlag);

        return dto;
    }

    public long getUnitOfMeasureId() {
        return unitOfMeasureId;
    }

    public void setUnitOfMeasureId(long unitOfMeasureId) {
        this.unitOfMeasureId = unitOfMeasureId;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    /**
     * static parcelable field
     */
    public static final Parcelable.Creator<ParcelableUnitOfMeasure> CREATOR =
            new Parcelable.Creator<ParcelableUnitOfMeasure>() {

                @Override
                public ParcelableUnitOfMeasure createFromParcel(Parcel in) {
                    return new ParcelableUnitOfMeasure(in);
                }

                @Override
                public ParcelableUnitOfMeasure[] newArray(int size) {
                    return new ParcelableUnitOfMeasure[size];
                }
            };

}
