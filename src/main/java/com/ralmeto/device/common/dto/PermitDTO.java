package com.ralmeto.device.common.dto;

import java.util.List;

public class PermitDTO extends BaseDTO {

	private static final long serialVersionUID = 4237694692045937L;

	private List<EntityPermitDTO> associationList;

	private long categoryId;

	private String categoryName;

	private String createdBy;

	private long createdDate;

	private FilledFormDTO customFields;

	private String description;

	private long deviceLocalId;

	private long expiryDate;

	private String externalId;

	private long issueDate;

	private String issuer;

	private long permitId;

	private String permitType;

	private long statusId;

	private String statusName;

	private boolean needToSync;

	public List<EntityPermitDTO> getAssociationList() {
		return associationList;
	}

	public void setAssociationList(List<EntityPermitDTO> associationList) {
		this.associationList = associationList;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public FilledFormDTO getCustomFields() {
		return customFields;
	}

	public void setCustomFields(FilledFormDTO customFields) {
		this.customFields = customFields;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getDeviceLocalId() {
		return deviceLocalId;
	}

	public void setDeviceLocalId(long deviceLocalId) {
		this.deviceLocalId = deviceLocalId;
	}

	public long getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(long expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	/**
	 * A temporary local id for an item not yet saved on the server. It starts from the current
	 * time folded to an int, so it differs between calls, and adds the hashes of the fields that
	 * identify the item.
	 */
	public int getHashCodeForId() {
		long time = System.currentTimeMillis();
		int hashCode = (int) (time ^ (time >>> 32));
		if (externalId != null)
			hashCode = hashCode + 3 * externalId.hashCode();
		return hashCode;
	}

	public long getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(long issueDate) {
		this.issueDate = issueDate;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public long getPermitId() {
		return permitId;
	}

	public void setPermitId(long permitId) {
		this.permitId = permitId;
	}

	public String getPermitType() {
		return permitType;
	}

	public void setPermitType(String permitType) {
		this.permitType = permitType;
	}

	public long getStatusId() {
		return statusId;
	}

	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public boolean isNeedToSync() {
		return needToSync;
	}

	public void setNeedToSync(boolean needToSync) {
		this.needToSync = needToSync;
	}

}
