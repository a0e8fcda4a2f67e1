package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomStatusDTO;
import com.ralmeto.device.common.dto.EntityTypeDTO;

/**
 * Cache row for a custom status or an entity type. The one field holds either, since an
 * EntityTypeDTO is stored in the CustomStatusDTO field.
 */
public class CacheableDbCustomStatus extends CacheableDbItem {
    private CustomStatusDTO customStatus;
    private int customStatusTypeId;

    /**
     * Setting the status type also changes the cache object type, so call this after construction.
     * The constructor default of 14 is the same type that status type id 2 maps to.
     */
    public void setCustomStatusTypeId(int customStatusTypeId) {
        this.customStatusTypeId = customStatusTypeId;
        // Maps the custom status type to its cache object type; unknown types keep the current one
        switch (customStatusTypeId) {
            case 1:
                type = 13;
                break;
            case 2:
                type = 14;
                break;
            case 3:
                type = 15;
                break;
            case 4:
                type = 25;
                break;
            case 11:
                type = 16;
                break;
            case 12:
                type = 27;
                break;
            case 15:
                type = 30;
                break;
            case 16:
                type = 38;
                break;
            case 17:
                type = 40;
                break;
            case 18:
                type = 42;
                break;
            case 19:
                type = 43;
                break;
            case 20:
                type = 44;
                break;
            case 21:
                type = 45;
                break;
            case 22:
                type = 49;
                break;
            case 23:
                type = 50;
                break;
            case 26:
                type = 54;
                break;
        }
    }

    public long getCacheId() {
        return this.customStatus == null ? 0L : this.customStatus.getId();
    }

    public CacheableDbCustomStatus() {
        super();
        this.type = 14;
    }

    @Override
    public String getDataInJson() {
        if (customStatus == null) {
            return null;
        }
        return customStatus.toJson();
    }

    @Override
    public void readDataFromJson(String objStr) {
        if (objStr != null && objStr.length()> 0) {
            customStatus = new CustomStatusDTO();
            customStatus.fromJson(objStr);
        }
    }

    /**
     * Stores an EntityTypeDTO instead of a CustomStatusDTO, and only rows read this way can be
     * returned by getEntityType. Null or empty input keeps the current object.
     */
    public void readEntityTypeDataFromJson(String objStr) {
        if (objStr != null && objStr.length()> 0) {
            customStatus = new EntityTypeDTO();
            customStatus.fromJson(objStr);
        }
    }

    @Override
    public BaseDTO getDataObject() {
        return customStatus;
    }

    public int getCustomStatusTypeId() {
        return customStatusTypeId;
    }

    public CustomStatusDTO getCustomStatus() {
        return customStatus;
    }
    /**
     * Casts the held status, so it throws ClassCastException when a plain CustomStatusDTO is held,
     * and returns null when nothing is held.
     */
    public EntityTypeDTO getEntityType() {
        return (EntityTypeDTO) customStatus;
    }

    public void setCustomStatus(CustomStatusDTO customStatus) {
        this.customStatus = customStatus;
    }
}
