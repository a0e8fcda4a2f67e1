/*
 * Carries one SalesOrderReturnDTO as a plain CacheableItem, without the JSON and cache-id methods
 * of the database items.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.cache.CacheableItem;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;

public class CacheableSalesOrderReturnItem extends CacheableItem{
	protected SalesOrderReturnDTO salesOrderReturn;

	public CacheableSalesOrderReturnItem(){
	}

	public CacheableSalesOrderReturnItem(SalesOrderReturnDTO salesOrderReturn){
		this.salesOrderReturn=salesOrderReturn;
	}

	public SalesOrderReturnDTO getSalesOrderReturn() {
		return salesOrderReturn;
	}

	public void setSalesOrderReturn(SalesOrderReturnDTO salesOrderReturn) {
		this.salesOrderReturn = salesOrderReturn;
		// Only the setter stamps the inherited updateTime with the current epoch milliseconds. The
		// constructor that takes a return leaves it unchanged.
		updateTime = System.currentTimeMillis();
	}
}
