/*
 * Parcelable form of a warehouse with its id, name, owning entity id and name, type id and two
 * default flags, convertible to and from WarehouseDTO. The DTO constructor copies all seven
 * fields. writeToParcel writes them in an order that differs from the declaration order, and the
 * private Parcel constructor, reached through CREATOR, must follow that write order. convertToDTO
 * copies the current fields into a new DTO on each call.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.WarehouseDTO;

/**
 * Parcelable Warehouse object
 */
public class ParcelableWarehouse implements Parcelable {
    protected long warehouseId;
    protected String name;
    protected long warehouseEntityId;
    protected int warehouseTypeId;
    /**
     * userDefaultWarehouse and defaultWarehouse travel and convert independently; nothing in this
     * class ties one to the other.
     */
    protected boolean userDefaultWarehouse;
    protected boolean defaultWarehouse;
    protected String warehouseEntityName;

    public ParcelableWarehouse() {
        super();
    }

    /**
     * Calls getters on the argument with no null check, so a null DTO raises NullPointerException.
     */
    public ParcelableWarehouse(WarehouseDTO warehouseDTO) {
        this.warehouseId = warehouseDTO.getWarehouseId();
        this.name = warehouseDTO.getName();
        this.warehouseEntityId = warehouseDTO.getWarehouseEntityId();
        this.warehouseTypeId = warehouseDTO.getWarehouseTypeId();
        this.userDefaultWarehouse = warehouseDTO.isUserDefaultWarehouse();
        this.defaultWarehouse = warehouseDTO.isDefaultWarehouse();
        this.warehouseEntityName = warehouseDTO.getWarehouseEntityName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Convert to a DTO of this type
     * 
     * @return the DTO copy of this parcelable warehouse
     */
    public WarehouseDTO convertToDTO() {

        // Each call builds a fresh DTO; setter order here is free because each value goes to its
        // own named setter.
        WarehouseDTO warehouseDTO = new WarehouseDTO();

        warehouseDTO.setWarehouseId(warehouseId);
        warehouseDTO.setUserDefaultWarehouse(userDefaultWarehouse);
        warehouseDTO.setWarehouseTypeId(warehouseTypeId);
        warehouseDTO.setName(name);
        warehouseDTO.setWarehouseEntityId(warehouseEntityId);
        warehouseDTO.setDefaultWarehouse(defaultWarehouse);
        warehouseDTO.setWarehouseEntityName(warehouseEntityName);
        return warehouseDTO;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is warehouseId, warehouseEntityId, warehouseTypeId, name, the two flags as 1
        // or 0, then warehouseEntityName; the two leading longs share a type, so swapping them on
        // one side would exchange the ids with no error.
        dest.writeLong(warehouseId);
        dest.writeLong(warehouseEntityId);
        dest.writeInt(warehouseTypeId);
        dest.writeString(name);
        dest.writeInt(userDefaultWarehouse ? 1 : 0);
        dest.writeInt(defaultWarehouse ? 1 : 0);
        dest.writeString(warehouseEntityName);

    }

    /**
     * constructor which reconstructs modifiable fields from the parcel
     * 
     * @param inParcel
     *            the source parcelable from which to recreate the warehouse
     */
    private ParcelableWarehouse(Parcel inParcel) {
        // Mirrors the write order field by field; name is read fourth, after the type id, even
        // though it is declared second.
        warehouseId = inParcel.readLong();
        warehouseEntityId = inParcel.readLong();
        warehouseTypeId = inParcel.readInt();
        name = inParcel.readString();

        // Only 1 maps to true, so a warehouse written with userDefaultWarehouse true and
        // defaultWarehouse false reads back as true and false.
        userDefaultWarehouse = ((inParcel.readInt() == 1) ? true : false);
        defaultWarehouse = ((inParcel.readInt() == 1) ? true : false);
        warehouseEntityName = inParcel.readString();
    }

    public long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getWarehouseEntityId() {
        return warehouseEntityId;
    }

    public void setWarehouseEntityId(long warehouseEntityId) {
        this.warehouseEntityId = warehouseEntityId;
    }

    public int getWarehouseTypeId() {
        return warehouseTypeId;
    }

    public void setWarehouseTypeId(int warehouseTypeId) {
        this.warehouseTypeId = warehouseTypeId;
    }

    public boolean isUserDefaultWarehouse() {
        return userDefaultWarehouse;
    }

    public void setUserDefaultWarehouse(boolean userDefaultWarehouse) {
        this.userDefaultWarehouse = userDefaultWarehouse;
    }

    public boolean isDefaultWarehouse() {
        return defaultWarehouse;
    }

    public void setDefaultWarehouse(boolean defaultWarehouse) {
        this.defaultWarehouse = defaultWarehouse;
    }

    /**
     * @return the warehouseEntityName
     */
    public String getWarehouseEntityName() {
        return warehouseEntityName;
    }

    /**
     * @param warehouseEntityName
     *            the warehouseEntityName to set
     */
    public void setWarehouseEntityName(String warehouseEntityName) {
        this.warehouseEntityName = warehouseEntityName;
    }

    /**
     * static parcelable field
     */
    public static final Parcelable.Creator<ParcelableWarehouse> CREATOR = new Parcelable.Creator<ParcelableWarehouse>() {

        @Override
        public ParcelableWarehouse createFromParcel(Parcel inParcel) {
            return new ParcelableWarehouse(inParcel);
        }

        @Override
        public ParcelableWarehouse[] newArray(int size) {
            return new ParcelableWarehouse[size];
        }
    };
}
