/*
 * Holds one FilledFormDTO for local storage together with the keys used to find it: filled form
 * id, form id, form holder type and reference id, plus a row id and creation time. setFilledForm
 * copies all of these keys from the DTO and stamps the current time. readDataFromJson replaces
 * only the DTO and leaves the keys as they were set before.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;

public class CacheableDbFilledForm {
    private long dbId;
    private long filledFormId;
    private long formId;
    /**
     * Filled from the DTO's form holder type, despite the field's name.
     */
    private int formHolderId;
    private long referenceId;
    private FilledFormDTO filledForm;
    private long createdDate = 0;

    public String getDataInJson() {
        if (filledForm == null) {
            return null;
        }
        return filledForm.toJson();
    }

    public void readDataFromJson(String objStr) {
        // Null or empty input keeps the current form.
        if (objStr != null && objStr.length() > 0) {
            filledForm = new FilledFormDTO();
            filledForm.fromJson(objStr);
        }
    }

    public FilledFormDTO getFilledForm() {
        return filledForm;
    }

    public void setFilledForm(FilledFormDTO filledForm) {
        this.filledForm = filledForm;
        // A null form clears the DTO but leaves all copied keys and the creation time as they
        // were.
        if (filledForm != null) {
            this.filledFormId = filledForm.getFilledFormId();
            this.formId = filledForm.getFormId();
            // The clock is read on every non-null set. A stored creation time must therefore be
            // restored with setCreatedDate after this call, or it is overwritten.
            this.createdDate = System.currentTimeMillis();
            this.formHolderId = filledForm.getFormHolderType();
            this.referenceId = filledForm.getRefId();
        }
    }

    public BaseDTO getDataObject() {
        return filledForm;
    }

    public long getFilledFormId() {
        return filledFormId;
    }

    public void setFilledFormId(long filledFormId) {
        this.filledFormId = filledFormId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public int getFormHolderId() {
        return formHolderId;
    }

    public void setFormHolderId(int formHolderId) {
        this.formHolderId = formHolderId;
    }

    public long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(long referenceId) {
        this.referenceId = referenceId;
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
}
