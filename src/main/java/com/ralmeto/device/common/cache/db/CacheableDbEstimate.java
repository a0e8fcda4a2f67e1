/*
 * Holds one EstimateDTO for local storage with its row id, estimate id and creation time, and
 * turns the estimate into JSON and back. The estimate id follows the DTO only through setEstimate.
 * readDataFromJson replaces the DTO without touching estimateId, so the loader must set that id
 * itself.
 */
package com.ralmeto.device.common.cache.db;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EstimateDTO;

public class CacheableDbEstimate {
    private long dbId;
    private long estimateId;
    private EstimateDTO estimateDTO;
    private long createdDate = 0;

    public String getDataInJson() {
        if (estimateDTO == null) {
            return null;
        }
        return estimateDTO.toJson();
    }

    public void readDataFromJson(String objStr) {
        // Null or empty input keeps the current estimate.
        if (objStr != null && objStr.length() > 0) {
            estimateDTO = new EstimateDTO();
            // Writes the whole JSON string to the Android log at error level under the tag
            // MobiDebug before parsing it.
            Log.e("MobiDebug", " Estimate Data json " +objStr);
            estimateDTO.fromJson(objStr);
        }
    }

    public BaseDTO getDataObject() {
        return estimateDTO;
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

    public EstimateDTO getEstimate() {
        return estimateDTO;
    }

    public void setEstimate(EstimateDTO estimate) {
        this.estimateDTO = estimate;
        // A null estimate clears the DTO but keeps the earlier estimateId.
        if (estimate != null) {
            this.estimateId = estimate.getEstimateId();
        }
    }

    public long getEstimateId() {
        return estimateId;
    }

    public void setEstimateId(long estimateId) {
        this.estimateId = estimateId;
    }
}
