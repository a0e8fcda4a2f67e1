/*
 * Holds the criteria for an equipment or asset search. These are free text, category and
 * subcategory ids, SKU, serial number, a row count, customer, asset type and work order ids, and a
 * list type. Every numeric criterion starts at 0. The class has getters and setters only and no
 * logic of its own. The list type is meant to take one of the ASSET_SEARCH_LIST_TYPE codes, 1 to
 * 5, and its initial 0 matches none of them.
 */
package com.ralmeto.device.common.dto;

public class EquipmentSearchDTO extends BaseDTO {

	private static final long serialVersionUID = -1879766439959154902L;
	private String equipmentSearchString;
	private long categoryId = 0;
	private long subCategoryId = 0;
	private String sku;
	private String serialNumber;
	private long rowCount = 0;
	private long customerId = 0;
	private long assetTypeId = 0;
	private long workOrderId =0;
	/**
	 * The setter stores any int without checking it against the constants below, so 0 or a value
	 * above 5 passes through unchanged.
	 */
	private int searchListTypeId = 0;
	/**
	 * Five distinct codes for searchListTypeId, numbered 1 to 5, covering work order, user
	 * inventory, user managed, generic entity and customer asset lists.
	 */
	public static final int ASSET_SEARCH_LIST_TYPE_WORKORDER = 1;
	public static final int ASSET_SEARCH_LIST_TYPE_USER_INVENTORY = 2;
	public static final int ASSET_SEARCH_LIST_TYPE_USER_MANAGED = 3;
	public static final int ASSET_SEARCH_LIST_TYPE_GENERIC_ENTITY_ASSETS = 4;
	public static final int ASSET_SEARCH_LIST_TYPE_CUSTOMER_ASSETS = 5;
	

	public String getEquipmentSearchString() {
		return equipmentSearchString;
	}

	public void setEquipmentSearchString(String equipmentSearchString) {
		this.equipmentSearchString = equipmentSearchString;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public long getSubCategoryId() {
		return subCategoryId;
	}

	public void setSubCategoryId(long subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public long getRowCount() {
		return rowCount;
	}

	public void setRowCount(long rowCount) {
		this.rowCount = rowCount;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public long getAssetTypeId() {
		return assetTypeId;
	}

	public void setAssetTypeId(long assetTypeId) {
		this.assetTypeId = assetTypeId;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}
	
	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}
	
	public int getSearchListTypeId() {
		return searchListTypeId;
	}

	public void setSearchListTypeId(int searchListTypeId) {
		this.searchListTypeId = searchListTypeId;
	}
}
