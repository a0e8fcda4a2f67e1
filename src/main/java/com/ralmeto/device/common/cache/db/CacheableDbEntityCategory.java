/*
 * An entity cache entry of the category type that holds one IdNameDTO, keyed by its id or 0 when
 * empty, and stored as JSON. The entity type id comes from the base class field, not from the
 * category.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.IdNameDTO;

public class CacheableDbEntityCategory extends CacheableDbEntityItem {
    private IdNameDTO category;

    public long getCacheId() {
        return this.category == null ? 0L : this.category.getId();
    }

    public CacheableDbEntityCategory() {
        super();
        this.type = CacheableDbEntityItem.CACHE_OBJ_TYPE_ENTITY_CATEGORY;
    }

    @Override
    public String getDataInJson() {
        if (category == null) {
            return null;
        }
        return category.toJson();
    }

    @Override
    public void readDataFromJson(String objStr) {
        // Null or empty input keeps the current category instead of clearing it.
        if (objStr != null && objStr.length()> 0) {
            category = new IdNameDTO();
            category.fromJson(objStr);
        }
    }

    @Override
    public BaseDTO getDataObject() {
        return category;
    }

    public IdNameDTO getCategory() {
        return category;
    }

    public void setCategory(IdNameDTO category) {
        this.category = category;
    }
}
