/*
 * A cache entry for one CustomActivityTypeDTO, marked with the custom activity type code and keyed
 * by that DTO's id. getDataInJson and readDataFromJson turn the DTO into JSON and back, and null
 * stands for nothing held.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomActivityTypeDTO;

public class CacheableDbCustomActivityType extends CacheableDbItem {
    private CustomActivityTypeDTO customActivityType;

    public CustomActivityTypeDTO getCustomActivityType() {
        return this.customActivityType;
    }

    public void setCustomActivityType(CustomActivityTypeDTO customActivityType) {
        this.customActivityType = customActivityType;
    }

    public long getCacheId() {
        // Gives 0 when nothing is held.
        return this.customActivityType == null ? 0L : this.customActivityType.getCustomActivityTypeId();
    }

    public CacheableDbCustomActivityType() {
        super();
        this.type = CACHE_OBJ_TYPE_ACTIVITY_CUSTOM_TYPE;
    }

    @Override
    public String getDataInJson() {
        if (customActivityType == null) {
            return null;
        }
        return customActivityType.toJson();
    }

    @Override
    public void readDataFromJson(String objStr) {
        // A null or empty string keeps the current DTO.
        if (objStr != null && objStr.length()> 0) {
            customActivityType = new CustomActivityTypeDTO();
            customActivityType.fromJson(objStr);
        }
    }

    @Override
    public BaseDTO getDataObject() {
        return customActivityType;
    }

    /**
     * Unlike getCacheId, this reads the DTO without a null check, so a type must be set or loaded
     * first.
     */
    public long getCustomActivityTypeId() {
        return customActivityType.getCustomActivityTypeId();
    }
}
