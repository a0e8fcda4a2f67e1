package com.ralmeto.device.common.cache;

import com.ralmeto.device.common.dto.SalesOrderDTO;

public class CacheableSalesOrderItem extends CacheableItem {

	protected SalesOrderDTO salesOrder;

	public CacheableSalesOrderItem(SalesOrderDTO salesOrder) {
		this.salesOrder = salesOrder;
	}

	public SalesOrderDTO getSalesOrder() {
		return salesOrder;
	}
}
