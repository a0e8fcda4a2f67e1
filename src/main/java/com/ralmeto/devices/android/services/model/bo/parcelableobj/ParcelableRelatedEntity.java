/*
 * Carries a related-entity record (record id, entity id and entity type id) across Android Parcel
 * boundaries and converts it to and from RelatedEntityDTO.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.RelatedEntityDTO;

public class ParcelableRelatedEntity implements Parcelable {

    private long id;
    private long entityId;
    private int entityTypeId;

    public static final Parcelable.Creator<ParcelableRelatedEntity> CREATOR = new Parcelable.Creator<ParcelableRelatedEntity>() {

        public ParcelableRelatedEntity createFromParcel(Parcel in) {
            return new ParcelableRelatedEntity(in);
        }

        public ParcelableRelatedEntity[] newArray(int size) {
            return new ParcelableRelatedEntity[size];
        }
    };

    public ParcelableRelatedEntity() {
    }

    /**
     * A null DTO is accepted and leaves all three values at 0.
     */
    public ParcelableRelatedEntity(RelatedEntityDTO relatedEntityDTO) {
        if (relatedEntityDTO != null) {
            this.id = relatedEntityDTO.getId();
            this.entityTypeId = relatedEntityDTO.getEntityTypeId();
            this.entityId = relatedEntityDTO.getEntityId();
        }
    }

    public int describeContents() {
        return 0;
    }


    /**
     * Writes id, entityId and entityTypeId in that order; the Parcel constructor must read them in
     * the same order and with the same types.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(entityId);
        dest.writeInt(entityTypeId);
    }

    private ParcelableRelatedEntity(Parcel in) {
        id = in.readLong();
        this.entityId = in.readLong();
        this.entityTypeId = in.readInt();
    }

    /**
     * Builds a fresh DTO with the same three values, so a round trip from DTO to this object and
     * back keeps them unchanged.
     */
    public RelatedEntityDTO convertToDTO() {
        RelatedEntityDTO relatedEntityDTO = new RelatedEntityDTO();
        relatedEntityDTO.setEntityId(this.entityId);
        relatedEntityDTO.setId(this.id);
        relatedEntityDTO.setEntityTypeId(this.entityTypeId);
        return relatedEntityDTO;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
}
