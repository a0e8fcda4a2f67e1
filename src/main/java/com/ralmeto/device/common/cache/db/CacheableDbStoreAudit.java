package com.ralmeto.device.common.cache.db;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.StoreAuditDTO;

public class CacheableDbStoreAudit {

	private long dbId;
	private long storeAuditId;
	private long storeId;
	private long createdDate;
	private StoreAuditDTO storeAudit;

	public String getDataInJson() {
		if (storeAudit == null) {
			return null;
		}
		return new Gson().toJson(storeAudit);
	}

	/**
	 * Gson both ways. Null or empty data keeps the current one.
	 */
	public void readDataFromJson(String data) {
		if (data != null && data.length() > 0) {
			storeAudit = new Gson().fromJson(data, StoreAuditDTO.class);
		}
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public long getStoreAuditId() {
		return storeAuditId;
	}

	public void setStoreAuditId(long storeAuditId) {
		this.storeAuditId = storeAuditId;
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

	public StoreAuditDTO getStoreAudit() {
		return storeAudit;
	}

	/**
	 * Keeps storeAuditId in step with the DTO; null keeps the last one.
	 */
	public void setStoreAudit(StoreAuditDTO storeAudit) {
		this.storeAudit = storeAudit;
		if (storeAudit != null) {
			this.storeAuditId = storeAudit.getStoreAuditId();
		}
	}
}
