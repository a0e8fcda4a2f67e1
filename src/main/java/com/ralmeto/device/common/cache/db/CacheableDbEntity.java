/*
 * Stores one EntityDTO with its row id, entity id, entity type id and creation time, and turns it
 * into JSON and back. setEntity copies the id and type id from the DTO. readDataFromJson needs
 * entityTypeId already set, because it picks the concrete DTO class from that value. Only
 * estimates are restored; any other type leaves the entity unchanged.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.EstimateDTO;

public class CacheableDbEntity {
    private long dbId;
    private long entityId;
    private int entityTypeId;
    private EntityDTO entityDTO;
    private long createdDate = 0;

    public String getDataInJson() {
        if (entityDTO == null) {
            return null;
        }
        return entityDTO.toJson();
    }

    public void readDataFromJson(String objStr) {
        if (objStr != null && objStr.length() > 0) {
            // Example: if entityTypeId equals EntityType.ESTIMATE's id, the string is parsed into
            // a new EstimateDTO; with any other id the call does nothing, so set the type id
            // before reading.
            if (entityTypeId == EntityType.ESTIMATE.getId()) {
                entityDTO = new EstimateDTO();
                entityDTO.fromJson(objStr);
            }
        }
    }

    public BaseDTO getDataObject() {
        return entityDTO;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public EntityDTO getEntity() {
        return entityDTO;
    }

    public void setEntity(EntityDTO entity) {
        this.entityDTO = entity;
        // A null entity clears the DTO but keeps the earlier entity id and type id.
        if (entity != null) {
            this.entityId = entity.getDiEntityId();
            this.entityTypeId = entity.getDiEntityTypeId();
        }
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
