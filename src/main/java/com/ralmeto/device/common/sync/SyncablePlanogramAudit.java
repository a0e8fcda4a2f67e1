package com.ralmeto.device.common.sync;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.PlanogramAuditDTO;

public class SyncablePlanogramAudit extends SyncableItem {

	private PlanogramAuditDTO planogramAuditDTO;

	public PlanogramAuditDTO getPlanogramAuditDTO() {
		return planogramAuditDTO;
	}

	public void setPlanogramAuditDTO(PlanogramAuditDTO planogramAuditDTO) {
		this.planogramAuditDTO = planogramAuditDTO;
	}

	public SyncablePlanogramAudit() {
		syncableType = SyncableItem.SYNC_OBJ_TYPE_PLANOGRAM_AUDIT;
	}

	/**
	 * Gson is used in both directions. Returns null when no DTO is set.
	 */
	public String getDataInJson() {
		if(planogramAuditDTO == null) {
			return null;
		}
		Gson gson = new Gson();
		return gson.toJson(planogramAuditDTO);
	}

	/**
	 * Null or empty input keeps the current DTO.
	 */
	public void readDataFromJson(String jsonString) {
		if(jsonString != null && jsonString.length() > 0) {
			Gson gson = new Gson();
			planogramAuditDTO = gson.fromJson(jsonString, PlanogramAuditDTO.class);
		}
	}

}
