package com.ralmeto.device.common.dto;

public class PlanogramAuditSearchDTO extends BaseDTO {

	private static final long serialVersionUID = 4288253641722331L;

	private long planogramId;

	private long storeId;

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

}
