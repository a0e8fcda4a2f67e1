/*
 * Carries one product's stock totals and its per-item inventory rows between Android components,
 * converting to and from the shared ProductInventorySummaryDTO. The DTO constructor and
 * convertToDTO map field by field. Each ProductInventoryDTO is wrapped in a
 * ParcelableProductInventoryItem on the way in and unwrapped through that item's own convertToDTO
 * on the way out. writeToParcel and the private Parcel constructor, reached through CREATOR, must
 * stay in step: both use one fixed field order, then an item count and that many nested
 * parcelables.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.ProductInventoryDTO;
import com.ralmeto.device.common.dto.ProductInventorySummaryDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableProductInventorySummary implements Parcelable {
	protected long productId;
	protected String productName;
	/**
	 * Starts as an empty list so both constructors can append without a null check;
	 * setInventoryList can replace it with any list, including null.
	 */
	private List<ParcelableProductInventoryItem> inventoryList = new ArrayList<ParcelableProductInventoryItem>();
	private double totalWarehouseStock = 0;
	private double totalUserStock = 0;
	private double totalStoreStock = 0;
	private double totalTruckStock = 0;
	private double totalStock = 0;
	
	public ParcelableProductInventorySummary(ProductInventorySummaryDTO productInvSummary){
		this.productId= productInvSummary.getProductId();
		this.totalStock = productInvSummary.getTotalStock();
		this.totalWarehouseStock = productInvSummary.getTotalWarehouseStock();
		this.totalUserStock = productInvSummary.getTotalUserStock();
		this.totalStoreStock = productInvSummary.getTotalStoreStock();
		this.totalTruckStock = productInvSummary.getTotalTruckStock();
	    this.productName = productInvSummary.getProductName();
		
	    // A null inventory list in the DTO leaves this list empty rather than null, so a later
	    // writeToParcel sends a count of 0.
	    if(productInvSummary.getProductInventoryList() != null){
		    	for(ProductInventoryDTO productInv : productInvSummary.getProductInventoryList()){
		    		ParcelableProductInventoryItem productInvItem = new ParcelableProductInventoryItem(productInv);
		    		this.inventoryList.add(productInvItem);
		    	}
	    }
	}

	public static final Creator<ParcelableProductInventorySummary> CREATOR = new Creator<ParcelableProductInventorySummary>() {
		@Override
		public ParcelableProductInventorySummary createFromParcel(Parcel source) {
			return new ParcelableProductInventorySummary(source);
		}

		@Override
		public ParcelableProductInventorySummary[] newArray(int size) {
			return new ParcelableProductInventorySummary[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is id, total, user, warehouse, store, truck, name, which differs from the
		// declaration order. The Parcel constructor reads in exactly this order, so reordering one
		// side without the other shifts every later value.
		dest.writeLong(this.productId);
		dest.writeDouble(this.totalStock);
		dest.writeDouble(this.totalUserStock);
		dest.writeDouble(this.totalWarehouseStock);
		dest.writeDouble(this.totalStoreStock);
		dest.writeDouble(this.totalTruckStock);
		dest.writeString(this.productName);
		// A null list and an empty list are both written as a count of 0, so a round trip turns a
		// null list into an empty one. For three items the parcel holds the int 3 followed by
		// three nested parcelables.
		if(this.inventoryList != null && this.inventoryList.size() > 0){
			dest.writeInt(this.inventoryList.size());
			for (ParcelableProductInventoryItem productInv : this.inventoryList) {
				dest.writeParcelable(productInv, flags);
			}
		}else{
			dest.writeInt(0);
		}	
	}
	
	private ParcelableProductInventorySummary(Parcel in) {
		this.productId = in.readLong();
		this.totalStock = in.readDouble();
		this.totalUserStock = in.readDouble();
		this.totalWarehouseStock = in.readDouble();
		this.totalStoreStock = in.readDouble();
		this.totalTruckStock = in.readDouble();
		this.productName = in.readString();
		int invItemCount = in.readInt();
		// A count of 0 or less skips the loop and leaves the field's initial empty list in place.
		if(invItemCount > 0){
			for(int i=0 ; i < invItemCount; i++){
				// The item class's loader is passed so readParcelable can resolve the nested class
				// that writeParcelable recorded by name.
				this.inventoryList.add((ParcelableProductInventoryItem)in.readParcelable(ParcelableProductInventoryItem.class.getClassLoader()));
			}
		}
		
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}
	
	
	  public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

	public List<ParcelableProductInventoryItem> getInventoryList() {
		return inventoryList;
	}


	public void setInventoryList(List<ParcelableProductInventoryItem> inventoryItemList) {
		this.inventoryList = inventoryItemList;
	}

	public double getTotalWarehouseStock() {
		return totalWarehouseStock;
	}


	public void setTotalWarehouseStock(double totalWarehouseStock) {
		this.totalWarehouseStock = totalWarehouseStock;
	}


	public double getTotalUserStock() {
		return totalUserStock;
	}


	public void setTotalUserStock(double totalUserStock) {
		this.totalUserStock = totalUserStock;
	}


	public double getTotalStoreStock() {
		return totalStoreStock;
	}


	public void setTotalStoreStock(double totalStoreStock) {
		this.totalStoreStock = totalStoreStock;
	}


	public double getTotalTruckStock() {
		return totalTruckStock;
	}


	public void setTotalTruckStock(double totalTruckStock) {
		this.totalTruckStock = totalTruckStock;
	}


	public double getTotalStock() {
		return totalStock;
	}


	public void setTotalStock(double totalStock) {
		this.totalStock = totalStock;
	}
	
	
	public ProductInventorySummaryDTO convertToDTO() {
		ProductInventorySummaryDTO productInvSummaryDTO = new ProductInventorySummaryDTO();
		productInvSummaryDTO.setProductId(this.productId);
		productInvSummaryDTO.setTotalStock(this.totalStock);
		productInvSummaryDTO.setTotalUserStock(this.totalUserStock);
		productInvSummaryDTO.setTotalWarehouseStock(this.totalWarehouseStock);
		productInvSummaryDTO.setTotalStoreStock(this.totalStoreStock);
		productInvSummaryDTO.setTotalTruckStock(this.totalTruckStock);
		productInvSummaryDTO.setProductName(this.productName);
		// A null list leaves the DTO's inventory list unset, while an empty list produces an empty
		// DTO list.
		if(this.inventoryList != null ){
			List<ProductInventoryDTO> productInventoryList = new ArrayList<ProductInventoryDTO>();
				for(ParcelableProductInventoryItem productInv : this.inventoryList){
					productInventoryList.add(productInv.convertToDTO());
				}
			productInvSummaryDTO.setProductInventoryList(productInventoryList);
		}
		return productInvSummaryDTO;
	}
}
