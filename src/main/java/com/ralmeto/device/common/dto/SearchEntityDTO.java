package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

public class SearchEntityDTO extends BaseDTO {

	private static final long serialVersionUID = 1671554672648974L;

	private long assignedTo;

	private long categoryId;

	private String entityId;

	private int entityTypeId;

	private String fromDate;

	private String openSearchString;

	private long relatedEntityId;

	private int relatedEntityTypeId;

	private int rowCount;

	private long statusId;

	private int timeType;

	private String toDate;

	public long getAssignedTo() {
		return assignedTo;
	}

	public void setAssignedTo(long assignedTo) {
		this.assignedTo = assignedTo;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getOpenSearchString() {
		return openSearchString;
	}

	public void setOpenSearchString(String openSearchString) {
		this.openSearchString = openSearchString;
	}

	public long getRelatedEntityId() {
		return relatedEntityId;
	}

	public void setRelatedEntityId(long relatedEntityId) {
		this.relatedEntityId = relatedEntityId;
	}

	public int getRelatedEntityTypeId() {
		return relatedEntityTypeId;
	}

	public void setRelatedEntityTypeId(int relatedEntityTypeId) {
		this.relatedEntityTypeId = relatedEntityTypeId;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public long getStatusId() {
		return statusId;
	}

	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

}
