/*
 * Base class for cache entries grouped by entity type. It holds the shared row id, option id,
 * cached date and entity type id, plus the type code that subclasses set in their constructors.
 * Each subclass supplies the DTO it holds, the conversion of that DTO to JSON and back, and the
 * cache id derived from it.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;

public abstract class CacheableDbEntityItem {
    public static final int CACHE_OBJ_TYPE_ENTITY_STATUS = 1;
    public static final int CACHE_OBJ_TYPE_ENTITY_CATEGORY = 2;
    public static final int CACHE_OBJ_TYPE_FORM_CATEGORY = 3;

    /**
     * Compared against the CACHE_OBJ_TYPE constants. Subclasses assign it in their constructors,
     * and it stays 0 when they don't.
     */
    protected int type;
    protected long dbId;
    protected long optionId;
    protected long cachedDate;
    protected int entityTypeId;

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Subclasses may override this to read the type from their DTO instead of this field.
     */
    public int getEntityTypeId() {
        return this.entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public long getOptionId() {
        return optionId;
    }

    public void setOptionId(long optionId) {
        this.optionId = optionId;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public long getCachedDate() {
        return cachedDate;
    }

    public void setCachedDate(long cachedDate) {
        this.cachedDate = cachedDate;
    }

    public abstract String getDataInJson();

    public abstract void readDataFromJson(String objStr);

    public abstract BaseDTO getDataObject();

    public abstract long getCacheId();
}
