package com.ralmeto.device.common.cache.db;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;

public class CacheableDbSalesReturn extends CacheableDbItem {

	private SalesOrderReturnDTO salesOrderReturn;

	public CacheableDbSalesReturn() {
		type = CACHE_OBJ_TYPE_SALES_ORDER_RETURN;
	}

	public SalesOrderReturnDTO getSalesOrderReturn() {
		return salesOrderReturn;
	}

	public void setSalesOrderReturn(SalesOrderReturnDTO salesOrderReturn) {
		this.salesOrderReturn = salesOrderReturn;
	}

	/**
	 * Server id first, then the device-local id; 0 when none is held.
	 */
	public long getCacheId() {
		long id = salesOrderReturn == null ? 0 : salesOrderReturn.getSalesOrderReturnId();
		if (id == 0) {
			id = salesOrderReturn == null ? 0 : salesOrderReturn.getDeviceLocalId();
		}
		return id;
	}

	public String getDataInJson() {
		if (salesOrderReturn == null) {
			return null;
		}
		return new Gson().toJson(salesOrderReturn);
	}

	public void readDataFromJson(String data) {
		// Gson both ways; null or empty data keeps the current one.
		if (data != null && data.length() > 0) {
			salesOrderReturn = new Gson().fromJson(data, SalesOrderReturnDTO.class);
		}
	}

	public BaseDTO getDataObject() {
		return salesOrderReturn;
	}
}
