/*
 * Cache item holding one SalesOrderDTO, tagged as CACHE_OBJ_TYPE_SALES_ORDER_ONLINE. Its id, JSON
 * and parsing behave the same way as in CacheableDbOrderNow.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;

public class CacheableDbOrderOnline extends CacheableDbItem{
	
	private SalesOrderDTO salesOrder;
	
	public SalesOrderDTO getSalesOrder() {
		return salesOrder;
	}

	public void setSalesOrder(SalesOrderDTO salesOrder) {
		this.salesOrder = salesOrder;
	}

	/**
	 * A nonzero sales order id wins. Example: ids 0 and 42 give 42, while 9 and 42 give 9. With no
	 * order held, it gives 0.
	 */
	public long getCacheId() {
		long id = salesOrder==null?0:salesOrder.getSalesOrderId();
		if(id==0)
		{
			id = salesOrder==null?0:salesOrder.getDeviceLocalId();
		}
		return id;
	}
	
	/**
	 * Only this type code separates these items from CacheableDbOrderNow entries holding the same
	 * DTO class.
	 */
	public CacheableDbOrderOnline() {
		type=CACHE_OBJ_TYPE_SALES_ORDER_ONLINE;
	}
	
	public String getDataInJson() {
		if (salesOrder==null){
			return null;
		}
		return salesOrder.toJson();		
	}

	/**
	 * Null or empty data keeps the held order.
	 */
	public void readDataFromJson(String data) {
		if(data!=null && data.length()>0){
			salesOrder=new SalesOrderDTO();
			salesOrder.fromJson(data);
		}
	}
	public BaseDTO getDataObject() {
		return salesOrder;
	}
	
	
}
