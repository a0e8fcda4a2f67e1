/*
 * Wraps one ClientMobiFormDTO as a cache entry of the client mobi form type, with the cache id
 * taken from the form itself. getDataInJson and readDataFromJson turn the form into JSON and back.
 * The form holder type id and reference id sit beside the DTO and are never derived from it, so
 * whoever stores the entry must set them separately.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.billing.ClientMobiFormDTO;

public class CacheableDbClientMobiForm extends CacheableDbItem {
    private ClientMobiFormDTO clientMobiForm;
    private int formHolderTypeId;
    private long formHolderRefId;

    public ClientMobiFormDTO getClientMobiForm() {
        return this.clientMobiForm;
    }

    public void setClientMobiForm(ClientMobiFormDTO clientMobiForm) {
        this.clientMobiForm = clientMobiForm;
    }

    public int getFormHolderTypeId() {
        return formHolderTypeId;
    }

    public long getFormHolderRefId() {
        return formHolderRefId;
    }

    public void setFormHolderRefId(long formHolderRefId) {
        this.formHolderRefId = formHolderRefId;
    }

    public void setFormHolderTypeId(int formHolderTypeId) {
        this.formHolderTypeId = formHolderTypeId;
    }

    public long getCacheId() {
        // Returns 0 when no form is held, so an empty entry and a form whose id is 0 produce the
        // same key.
        return this.clientMobiForm == null ? 0L : this.clientMobiForm.getClientMobiFormId();
    }

    public CacheableDbClientMobiForm() {
        super();
        this.type = CACHE_OBJ_TYPE_CLIENT_MOBI_FORM;
    }

    @Override
    public String getDataInJson() {
        if (clientMobiForm == null) {
            return null;
        }
        return clientMobiForm.toJson();
    }

    @Override
    public void readDataFromJson(String objStr) {
        // A null or empty string leaves any form already held untouched rather than clearing it.
        if (objStr != null && objStr.length()> 0) {
            clientMobiForm = new ClientMobiFormDTO();
            clientMobiForm.fromJson(objStr);
        }
    }

    @Override
    public BaseDTO getDataObject() {
        return clientMobiForm;
    }
}
