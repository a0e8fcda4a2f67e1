/*
 * Holds the criteria of a product search so they can be passed between Android components and
 * turned back into a ProductSearchDTO. The criteria are category, subcategory, text, SKU and
 * several ids, plus two type codes and two flags. The DTO constructor and convertToDto copy every
 * field across. writeToParcel and the private Parcel constructor, used by CREATOR, write and read
 * the same thirteen values in one fixed order. Objects made with the no-argument constructor keep
 * the declared initial values until setters change them.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.ProductSearchDTO;

public class ParcelableProductSearch implements Parcelable {
	private long categoryId;
	private long subCategoryId;
	private String desc;
	private String sku;
	private long salesOrderId;
	private long customerId;
	private long storeId;
	/**
	 * These initial values for inventoryType, productType, fromCache, allProducts,
	 * purchaseRequestId and warehouseId matter only for the no-argument constructor, because the
	 * DTO and Parcel constructors overwrite every one of them.
	 */
	private int inventoryType = 3;
	private int productType = 1;
	private boolean fromCache = false;
	private boolean allProducts = true;
	private long purchaseRequestId = 0;
	private long warehouseId = 0;

	public ParcelableProductSearch(ProductSearchDTO productSearchDTO) {
		this.categoryId = productSearchDTO.getCategoryId();
		this.subCategoryId = productSearchDTO.getSubCategoryId();
		// The DTO's product search string is kept under desc, and convertToDto maps it back to the
		// same DTO property.
		this.desc = productSearchDTO.getProductSearchString();
		this.sku = productSearchDTO.getSku();
		this.customerId = productSearchDTO.getCustomerId();
		this.salesOrderId = productSearchDTO.getSalesOrderId();
		this.inventoryType = productSearchDTO.getInventoryType();
		this.productType = productSearchDTO.getProductType();
		this.storeId = productSearchDTO.getStoreId();
		this.fromCache = productSearchDTO.isGetFromCache();
		this.allProducts = productSearchDTO.isAllProducts();
		this.purchaseRequestId = productSearchDTO.getPurchaseRequestId();
		this.warehouseId = productSearchDTO.getWarehouseId();
	}

	
	/**
	 * Leaves categoryId, subCategoryId, salesOrderId, customerId and storeId at zero, desc and sku
	 * null, and every other field at its declared initial value.
	 */
	public ParcelableProductSearch(){
	}
	
	
	public boolean isFromCache() {
		return fromCache;
	}


	public void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}


	public static final Creator<ParcelableProductSearch> CREATOR = new Creator<ParcelableProductSearch>() {
		@Override
		public ParcelableProductSearch createFromParcel(Parcel source) {
			return new ParcelableProductSearch(source);
		}

		@Override
		public ParcelableProductSearch[] newArray(int size) {
			return new ParcelableProductSearch[size];
		}
	};

	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is category, subcategory, desc, sku, customer, sales order, inventory type,
		// product type, store, the two flags, purchase request, warehouse. Customer comes before
		// sales order here although the fields are declared the other way round. The Parcel
		// constructor mirrors this exact sequence, and any mismatch would silently shift every
		// later value.
		dest.writeLong(this.categoryId);
		dest.writeLong(this.subCategoryId);
		dest.writeString(this.desc);
		dest.writeString(this.sku);
		dest.writeLong(this.customerId);
		dest.writeLong(this.salesOrderId);
		dest.writeInt(this.inventoryType);
		dest.writeInt(this.productType);
		dest.writeLong(this.storeId);
		// Booleans go out as ints, 1 for true and 0 for false, and are read back with the same
		// mapping.
		dest.writeInt(this.fromCache?1:0);
		dest.writeInt(this.allProducts?1:0);
		dest.writeLong(this.purchaseRequestId);
		dest.writeLong(this.warehouseId);
	}
	
	private ParcelableProductSearch(Parcel in) {
		this.categoryId = in.readLong();
		this.subCategoryId=in.readLong();
		this.desc = in.readString();
		this.sku=in.readString();
		this.customerId=in.readLong();
		this.salesOrderId=in.readLong();
		this.inventoryType=in.readInt();
		this.productType=in.readInt();
		this.storeId=in.readLong();
		// Only 1 reads back as true; any other int, such as 0 or 2, becomes false.
		this.fromCache = (in.readInt()==1)?true:false;
		this.allProducts = (in.readInt()==1)?true:false;
		this.purchaseRequestId = in.readLong();
		this.warehouseId = in.readLong();
	}

	public long getCategoryId() {
		return categoryId;
	}

	public long getSubCategoryId() {
		return subCategoryId;
	}

	public String getDesc() {
		return desc;
	}

	public String getSku() {
		return sku;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public void setSubCategoryId(long subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public ProductSearchDTO convertToDto() {
		ProductSearchDTO productSearchDto= new ProductSearchDTO();
		productSearchDto.setCategoryId(this.categoryId);
		productSearchDto.setSubCategoryId(this.subCategoryId);
		productSearchDto.setSku(this.sku);
		productSearchDto.setProductSearchString(this.desc);
		productSearchDto.setCustomerId(this.customerId);
		productSearchDto.setSalesOrderId(this.salesOrderId);
		productSearchDto.setInventoryType(this.inventoryType);
		productSearchDto.setProductType(this.productType);
		productSearchDto.setStoreId(this.storeId);
		// Goes through isFromCache(), which returns the fromCache field, so the result matches the
		// other direct field copies.
		productSearchDto.setGetFromCache(isFromCache());
		productSearchDto.setAllProducts(this.allProducts);
		productSearchDto.setPurchaseRequestId(this.purchaseRequestId);
		productSearchDto.setWarehouseId(this.warehouseId);
		return productSearchDto;
	}
	
	public long getSalesOrderId() {
		return salesOrderId;
	}
	
	public void setSalesOrderId(long salesOrderId) {
		this.salesOrderId = salesOrderId;
	}

	public long getCustomerId() {
		return customerId;
	}


	public void setCustomerId(long customerId) {
		this.customerId = customerId;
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


	public boolean isAllProducts() {
		return allProducts;
	}


	public void setAllProducts(boolean allProducts) {
		this.allProducts = allProducts;
	}


	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public long getPurchaseRequestId() {
		return purchaseRequestId;
	}


	public void setPurchaseRequestId(long purchaseRequestId) {
		this.purchaseRequestId = purchaseRequestId;
	}


	public long getWarehouseId() {
		return warehouseId;
	}


	public void setWarehouseId(long warehouseId) {
		this.warehouseId = warehouseId;
	}

	
}
