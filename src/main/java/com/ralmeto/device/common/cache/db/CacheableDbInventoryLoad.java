/*
 * Cache item holding one InventoryLoadDTO. The constructor tags it as
 * CACHE_OBJ_TYPE_LOAD_INVENTORY, its cache id is the load's id, and its payload is the DTO's JSON.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InventoryLoadDTO;

public class CacheableDbInventoryLoad extends CacheableDbItem{
	
	private InventoryLoadDTO inventoryLoad;
	
	public InventoryLoadDTO getInventoryLoad() {
		return inventoryLoad;
	}
	public void setInventoryLoad(InventoryLoadDTO inventoryLoad) {
		this.inventoryLoad = inventoryLoad;
	}
	
	/**
	 * Returns 0 while no load is held.
	 */
	public long getCacheId() {
		return inventoryLoad==null?0:inventoryLoad.getInventoryLoadId();
	}
	
	public CacheableDbInventoryLoad() {
		type=CACHE_OBJ_TYPE_LOAD_INVENTORY;
	}
	
	public String getDataInJson() {
		if (inventoryLoad==null){
			return null;
		}
		return inventoryLoad.toJson();
	}

	/**
	 * Null or empty data keeps the held load. Otherwise it is replaced by a newly parsed DTO.
	 */
	public void readDataFromJson(String data) {
		if(data!=null && data.length()>0){
			inventoryLoad=new InventoryLoadDTO();
			inventoryLoad.fromJson(data);
		}
	}

	public BaseDTO getDataObject() {
		return inventoryLoad;
	}
	
}
