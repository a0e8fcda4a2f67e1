package com.ralmeto.device.common.cache.db;

/**
 * A row linking a store to a planogram; it carries only the two ids.
 */
public class CacheableDbStorePlanogram {

	private long storeId;
	private long planogramId;

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public long getPlanogramId() {
		return planogramId;
	}

	public void setPlanogramId(long planogramId) {
		this.planogramId = planogramId;
	}
}
