package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.PlanogramDTO;

public class CacheableDbPlanogram {

	private long dbId;
	private long planogramId;
	private long createdDate;
	private PlanogramDTO planogram;

	public String getDataInJson() {
		if (planogram == null) {
			return null;
		}
		return planogram.toJson();
	}

	/**
	 * Null or empty data keeps the current one.
	 */
	public void readDataFromJson(String data) {
		if (data != null && data.length() > 0) {
			planogram = new PlanogramDTO();
			planogram.fromJson(data);
		}
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public long getPlanogramId() {
		return planogramId;
	}

	public void setPlanogramId(long planogramId) {
		this.planogramId = planogramId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public PlanogramDTO getPlanogram() {
		return planogram;
	}

	/**
	 * Keeps planogramId in step with the DTO; null keeps the last one.
	 */
	public void setPlanogram(PlanogramDTO planogram) {
		this.planogram = planogram;
		if (planogram != null) {
			this.planogramId = planogram.getPlanogramId();
		}
	}
}
