/*
 * Holds one EstimateTemplateDTO for local storage with its row id, template id and creation time,
 * and turns it into JSON and back. setEstimateTemplate copies the template id and, when one is
 * present, the template's own creation time. readDataFromJson changes only the DTO, so templateId
 * and createdDate keep whatever was set before.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EstimateTemplateDTO;

public class CacheableDbEstimateTemplate {
    private long dbId;
    private long templateId;
    private EstimateTemplateDTO estimateTemplate;
    private long createdDate = 0;

    public String getDataInJson() {
        if (estimateTemplate == null) {
            return null;
        }
        return estimateTemplate.toJson();
    }

    public void readDataFromJson(String objStr) {
        if (objStr != null && objStr.length() > 0) {
            estimateTemplate = new EstimateTemplateDTO();
            estimateTemplate.fromJson(objStr);
        }
    }

    public BaseDTO getDataObject() {
        return estimateTemplate;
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

    public EstimateTemplateDTO getEstimateTemplate() {
        return estimateTemplate;
    }

    public void setEstimateTemplate(EstimateTemplateDTO estimateTemplate) {
        this.estimateTemplate = estimateTemplate;
        if (estimateTemplate != null) {
            this.templateId = estimateTemplate.getEstimateTemplateId();
            // Only a positive creation time replaces createdDate. For example, a template with
            // created date 0 leaves the field at its prior value: 0 on a new object, or whatever
            // setCreatedDate stored.
            if (estimateTemplate.getCreatedDate() > 0) {
                this.createdDate = estimateTemplate.getCreatedDate();
            }
        }
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }
}
