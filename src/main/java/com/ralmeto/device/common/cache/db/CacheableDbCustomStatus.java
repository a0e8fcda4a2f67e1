/*
 * A cache entry for one CustomStatusDTO, or its EntityTypeDTO subtype, whose cache object type is
 * chosen from a numeric custom status type id. The constructor starts with the work order custom
 * status type, and setCustomStatusTypeId may switch it. The DTO is turned into JSON and back in
 * the usual way, and a second reader handles entity type payloads. The cache id is the held
 * status's id, or 0 when none is held.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomStatusDTO;
import com.ralmeto.device.common.dto.EntityTypeDTO;

public class CacheableDbCustomStatus extends CacheableDbItem {
    private CustomStatusDTO customStatus;
    private int customStatusTypeId;

    public void setCustomStatusTypeId(int customStatusTypeId) {
        // The raw id is stored even when no case matches, so getCustomStatusTypeId can report a
        // value that the type code does not reflect.
        this.customStatusTypeId = customStatusTypeId;
        // Maps the custom status type to its cache object type; unknown types keep the current one
        switch (customStatusTypeId) {
            // Example: 16 sets the project custom status type, while 5 matches no case and leaves
            // the type as it was, such as the constructor's work order default.
            case 1:
                type = CACHE_OBJ_TYPE_CUSTOMER_CUSTOM_STATUS;
                break;
            case 2:
                type = CACHE_OBJ_TYPE_WORKORDER_CUSTOM_STATUS;
                break;
            case 3:
                type = CACHE_OBJ_TYPE_SALESORDER_CUSTOM_STATUS;
                break;
            case 4:
                type = CACHE_OBJ_TYPE_DELIVERY_ITEM_CUSTOM_STATUS;
                break;
            case 11:
                type = CACHE_OBJ_TYPE_WORKORDER_TYPE;
                break;
            case 12:
                type = CACHE_OBJ_TYPE_LINKED_ACCOUNT_WORKORDER_CUSTOM_STATUS;
                break;
            case 15:
                type = CACHE_OBJ_TYPE_ASSET_TYPE;
                break;
            case 16:
                type = CACHE_OBJ_TYPE_PROJECT_CUSTOM_STATUS;
                break;
            case 17:
                type = CACHE_OBJ_TYPE_SALESORDERRETURN_CUSTOM_STATUS;
                break;
            case 18:
                type = CACHE_OBJ_TYPE_JOB_COSTING_CUSTOM_STATUS;
                break;
            case 19:
                type = CACHE_OBJ_TYPE_JOB_COSTING_CATEGORY;
                break;
            case 20:
                type = CACHE_OBJ_TYPE_ESTIMATE_CUSTOM_STATUS;
                break;
            case 21:
                type = CACHE_OBJ_TYPE_PURCHASE_ORDER_CUSTOM_STATUS;
                break;
            case 22:
                type = CACHE_OBJ_TYPE_USER_TYPE;
                break;
            case 23:
                type = CACHE_OBJ_TYPE_SALESRETURN_CUSTOM_STATUS;
                break;
            case 26:
                type = CACHE_OBJ_TYPE_PO_CUSTOM_STATUS;
                break;
        }
    }

    public long getCacheId() {
        return this.customStatus == null ? 0L : this.customStatus.getId();
    }

    public CacheableDbCustomStatus() {
        super();
        // This default stays in place until setCustomStatusTypeId is called with a matching id.
        this.type = CACHE_OBJ_TYPE_WORKORDER_CUSTOM_STATUS;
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
     * Fills the same field with an EntityTypeDTO, which compiles only because EntityTypeDTO is a
     * CustomStatusDTO. Use this reader for entity type payloads so that getEntityType can cast the
     * value later. Null or empty input keeps the current value.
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
    public EntityTypeDTO getEntityType() {
        // The cast throws ClassCastException unless the held object came from
        // readEntityTypeDataFromJson or was set as an EntityTypeDTO. A null field returns null.
        return (EntityTypeDTO) customStatus;
    }

    public void setCustomStatus(CustomStatusDTO customStatus) {
        this.customStatus = customStatus;
    }
}
