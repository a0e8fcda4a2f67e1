package com.ralmeto.device.common.cache.db;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.PlanogramAuditDTO;

public class CacheableDbPlanogramAudit {

	private long dbId;
	private long planogramAuditId;
	private long planogramId;
	private long storeId;
	private long createdDate;
	private PlanogramAuditDTO planogramAudit;

	public String getDataInJson() {
		if (planogramAudit == null) {
			return null;
		}
		return new Gson().toJson(planogramAudit);
	}

	/**
	 * Gson both ways. Null or empty data keeps the current one.
	 */
	public void readDataFromJson(String data) {
		if (data != null && data.length() > 0) {
			planogramAudit = new Gson().fromJson(data, PlanogramAuditDTO.class);
		}
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public long getPlanogramAuditId() {
		return planogramAuditId;
	}

	public void setPlanogramAuditId(long planogramAuditId) {
		this.planogramAuditId = planogramAuditId;
	}

	public long getPlanogramId() {
		return planogramId;
	}

	public void setPlanogramId(long planogramId) {
		this.planogramId = planogramId;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public PlanogramAuditDTO getPlanogramAudit() {
		return planogramAudit;
	}

	/**
	 * Keeps planogramAuditId in step with the DTO; null keeps the last one.
	 */
	public void setPlanogramAudit(PlanogramAuditDTO planogramAudit) {
		this.planogramAudit = planogramAudit;
		if (planogramAudit != null) {
			this.planogramAuditId = planogramAudit.getPlanogramAuditId();
		}
	}
}
