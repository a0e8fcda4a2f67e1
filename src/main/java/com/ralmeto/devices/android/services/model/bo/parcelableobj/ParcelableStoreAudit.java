/*
 * Carries a store audit (identifiers, auditor, date, store, product category, an inventory-updated
 * flag and a list of stock audit items) between StoreAuditDTO, the Android Parcel form and back.
 * writeToParcel and the private Parcel constructor share one fixed field order, with the boolean
 * stored as an int and the items as a count-prefixed list. The DTO constructor and convertToDTO
 * map the same fields in both directions, wrapping or unwrapping each item. addStoreAuditItem
 * merges by product id so a repeated product updates the existing entry instead of adding another.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.StockAuditItemDTO;
import com.ralmeto.device.common.dto.StoreAuditDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableStoreAudit implements Parcelable {

	/**
	 * Returns 0 because the parcel holds no file descriptors or other special objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order written here is the parcel format; the Parcel constructor must read the same
	 * sequence, so any added field goes at the same position in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.storeAuditId);
		dest.writeLong(this.auditedBy);
		dest.writeLong(this.auditedDate);
		dest.writeString(this.auditedByName);
		dest.writeLong(this.storeId);
		dest.writeString(this.storeName);
		dest.writeLong(this.customerId);
		dest.writeLong(this.workOrderId);
		dest.writeLong(this.filledFormId);
		dest.writeString(this.name);
		dest.writeLong(this.productCategoryId);
		dest.writeString(this.productCategoryName);
		// The boolean is stored as 1 or 0; the reader treats only 1 as true.
		dest.writeInt(this.inventoryUpdated == true? 1 : 0);
		
		// Items are written as their count followed by each item, for example 3 then three items;
		// a null or empty list writes 0 so the reader adds nothing.
		if (this.auditItemList != null && this.auditItemList.size() > 0) {
			dest.writeInt(this.auditItemList.size());
			
			for (ParcelableStockAuditItem item : this.auditItemList) {
				dest.writeParcelable(item, flags);
			}
		} else {
			dest.writeInt(0);
		}
	}
	
	/**
    *
    * Retrieving this instance from a Parcel
    */
    public static final Parcelable.Creator<ParcelableStoreAudit> CREATOR
            = new Parcelable.Creator<ParcelableStoreAudit>() {
        // Android calls this to rebuild an audit; it is the only way to reach the private Parcel
        // constructor from outside the class.
        public ParcelableStoreAudit createFromParcel(Parcel in) {
            return new ParcelableStoreAudit(in);
        }

        public ParcelableStoreAudit[] newArray(int size) {
            return new ParcelableStoreAudit[size];
        }
    };
	
	/**
    * Constructor from Parcel, reads back fields IN THE ORDER they were written
    */
	private ParcelableStoreAudit(Parcel source) {
		this.storeAuditId = source.readLong();
		this.auditedBy = source.readLong();
		this.auditedDate = source.readLong();
		this.auditedByName = source.readString();
		this.storeId = source.readLong();
		this.storeName = source.readString();
		this.customerId = source.readLong();
		this.workOrderId = source.readLong();
		this.filledFormId = source.readLong();
		this.name = source.readString();
		this.productCategoryId = source.readLong();
		this.productCategoryName = source.readString();
		// Any value other than 1 reads back as false.
		this.inventoryUpdated = source.readInt() == 1;
		
		// auditItemList is already an empty ArrayList from its initializer, so items are appended;
		// a count of 0 or less leaves it empty.
		int auditItemsSize = source.readInt();
		
		if(auditItemsSize > 0) {
			for (int i = 0; i < auditItemsSize; i++){
				auditItemList.add((ParcelableStockAuditItem)source.readParcelable(ParcelableStockAuditItem.class.getClassLoader()));
			}
		}
	}
	
	/**
	 * Leaves auditItemList as an empty ArrayList; numeric fields start at 0, strings at null and
	 * the flag at false.
	 */
	public ParcelableStoreAudit() {
		// Do nothing.
	}
	
	/**
	 * Copies every scalar field from the DTO and wraps each item in a ParcelableStockAuditItem,
	 * keeping DTO order; a null item list leaves auditItemList empty.
	 */
	public ParcelableStoreAudit(StoreAuditDTO storeAuditDTO) {
		this.storeAuditId = storeAuditDTO.getStoreAuditId();
		this.auditedBy = storeAuditDTO.getAuditedBy();
		this.auditedDate = storeAuditDTO.getAuditedDate();
		this.auditedByName = storeAuditDTO.getAuditedByName();
		this.storeId = storeAuditDTO.getStoreId();
		this.storeName = storeAuditDTO.getStoreName();
		this.customerId = storeAuditDTO.getCustomerId();
		this.workOrderId = storeAuditDTO.getWorkOrderId();
		this.filledFormId = storeAuditDTO.getFilledFormId();
		this.productCategoryId = storeAuditDTO.getProductCategoryId();
		this.productCategoryName = storeAuditDTO.getProductCategoryName();
		this.name = storeAuditDTO.getName();
		this.inventoryUpdated = storeAuditDTO.isInventoryUpdated();
		
		if (storeAuditDTO.getAuditItemList() != null) {
			for (int i = 0; i < storeAuditDTO.getAuditItemList().size(); i++) {
				StockAuditItemDTO dto = (StockAuditItemDTO) storeAuditDTO.getAuditItemList().get(i);
				auditItemList.add(new ParcelableStockAuditItem(dto));
			}
		} 
	}
	

	/**
	 * Builds a new StoreAuditDTO; the item list is always set as a non-null ArrayList, empty when
	 * this object has no items or its list is null.
	 */
	public StoreAuditDTO convertToDTO() {
		StoreAuditDTO storeAuditDTO = new StoreAuditDTO();
		storeAuditDTO.setStoreAuditId(this.storeAuditId);
		storeAuditDTO.setAuditedBy(this.auditedBy);
		storeAuditDTO.setAuditedByName(this.auditedByName);
		storeAuditDTO.setCustomerId(this.customerId);
		storeAuditDTO.setWorkOrderId(this.workOrderId);
		storeAuditDTO.setFilledFormId(this.filledFormId);
		storeAuditDTO.setAuditedDate(this.auditedDate);
		storeAuditDTO.setName(this.name);
		storeAuditDTO.setStoreId(this.storeId);
		storeAuditDTO.setStoreName(this.storeName);
		storeAuditDTO.setProductCategoryId(this.productCategoryId);
		storeAuditDTO.setProductCategoryName(this.productCategoryName);
		storeAuditDTO.setInventoryUpdated(this.inventoryUpdated);
		
		ArrayList<StockAuditItemDTO> auditItemList = new ArrayList<StockAuditItemDTO>();
		
		if (this.auditItemList != null) {
			for (ParcelableStockAuditItem item : this.auditItemList) {
				auditItemList.add(item.convertToDTO());
			}
		}
		
		storeAuditDTO.setAuditItemList(auditItemList);
		return storeAuditDTO;
	}

	/**
	 * @return the storeAuditId
	 */
	public long getStoreAuditId() {
		return storeAuditId;
	}

	/**
	 * @param storeAuditId the storeAuditId to set
	 */
	public void setStoreAuditId(long storeAuditId) {
		this.storeAuditId = storeAuditId;
	}

	/**
	 * @return the auditedDate
	 */
	public long getAuditedDate() {
		return auditedDate;
	}

	/**
	 * @param auditedDate the auditedDate to set
	 */
	public void setAuditedDate(long auditedDate) {
		this.auditedDate = auditedDate;
	}

	/**
	 * @return the auditedBy
	 */
	public long getAuditedBy() {
		return auditedBy;
	}
	
	/**
	 * @param auditedBy the auditedBy to set
	 */
	public void setAuditedBy(long auditedBy) {
		this.auditedBy = auditedBy;
	}
	
	/**
	 * @return the auditedByName
	 */
	public String getAuditedByName() {
		return auditedByName;
	}

	/**
	 * @param auditedByName the auditedByName to set
	 */
	public void setAuditedByName(String auditedByName) {
		this.auditedByName = auditedByName;
	}

	/**
	 * @return the customerId
	 */
	public long getCustomerId() {
		return customerId;
	}

	/**
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	/**
	 * @return the workOrderId
	 */
	public long getWorkOrderId() {
		return workOrderId;
	}

	/**
	 * @param workOrderId the workOrderId to set
	 */
	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	/**
	 * @return the filledFormId
	 */
	public long getFilledFormId() {
		return filledFormId;
	}

	/**
	 * @param filledFormId the filledFormId to set
	 */
	public void setFilledFormId(long filledFormId) {
		this.filledFormId = filledFormId;
	}

	/**
	 * @return the productCategoryId
	 */
	public long getProductCategoryId() {
		return productCategoryId;
	}

	/**
	 * @param productCategoryId the productCategoryId to set
	 */
	public void setProductCategoryId(long productCategoryId) {
		this.productCategoryId = productCategoryId;
	}
	
	/**
	 * @return the inventoryUpdated
	 */
	public boolean isInventoryUpdated() {
		return inventoryUpdated;
	}

	/**
	 * @param inventoryUpdated the inventoryUpdated to set
	 */
	public void setInventoryUpdated(boolean inventoryUpdated) {
		this.inventoryUpdated = inventoryUpdated;
	}

	/**
	 * @return the productCategoryName
	 */
	public String getProductCategoryName() {
		return productCategoryName;
	}

	/**
	 * @param productCategoryName the productCategoryName to set
	 */
	public void setProductCategoryName(String productCategoryName) {
		this.productCategoryName = productCategoryName;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the auditItemList
	 */
	public List<ParcelableStockAuditItem> getAuditItemList() {
		// Returns the live list, so changes made through it affect what this object writes and
		// converts.
		return auditItemList;
	}

	/**
	 * @param auditItemList the auditItemList to set
	 */
	public void setAuditItemList(List<ParcelableStockAuditItem> auditItemList) {
		// Accepts null; writeToParcel then writes 0 and convertToDTO sets an empty list, but
		// addStoreAuditItem needs a non-null list.
		this.auditItemList = auditItemList;
	}

	/**
	 * @return the storeId
	 */
	public long getStoreId() {
		return storeId;
	}

	/**
	 * @param storeId the storeId to set
	 */
	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * Ignores a null item. Every existing entry with the same product id gets the new price and
	 * out-of-stock flag, and the new item itself is not stored; otherwise it is appended. For
	 * example, with product 7 at price 10 present, adding product 7 at price 12 sets the existing
	 * entry to 12 and the size is unchanged.
	 */
	public void addStoreAuditItem(ParcelableStockAuditItem item) {
		
		if (item != null) {
			boolean alreadyAdded = false;
			
			for (ParcelableStockAuditItem parItem : this.auditItemList) {
				if (parItem.getProductId() == item.getProductId()) {
					parItem.setPrice(item.getPrice());
					parItem.setOutOfStock(item.isOutOfStock());
					alreadyAdded = true;
				}
			}
			
			if (!alreadyAdded) {
				this.auditItemList.add(item);
			}
		}
	}
	private long storeAuditId;
	private long auditedDate;
	private long auditedBy;
	private String auditedByName;
	private long storeId;
	private String storeName;
	private long customerId;
	private long workOrderId;
	private long filledFormId;
	private String name;
	private long productCategoryId;
	private String productCategoryName;
	private boolean inventoryUpdated;
	/**
	 * Initialized non-null so the constructors and addStoreAuditItem can append directly.
	 */
	private List<ParcelableStockAuditItem> auditItemList = new ArrayList<ParcelableStockAuditItem>();
}
