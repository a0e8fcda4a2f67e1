/*
 * An entity cache entry of the status type that holds one CustomStatusDTO, keyed by its id, with 0
 * when empty. The entity type id is the base class field set by the caller, not a value read from
 * the status.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomStatusDTO;

public class CacheableDbEntityCustomStatus extends CacheableDbEntityItem {
    private CustomStatusDTO customStatus;

    public long getCacheId() {
        return this.customStatus == null ? 0L : this.customStatus.getId();
    }

    public CacheableDbEntityCustomStatus() {
        super();
        this.type = CacheableDbEntityItem.CACHE_OBJ_TYPE_ENTITY_STATUS;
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
        // Null or empty input leaves the current status in place rather than clearing it.
        if (objStr != null && objStr.length()> 0) {
            customStatus = new CustomStatusDTO();
            customStatus.fromJson(objStr);
        }
    }

    @Override
    public BaseDTO getDataObject() {
        return customStatus;
    }

    public CustomStatusDTO getCustomStatus() {
        return customStatus;
    }

    public void setCustomStatus(CustomStatusDTO customStatus) {
        this.customStatus = customStatus;
    }
}
