/*
 * Carries one product inventory entry between Android components and converts it to and from
 * ProductInventoryDTO. The entry holds quantity, reserved amount, remove flag, supplier, purchase
 * reference, store, inventory type, name and entity id. writeToParcel and the private Parcel
 * constructor handle the eleven fields in one fixed order, with the remove flag stored as an int,
 * and CREATOR hands unparcelling to that constructor. The DTO constructor and convertToDTO each
 * copy all eleven fields, so the class links DTO-based code to Parcel-based transport.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.ProductInventoryDTO;

public class ParcelableProductInventoryItem implements Parcelable {

	protected long productId;

	/**
	 * Held as a double and parcelled with writeDouble, so fractional quantities pass through the
	 * Parcel unchanged.
	 */
	protected double qty;

	protected boolean remove = false;

	protected long supplierId;

	protected String supplierName;

	protected String purchaseRef;

	protected long storeId;

	protected int inventoryTypeId;

	protected String name;

	protected double reserved;

	protected long entityId;

	/**
	 * Copies all eleven fields from the DTO; a null productInventoryDTO throws
	 * NullPointerException at the first getter.
	 */
	public ParcelableProductInventoryItem(
			final ProductInventoryDTO productInventoryDTO) {

		productId = productInventoryDTO.getProductId();
		qty = productInventoryDTO.getQty();
		remove = productInventoryDTO.isRemove();
		supplierId = productInventoryDTO.getSupplierId();
		supplierName = productInventoryDTO.getSupplierName();
		purchaseRef = productInventoryDTO.getPurchaseRef();
		storeId = productInventoryDTO.getStoreId();
		inventoryTypeId = productInventoryDTO.getInventoryTypeId();
		name = productInventoryDTO.getName();
		reserved = productInventoryDTO.getReserved();
		entityId = productInventoryDTO.getEntityId();
	}

	/**
	 * Leaves all numbers at 0, the strings null and remove false until the setters are called.
	 */
	public ParcelableProductInventoryItem() {

	}

	/**
	 * Reads in the order writeToParcel writes: long, double, int flag, long, two strings, long,
	 * int, string, double, long. A change to either method must be repeated in the other, or every
	 * later field is misread.
	 */
	private ParcelableProductInventoryItem(Parcel in) {

		productId = in.readLong();
		qty = in.readDouble();
		// Only the int 1 is read as true, matching the 1/0 encoding used when writing.
		remove = (in.readInt() == 1);
		supplierId = in.readLong();
		supplierName = in.readString();
		purchaseRef = in.readString();
		storeId = in.readLong();
		inventoryTypeId = in.readInt();
		name = in.readString();
		reserved = in.readDouble();
		entityId = in.readLong();
	}

	public static final Parcelable.Creator<ParcelableProductInventoryItem> CREATOR = new Parcelable.Creator<ParcelableProductInventoryItem>() {
		public ParcelableProductInventoryItem createFromParcel(Parcel in) {
			return new ParcelableProductInventoryItem(in);
		}

		public ParcelableProductInventoryItem[] newArray(int size) {
			return new ParcelableProductInventoryItem[size];
		}
	};

	/**
	 * flags goes unused because there are no nested Parcelable fields to pass it to.
	 */
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeLong(productId);
		dest.writeDouble(qty);
		// Stores the flag as 1 for true and 0 for false, the only two values the Parcel
		// constructor expects.
		dest.writeInt((remove ? 1 : 0));
		dest.writeLong(supplierId);
		dest.writeString(supplierName);
		dest.writeString(purchaseRef);
		dest.writeLong(storeId);
		dest.writeInt(inventoryTypeId);
		dest.writeString(name);
		dest.writeDouble(reserved);
		dest.writeLong(entityId);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Creates a new DTO on each call and copies all eleven fields into it. The values are
	 * primitives or Strings, so changing this item afterwards does not change a DTO already
	 * returned.
	 */
	public ProductInventoryDTO convertToDTO() {

		final ProductInventoryDTO productInventoryDTO = new ProductInventoryDTO();

		productInventoryDTO.setInventoryTypeId(inventoryTypeId);
		productInventoryDTO.setProductId(productId);
		productInventoryDTO.setPurchaseRef(purchaseRef);
		productInventoryDTO.setQty(qty);
		productInventoryDTO.setRemove(remove);
		productInventoryDTO.setSupplierId(supplierId);
		productInventoryDTO.setSupplierName(supplierName);
		productInventoryDTO.setStoreId(storeId);
		productInventoryDTO.setName(name);
		productInventoryDTO.setReserved(reserved);
		productInventoryDTO.setEntityId(entityId);

		return productInventoryDTO;

	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public boolean isRemove() {
		return remove;
	}

	public void setRemove(boolean remove) {
		this.remove = remove;
	}

	public long getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(long supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getPurchaseRef() {
		return purchaseRef;
	}

	public void setPurchaseRef(String purchaseRef) {
		this.purchaseRef = purchaseRef;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public int getInventoryTypeId() {
		return inventoryTypeId;
	}

	public void setInventoryTypeId(int inventoryTypeId) {
		this.inventoryTypeId = inventoryTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getReserved() {
		return reserved;
	}

	public void setReserved(double reserved) {
		this.reserved = reserved;
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}
}
