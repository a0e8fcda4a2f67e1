package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.CheckListItemDTO;

public class CacheableDbCheckListItem {

	private long dbId;
	private long checkListItemId;
	private long createdDate;
	private CheckListItemDTO checkListItem;

	public String getDataInJson() {
		if (checkListItem == null) {
			return null;
		}
		return checkListItem.toJson();
	}

	/**
	 * Null or empty data keeps the current one.
	 */
	public void readDataFromJson(String data) {
		if (data != null && data.length() > 0) {
			checkListItem = new CheckListItemDTO();
			checkListItem.fromJson(data);
		}
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public long getCheckListItemId() {
		return checkListItemId;
	}

	public void setCheckListItemId(long checkListItemId) {
		this.checkListItemId = checkListItemId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public CheckListItemDTO getCheckListItem() {
		return checkListItem;
	}

	/**
	 * Keeps checkListItemId in step with the DTO; null keeps the last one.
	 */
	public void setCheckListItem(CheckListItemDTO checkListItem) {
		this.checkListItem = checkListItem;
		if (checkListItem != null) {
			this.checkListItemId = checkListItem.getCheckListItemId();
		}
	}
}
