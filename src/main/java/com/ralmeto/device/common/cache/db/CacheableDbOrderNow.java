/*
 * Cache item holding one SalesOrderDTO, tagged as CACHE_OBJ_TYPE_ORDERNOW. Its cache id uses the
 * server id when that is set and otherwise the device-local id.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;

public class CacheableDbOrderNow extends CacheableDbItem{
	
	private SalesOrderDTO salesOrder;
	
	public SalesOrderDTO getSalesOrder() {
		return salesOrder;
	}

	public void setSalesOrder(SalesOrderDTO salesOrder) {
		this.salesOrder = salesOrder;
	}

	/**
	 * Example: a sales order id of 0 with a device-local id of 17 gives 17. With both at 0, or
	 * with no order held, it gives 0.
	 */
	public long getCacheId() {
		long id = salesOrder==null?0:salesOrder.getSalesOrderId();
		if(id==0)
		{
			id = salesOrder==null?0:salesOrder.getDeviceLocalId();
		}
		return id;
	}
	
	public CacheableDbOrderNow() {
		type=CACHE_OBJ_TYPE_ORDERNOW;
	}
	
	/**
	 * Any held order serializes regardless of its ids.
	 */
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
