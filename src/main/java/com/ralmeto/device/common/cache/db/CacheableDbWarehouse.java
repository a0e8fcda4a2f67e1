package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.WarehouseDTO;

public class CacheableDbWarehouse extends CacheableDbItem {

	private WarehouseDTO warehouse;

	public CacheableDbWarehouse() {
		type = CACHE_OBJ_TYPE_WAREHOUSE;
	}

	public WarehouseDTO getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(WarehouseDTO warehouse) {
		this.warehouse = warehouse;
	}

	/**
	 * Returns 0 when none is held.
	 */
	public long getCacheId() {
		return warehouse == null ? 0 : warehouse.getWarehouseId();
	}

	public String getDataInJson() {
		if (warehouse == null) {
			return null;
		}
		return warehouse.toJson();
	}

	public void readDataFromJson(String data) {
		// Null or empty data keeps the current one.
		if (data != null && data.length() > 0) {
			warehouse = new WarehouseDTO();
			warehouse.fromJson(data);
		}
	}

	public BaseDTO getDataObject() {
		return warehouse;
	}
}
