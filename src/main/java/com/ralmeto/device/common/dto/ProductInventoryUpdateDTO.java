/*
 * Bundles a store id and an SKU-check flag with a list of changed inventory entries; it only holds
 * state and has no JSON code of its own.
 */
package com.ralmeto.device.common.dto;

import java.util.Vector;

public class ProductInventoryUpdateDTO extends BaseDTO {

	/**
	 * Raw Vector that starts empty, though the setter accepts null.
	 */
	private Vector updatedInventoryList = new Vector();
	private long storeId;
	private boolean skuCheck = false;
	
	
	public boolean isSkuCheck() {
		return skuCheck;
	}

	public void setSkuCheck(boolean skuCheck) {
		this.skuCheck = skuCheck;
	}

	public Vector getUpdatedInventoryList() {
		return updatedInventoryList;
	}

	public void setUpdatedInventoryList(Vector updatedInventoryList) {
		this.updatedInventoryList = updatedInventoryList;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}
}
