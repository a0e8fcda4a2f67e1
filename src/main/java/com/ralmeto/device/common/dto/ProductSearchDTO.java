/*
 * Describes the filters and paging values for a product query. Apart from plain getters and
 * setters, isSearchProducts reports whether any of the text, category, customer, sales-order or
 * SKU filters is set. Numeric ids default to 0, which that method treats as unset.
 */
package com.ralmeto.device.common.dto;

public class ProductSearchDTO extends BaseDTO {
	private static final long serialVersionUID = -1879766439959154902L;
	private String categoryName; 
	private long categoryId = 0;
	private String subCategoryName; 
	private long subCategoryId=0;
	/**
	 * Defaults to 3, the same number ProductInventoryDTO gives PRODUCT_INVENTORY_TYPE_STORE;
	 * productType defaults to 1.
	 */
	private int inventoryType=3;
	private int productType = 1;
	private long storeId;
	private boolean allProducts=false;
	/**
	 * start and count both default to 0; nothing in this class reads or bounds them.
	 */
	private int start = 0;
	private int count = 0;
	private long purchaseRequestId = 0;
	private long customerId;
	private long salesOrderId;
	private long warehouseId=0;
	private String sku;
	private String productSearchString;

	
	public String getProductSearchString() {
		return productSearchString;
	}
	public void setProductSearchString(String productSearchString) {
		this.productSearchString = productSearchString;
	}
	public long getWarehouseId() {
		return warehouseId;
	}
	public void setWarehouseId(long warehouseId) {
		this.warehouseId = warehouseId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public long getCategoryId() {
		return categoryId;
	}
	public String getSubCategoryName() {
		return subCategoryName;
	}
	public long getSubCategoryId() {
		return subCategoryId;
	}
	public String getSku() {
		return sku;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}
	public void setSubCategoryId(long subCategoryId) {
		this.subCategoryId = subCategoryId;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public long getCustomerId() {
		return customerId;
	}
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	public long getSalesOrderId() {
		return salesOrderId;
	}
	public void setSalesOrderId(long salesOrderId) {
		this.salesOrderId = salesOrderId;
	}
	public int getInventoryType() {
		return inventoryType;
	}
	public void setInventoryType(int inventoryType) {
		this.inventoryType = inventoryType;
	}
	public int getProductType() {
		return productType;
	}
	public void setProductType(int productType) {
		this.productType = productType;
	}
	
	public long getStoreId() {
		return storeId;
	}
	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}
	public boolean isAllProducts() {
		return allProducts;
	}
	public void setAllProducts(boolean allProducts) {
		this.allProducts = allProducts;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public long getPurchaseRequestId() {
		return purchaseRequestId;
	}
	public void setPurchaseRequestId(long purchaseRequestId) {
		this.purchaseRequestId = purchaseRequestId;
	}
	/**
	 * True when at least one of these holds: a non-empty search string, categoryId above 0,
	 * customerId above 0, salesOrderId above 0, or a non-empty sku. Subcategory, warehouse, store,
	 * purchase request, both types and allProducts are not consulted. So a query with only
	 * subCategoryId 7 returns false, while one with sku "A1" alone returns true. An empty string
	 * counts as unset, the same as null.
	 */
	public boolean isSearchProducts() {
		if((getProductSearchString() != null && getProductSearchString().length() > 0) || getCategoryId() > 0
				|| customerId > 0 || salesOrderId > 0 || (sku != null && sku.length() > 0)){
			return true;
		}
		return false;
	}		
}
