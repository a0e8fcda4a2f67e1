package com.ralmeto.device.common.dto;

import java.util.ArrayList;

public class StoreAuditDTO extends BaseDTO {

	private static final long serialVersionUID = 1279718926145261L;

	private ArrayList<StockAuditItemDTO> auditItemList;

	private long auditedBy;

	private String auditedByName;

	private long auditedDate;

	private long customerId;

	private long filledFormId;

	private String name;

	private long productCategoryId;

	private String productCategoryName;

	private long storeAuditId;

	private long storeId;

	private String storeName;

	private long workOrderId;

	private boolean inventoryUpdated;

	public ArrayList<StockAuditItemDTO> getAuditItemList() {
		return auditItemList;
	}

	public void setAuditItemList(ArrayList<StockAuditItemDTO> auditItemList) {
		this.auditItemList = auditItemList;
	}

	public long getAuditedBy() {
		return auditedBy;
	}

	public void setAuditedBy(long auditedBy) {
		this.auditedBy = auditedBy;
	}

	public String getAuditedByName() {
		return auditedByName;
	}

	public void setAuditedByName(String auditedByName) {
		this.auditedByName = auditedByName;
	}

	public long getAuditedDate() {
		return auditedDate;
	}

	public void setAuditedDate(long auditedDate) {
		this.auditedDate = auditedDate;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public long getFilledFormId() {
		return filledFormId;
	}

	public void setFilledFormId(long filledFormId) {
		this.filledFormId = filledFormId;
	}

	/**
	 * A temporary local id for an item not yet saved on the server. It starts from the current
	 * time folded to an int, so it differs between calls, and adds the hashes of the fields that
	 * identify the item.
	 */
	public int getHashCodeForId() {
		long time = System.currentTimeMillis();
		int hashCode = (int) (time ^ (time >>> 32));
		if (storeId > 0)
			hashCode = hashCode + 3 * (int) (storeId ^ (storeId >>> 32));
		if (productCategoryId > 0)
			hashCode = hashCode + 3 * (int) (productCategoryId ^ (productCategoryId >>> 32));
		return hashCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getProductCategoryId() {
		return productCategoryId;
	}

	public void setProductCategoryId(long productCategoryId) {
		this.productCategoryId = productCategoryId;
	}

	public String getProductCategoryName() {
		return productCategoryName;
	}

	public void setProductCategoryName(String productCategoryName) {
		this.productCategoryName = productCategoryName;
	}

	public long getStoreAuditId() {
		return storeAuditId;
	}

	public void setStoreAuditId(long storeAuditId) {
		this.storeAuditId = storeAuditId;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public boolean isInventoryUpdated() {
		return inventoryUpdated;
	}

	public void setInventoryUpdated(boolean inventoryUpdated) {
		this.inventoryUpdated = inventoryUpdated;
	}

}
