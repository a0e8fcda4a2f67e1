/*
 * Carries one link between a permit and an entity across Android component or process boundaries
 * as a Parcelable, and converts between it and EntityPermitDTO. An instance is built from a DTO,
 * from a Parcel through CREATOR, or empty and then filled through setters. writeToParcel and the
 * private Parcel constructor must handle the same six fields in the same order, and convertToDTO
 * copies those six fields back into a fresh DTO.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.EntityPermitDTO;

public class ParcelableEntityPermit implements Parcelable {

    private long permitId;
    private long entityPermitId;
    private long entityId;
    private int entityTypeId;
    private long entityRefId;
    private String entityName;
    
    public ParcelableEntityPermit(){}
    
    /**
     * Copies all six fields from the DTO. A null argument throws NullPointerException on the first
     * getter call.
     */
    public ParcelableEntityPermit(EntityPermitDTO permitAssociationDTO) {
        this.permitId = permitAssociationDTO.getPermitId();
        this.entityPermitId = permitAssociationDTO.getEntityPermitId();
        this.entityId = permitAssociationDTO.getEntityId();
        this.entityTypeId = permitAssociationDTO.getEntityTypeId();
        this.entityRefId = permitAssociationDTO.getEntityRefId();
        this.entityName = permitAssociationDTO.getEntityName();
    }

    /**
     * Reads in exactly the order writeToParcel writes: two longs, the int type id, two more longs,
     * then the name. A Parcel carries no field names, so reordering any read here without the same
     * change in writeToParcel shifts every later value.
     */
    private ParcelableEntityPermit(Parcel source){
        this.permitId = source.readLong();
        this.entityPermitId = source.readLong();
        this.entityTypeId = source.readInt();
        this.entityId = source.readLong();
        this.entityRefId = source.readLong();
        this.entityName = source.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances from a
     * Parcel and to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<ParcelableEntityPermit> CREATOR = new Parcelable.Creator<ParcelableEntityPermit>() {
        public ParcelableEntityPermit createFromParcel(Parcel in) {
            return new ParcelableEntityPermit(in);
        }

        public ParcelableEntityPermit[] newArray(int size) {
            return new ParcelableEntityPermit[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used because every field is a primitive or a String.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.permitId);
        dest.writeLong(this.entityPermitId);
        dest.writeInt(this.entityTypeId);
        dest.writeLong(this.entityId);
        dest.writeLong(this.entityRefId);
        dest.writeString(this.entityName);
    }
    
    /**
     * Returns a new DTO on each call, so later changes to this object do not reach a DTO that was
     * already returned.
     */
    public EntityPermitDTO convertToDTO() {
        EntityPermitDTO entityPermitDTO = new EntityPermitDTO();
        entityPermitDTO.setEntityId(this.entityId);
        entityPermitDTO.setEntityTypeId(this.entityTypeId);
        entityPermitDTO.setEntityRefId(this.entityRefId);
        entityPermitDTO.setEntityName(this.entityName);
        entityPermitDTO.setPermitId(this.permitId);
        entityPermitDTO.setEntityPermitId(this.entityPermitId);
        
        return entityPermitDTO;
    }

    public long getPermitId() {
        return permitId;
    }

    public void setPermitId(long permitId) {
        this.permitId = permitId;
    }

    public long getEntityPermitId() {
        return entityPermitId;
    }

    public void setEntityPermitId(long entityPermitId) {
        this.entityPermitId = entityPermitId;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }
    
    public long getEntityRefId() {
        return entityRefId;
    }

    public void setEntityRefId(long entityRefId) {
        this.entityRefId = entityRefId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
