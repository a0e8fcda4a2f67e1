package com.ralmeto.device.common.dto;

import java.util.List;

public class PlanogramAuditDTO extends BaseDTO {

	private static final long serialVersionUID = 374133013395673L;

	private double baseFacing;

	private double basePoints;

	private double compliancePercent;

	private long createdBy;

	private String createdByName;

	private long createdDate;

	private double facingPercent;

	private List<PlanogramAuditCellDTO> planogramAuditCellList;

	private long planogramAuditId;

	private PlanogramDTO planogramDTO;

	private long planogramId;

	private long storeId;

	private String storeName;

	private double totalPoints;

	public double getBaseFacing() {
		return baseFacing;
	}

	public void setBaseFacing(double baseFacing) {
		this.baseFacing = baseFacing;
	}

	public double getBasePoints() {
		return basePoints;
	}

	public void setBasePoints(double basePoints) {
		this.basePoints = basePoints;
	}

	public double getCompliancePercent() {
		return compliancePercent;
	}

	public void setCompliancePercent(double compliancePercent) {
		this.compliancePercent = compliancePercent;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedByName() {
		return createdByName;
	}

	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public double getFacingPercent() {
		return facingPercent;
	}

	public void setFacingPercent(double facingPercent) {
		this.facingPercent = facingPercent;
	}

	/**
	 * A temporary local id for an item not yet saved on the server. It starts from the current
	 * time folded to an int, so it differs between calls, and adds the hashes of the fields that
	 * identify the item.
	 */
	public int getHashCodeForId() {
		long time = System.currentTimeMillis();
		int hashCode = (int) (time ^ (time >>> 32));
		if (planogramId > 0)
			hashCode = hashCode + 3 * (int) (planogramId ^ (planogramId >>> 32));
		if (storeId > 0)
			hashCode = hashCode + 3 * (int) (storeId ^ (storeId >>> 32));
		return hashCode;
	}

	public List<PlanogramAuditCellDTO> getPlanogramAuditCellList() {
		return planogramAuditCellList;
	}

	public void setPlanogramAuditCellList(List<PlanogramAuditCellDTO> planogramAuditCellList) {
		this.planogramAuditCellList = planogramAuditCellList;
	}

	public long getPlanogramAuditId() {
		return planogramAuditId;
	}

	public void setPlanogramAuditId(long planogramAuditId) {
		this.planogramAuditId = planogramAuditId;
	}

	public PlanogramDTO getPlanogramDTO() {
		return planogramDTO;
	}

	public void setPlanogramDTO(PlanogramDTO planogramDTO) {
		this.planogramDTO = planogramDTO;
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

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public double getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(double totalPoints) {
		this.totalPoints = totalPoints;
	}

}
