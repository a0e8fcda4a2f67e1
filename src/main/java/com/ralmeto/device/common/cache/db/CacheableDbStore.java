package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.StoreDTO;

public class CacheableDbStore {

	private long dbId;
	private long storeId;
	private long createdDate;
	private StoreDTO store;

	public String getDataInJson() {
		if (store == null) {
			return null;
		}
		return store.toJson();
	}

	/**
	 * Null or empty data keeps the current one.
	 */
	public void readDataFromJson(String data) {
		if (data != null && data.length() > 0) {
			store = new StoreDTO();
			store.fromJson(data);
		}
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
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

	public StoreDTO getStore() {
		return store;
	}

	/**
	 * Keeps storeId in step with the DTO; null keeps the last one.
	 */
	public void setStore(StoreDTO store) {
		this.store = store;
		if (store != null) {
			this.storeId = store.getStoreId();
		}
	}
}
