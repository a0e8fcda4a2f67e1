/*
 * Search criteria for forms, extending BaseSearchDTO with a form id, creator, date text, entity
 * id, option id and entity type. Every numeric criterion starts at 0 and date starts null. The
 * class only stores values; how a zero or null criterion is treated is up to the code that reads
 * it.
 */
package com.ralmeto.device.common.dto;

public class FormSearchDTO extends BaseSearchDTO {
    private long formId = 0;
    private long createdBy = 0;
    private String date;
    private long entityId = 0;
    private long optionId = 0;
    private int entityTypeId = 0;

    public FormSearchDTO() {
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public long getOptionId() {
        return optionId;
    }

    public void setOptionId(long optionId) {
        this.optionId = optionId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }
}
