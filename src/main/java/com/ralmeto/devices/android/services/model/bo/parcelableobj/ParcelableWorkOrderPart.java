/*
 * Carries one work order part's fields between Android components by converting a WorkOrderPartDTO
 * into a Parcelable, writing it to a Parcel, rebuilding it through CREATOR, and turning it back
 * into a DTO. convertFromDto and convertToDTO are the two mapping directions, and copy and
 * copyFrom reuse them so that every field is handled in one place. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order and with the same types.
 * Nothing here checks that the values are valid, so each field keeps whatever the DTO, Parcel or
 * setter supplied.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.WorkOrderPartDTO;

public class ParcelableWorkOrderPart implements Parcelable {
	/**
	 * The fields are listed in declaration order, but the Parcel uses its own order, so reordering
	 * these declarations does not change the wire format.
	 */
	private long workOrderPartId;
	private String name;
	private long workOrderId;
	private long productId;
	private double quantityRecomended;
	private double quantityPickedUp;
	private double quantityUsed;
	private double quantityReturned;
	private int workOrderPartStatusTypeId;
	private long createdDate;
	private long createdBy;
	private long modifiedDate;
	private long modifiedBy;
	private String serialNumbers;
	private String scanCode;
	private boolean addToInvoiceOnUsage;
	private String model;
	private String productName;
	private String categoryName;
	private String subCategoryName;
	private String sku;

	private int productTypeId;

	private long categoryId;

	private double cost;
	private double price;
	private boolean genericPart;
	private boolean nonInventory;

	/**
	 * convertFromDto dereferences the argument straight away, so passing null throws a
	 * NullPointerException before any field is set.
	 */
	public ParcelableWorkOrderPart(WorkOrderPartDTO workOrderPart) {
		
		convertFromDto(workOrderPart);
	}

	/**
	 * Assigns every field from the DTO, overwriting all current state, so it also serves as the
	 * bulk update used by copyFrom. String fields take the DTO's references, which is harmless
	 * because Java strings are immutable.
	 */
	public void convertFromDto(WorkOrderPartDTO part) {
		this.workOrderPartId = part.getWorkOrderPartId();
		this.name = part.getName();
		this.workOrderId = part.getWorkOrderId();
		this.productId= part.getProductId();
		this.quantityRecomended= part.getQuantityRecomended();
		this.quantityPickedUp=  part.getQuantityPickedUp();
		this.quantityUsed= part.getQuantityUsed();
		this.quantityReturned= part.getQuantityReturned();
		this.workOrderPartStatusTypeId=part.getWorkOrderPartStatusTypeId();
		this.createdDate = part.getCreatedDate();
		this.createdBy= part.getCreatedBy();
		this.modifiedDate= part.getModifiedDate();
		this.modifiedBy=  part.getModifiedBy();
		this.serialNumbers= part.getSerialNumbers();
		this.scanCode= part.getScanCode();
		this.addToInvoiceOnUsage= part.isAddToInvoiceOnUsage();
		this.model= part.getModel();
		this.productName= part.getProductName();
		this.categoryName= part.getCategoryName();
		this.subCategoryName = part.getSubCategoryName();
		this.sku= part.getSku();
		this.productTypeId=part.getProductTypeId();
		this.categoryId= part.getCategoryId();
		this.cost=part.getCost();
		this.price= part.getPrice();
		this.genericPart= part.isGenericPart();
		this.nonInventory= part.isNonInventory();

	}
	/**
	 * Reached only through CREATOR. It must read values in exactly the order writeToParcel wrote
	 * them, because a Parcel has no field names. Swapping two reads of the same type fails
	 * silently and puts values in the wrong fields, while a type mismatch shifts every later
	 * value.
	 */
	private ParcelableWorkOrderPart(Parcel in) {
		this.workOrderPartId= in.readLong();
		this.name= in.readString();
		this.workOrderId= in.readLong();
		this.productId= in.readLong();
		this.quantityRecomended = in.readDouble();
		this.quantityPickedUp= in.readDouble();
		// quantityReturned is read before quantityUsed to match the write order in writeToParcel,
		// which differs from the order the fields are declared in.
		this.quantityReturned=  in.readDouble();
		this.quantityUsed= in.readDouble();
		this.workOrderPartStatusTypeId= in.readInt();
		this.createdDate= in.readLong();
		this.createdBy= in.readLong();
		this.modifiedDate= in.readLong();
		this.modifiedBy= in.readLong();
		this.serialNumbers= in.readString();
		this.scanCode= in.readString();
		// Booleans travel as ints, and only exactly 1 becomes true. For example, a written true
		// arrives as 1, and 1 == 1 gives true; any other int gives false.
		this.addToInvoiceOnUsage= in.readInt()==1?true:false;
		this.model= in.readString();
		this.productName=  in.readString();
		this.categoryName=in.readString();
		this.subCategoryName=in.readString();
		this.sku= in.readString();
		this.productTypeId=in.readInt();
		this.categoryId= in.readLong();
		this.cost= in.readDouble();
		this.price= in.readDouble();
		this.genericPart= in.readInt()==1?true:false;
		this.nonInventory=  in.readInt()==1?true:false;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(workOrderPartId);
		dest.writeString(name);
		dest.writeLong(workOrderId);
		dest.writeLong(productId);
		dest.writeDouble(quantityRecomended);
		dest.writeDouble(quantityPickedUp);
		dest.writeDouble(quantityReturned);
		dest.writeDouble(quantityUsed);
		dest.writeInt(workOrderPartStatusTypeId);
		dest.writeLong(createdDate);
		dest.writeLong(createdBy);
		dest.writeLong(modifiedDate);
		dest.writeLong(modifiedBy);
		dest.writeString(serialNumbers);
		dest.writeString(scanCode);
		// Encodes true as 1 and false as 0, which is the only pair the Parcel constructor decodes
		// back to the same values.
		dest.writeInt(addToInvoiceOnUsage?1:0);
		dest.writeString(model);
		dest.writeString(productName);
		dest.writeString(categoryName);
		dest.writeString(subCategoryName);
		dest.writeString(sku);
		dest.writeInt(productTypeId);
		dest.writeLong(categoryId);
		dest.writeDouble(cost);
		dest.writeDouble(price);
		dest.writeInt(genericPart?1:0);
		dest.writeInt(nonInventory?1:0);
		
	}
	/**
	 * Android looks up this public static field by the name CREATOR to rebuild instances, so
	 * renaming it or making it non-static breaks unparceling.
	 */
	public static final Parcelable.Creator<ParcelableWorkOrderPart> CREATOR = new Parcelable.Creator<ParcelableWorkOrderPart>() {
		public ParcelableWorkOrderPart createFromParcel(Parcel in) {
			return new ParcelableWorkOrderPart(in);
		}

		// Returns an array of the requested size whose slots are all null; the framework fills it
		// in when it unparcels typed arrays.
		public ParcelableWorkOrderPart[] newArray(int size) {
			return new ParcelableWorkOrderPart[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero means none of the written values are file descriptors.
		return 0;
	}

	/**
	 * Builds a new DTO on every call and sets the same 27 fields that convertFromDto reads, so a
	 * round trip through both keeps every value.
	 */
	public WorkOrderPartDTO convertToDTO() {
		WorkOrderPartDTO dto = new WorkOrderPartDTO();
		dto.setWorkOrderPartId(workOrderPartId);
		dto.setName(name);
		dto.setWorkOrderId(workOrderId);
		dto.setProductId(productId);
		dto.setQuantityRecomended(quantityRecomended);
		dto.setQuantityPickedUp(quantityPickedUp);
		dto.setQuantityReturned(quantityReturned);
		dto.setQuantityUsed(quantityUsed);
		dto.setWorkOrderPartStatusTypeId(workOrderPartStatusTypeId);
		dto.setCreatedDate(createdDate);
		dto.setCreatedBy(createdBy);
		dto.setModifiedDate(modifiedDate);
		dto.setModifiedBy(modifiedBy);
		dto.setSerialNumbers(serialNumbers);
		dto.setScanCode(scanCode);
		dto.setAddToInvoiceOnUsage(addToInvoiceOnUsage);
		dto.setModel(model);
		dto.setProductName(productName);
		dto.setCategoryName(categoryName);
		dto.setSubCategoryName(subCategoryName);
		dto.setSku(sku);
		dto.setProductTypeId(productTypeId);
		dto.setCategoryId(categoryId);
		dto.setCost(cost);
		dto.setPrice(price);
		dto.setGenericPart(genericPart);
		dto.setNonInventory(nonInventory);
		
		return dto;
	}
	
	/**
	 * Round-trips through a new DTO, so the result is a separate object and later setter calls on
	 * either instance do not affect the other.
	 */
	public ParcelableWorkOrderPart copy() {
		WorkOrderPartDTO copyDto = convertToDTO();
		return new ParcelableWorkOrderPart(copyDto);
	}

	/**
	 * A null source leaves this instance unchanged. Otherwise every field is overwritten with the
	 * source's values through a temporary DTO; there is no partial merge.
	 */
	public void copyFrom(ParcelableWorkOrderPart copyFromObj) {
		if (copyFromObj != null) {
			WorkOrderPartDTO copyFromDto = copyFromObj.convertToDTO();
			if (copyFromDto != null) {
				convertFromDto(copyFromDto);
			}
		}
	}

	/**
	 * The getters and setters below read and write single fields with no validation and no side
	 * effects, so any value accepted here is written to the Parcel and DTO exactly as set.
	 */
	public long getWorkOrderPartId() {
		return workOrderPartId;
	}

	public void setWorkOrderPartId(long workOrderPartId) {
		this.workOrderPartId = workOrderPartId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public double getQuantityRecomended() {
		return quantityRecomended;
	}

	public void setQuantityRecomended(double quantityRecomended) {
		this.quantityRecomended = quantityRecomended;
	}
	public double getQuantityPickedUp() {
		return quantityPickedUp;
	}

	public void setQuantityPickedUp(double quantityPickedUp) {
		this.quantityPickedUp = quantityPickedUp;
	}

	public double getQuantityUsed() {
		return quantityUsed;
	}

	public void setQuantityUsed(double quantityUsed) {
		this.quantityUsed = quantityUsed;
	}

	public double getQuantityReturned() {
		return quantityReturned;
	}

	public void setQuantityReturned(double quantityReturned) {
		this.quantityReturned = quantityReturned;
	}

	public int getWorkOrderPartStatusTypeId() {
		return workOrderPartStatusTypeId;
	}

	public void setWorkOrderPartStatusTypeId(int workOrderPartStatusTypeId) {
		this.workOrderPartStatusTypeId = workOrderPartStatusTypeId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public long getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(long modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public String getSerialNumbers() {
		return serialNumbers;
	}

	public void setSerialNumbers(String serialNumbers) {
		this.serialNumbers = serialNumbers;
	}

	public String getScanCode() {
		return scanCode;
	}

	public void setScanCode(String scanCode) {
		this.scanCode = scanCode;
	}

	public boolean isAddToInvoiceOnUsage() {
		return addToInvoiceOnUsage;
	}

	public void setAddToInvoiceOnUsage(boolean addToInvoiceOnUsage) {
		this.addToInvoiceOnUsage = addToInvoiceOnUsage;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public int getProductTypeId() {
		return productTypeId;
	}

	/**
	 * productTypeId is an int, unlike the long identifiers, so values outside the int range cannot
	 * be stored here.
	 */
	public void setProductTypeId(int productTypeId) {
		this.productTypeId = productTypeId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public boolean isGenericPart() {
		return genericPart;
	}

	/**
	 * genericPart and nonInventory are independent flags; no code here stops both from being true
	 * at once.
	 */
	public void setGenericPart(boolean genericPart) {
		this.genericPart = genericPart;
	}

	public boolean isNonInventory() {
		return nonInventory;
	}

	public void setNonInventory(boolean nonInventory) {
		this.nonInventory = nonInventory;
	}

}
