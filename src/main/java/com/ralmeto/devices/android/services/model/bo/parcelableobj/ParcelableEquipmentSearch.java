/*
 * Holds equipment search criteria so they can be passed between Android components as a Parcelable
 * and converted to and from EquipmentSearchDTO. Data comes in through the setters, the DTO
 * constructor or the Parcel constructor, and goes out through writeToParcel or convertToDto. The
 * ten fields are written and read in one fixed order, and that order is the parcel format.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.EquipmentSearchDTO;

public class ParcelableEquipmentSearch implements Parcelable{
	
	private long categoryId;
	private long subCategoryId;
	private String desc;
	private String sku;
	private String serialNumber;
	/**
	 * These explicit zeros match the Java defaults for primitives. An object built with the
	 * no-argument constructor therefore has every numeric filter at 0 and every string null.
	 */
	private int rowCount = 0;
	private long customerId;
	private long assetTypeId = 0;
	private long workOrderId = 0;
	private int searchListTypeId = 0;
	
	public ParcelableEquipmentSearch() {
	}
	
	/**
	 * This is the parcel unmarshalling entry point. It hands each Parcel to the private
	 * constructor.
	 */
	public static final Parcelable.Creator<ParcelableEquipmentSearch> CREATOR = new Creator<ParcelableEquipmentSearch>() {

		@Override
		public ParcelableEquipmentSearch createFromParcel(Parcel source) {
			return new ParcelableEquipmentSearch(source);
		}

		@Override
		public ParcelableEquipmentSearch[] newArray(int size) {
			return new ParcelableEquipmentSearch[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads in the same order writeToParcel writes: categoryId, subCategoryId, desc, sku,
	 * serialNumber, rowCount, customerId, assetTypeId, workOrderId, searchListTypeId. Any change
	 * on one side must be mirrored on the other, or later fields are read from the wrong bytes.
	 */
	private ParcelableEquipmentSearch(Parcel p) {
		categoryId = p.readLong();
		subCategoryId = p.readLong();
		desc = p.readString();
		sku = p.readString();
		serialNumber = p.readString();
		rowCount = p.readInt();
		customerId = p.readLong();
		assetTypeId = p.readLong();
		workOrderId = p.readLong();
		searchListTypeId = p.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(categoryId);
		dest.writeLong(subCategoryId);
		dest.writeString(desc);
		dest.writeString(sku);
		dest.writeString(serialNumber);
		dest.writeInt(rowCount);
		dest.writeLong(customerId);
		dest.writeLong(assetTypeId);
		dest.writeLong(workOrderId);
		dest.writeInt(searchListTypeId);
		
		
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
	
	/**
	 * The DTO's equipmentSearchString is stored in desc, and convertToDto maps it back the same
	 * way, so the two conversions stay symmetric.
	 */
	public ParcelableEquipmentSearch(EquipmentSearchDTO equipmentSearchDTO){
		this.categoryId = equipmentSearchDTO.getCategoryId();
		this.subCategoryId = equipmentSearchDTO.getSubCategoryId();
		this.desc = equipmentSearchDTO.getEquipmentSearchString();
		this.sku = equipmentSearchDTO.getSku();
		this.serialNumber = equipmentSearchDTO.getSerialNumber();
		// The cast narrows the DTO row count to int. Counts within the int range pass through
		// unchanged, but larger values do not survive the conversion.
		this.rowCount = (int)equipmentSearchDTO.getRowCount();
		this.customerId = equipmentSearchDTO.getCustomerId();
		this.assetTypeId = equipmentSearchDTO.getAssetTypeId();
		this.workOrderId = equipmentSearchDTO.getWorkOrderId();
		this.searchListTypeId = equipmentSearchDTO.getSearchListTypeId();
	}
	
	/**
	 * Builds a new DTO on each call and copies all ten fields, writing desc into
	 * equipmentSearchString. A DTO taken through the DTO constructor and then back through this
	 * method keeps every value, provided its row count fits in an int.
	 */
	public EquipmentSearchDTO convertToDto(){
		EquipmentSearchDTO equipmentSearchDTO = new EquipmentSearchDTO();
		equipmentSearchDTO.setCategoryId(this.categoryId);
		equipmentSearchDTO.setSubCategoryId(this.subCategoryId);
		equipmentSearchDTO.setSku(this.sku);
		equipmentSearchDTO.setEquipmentSearchString(this.desc);
		equipmentSearchDTO.setSerialNumber(this.serialNumber);
		equipmentSearchDTO.setRowCount(this.rowCount);
		equipmentSearchDTO.setCustomerId(this.customerId);
		equipmentSearchDTO.setAssetTypeId(this.assetTypeId);
		equipmentSearchDTO.setWorkOrderId(this.workOrderId);
		equipmentSearchDTO.setSearchListTypeId(this.searchListTypeId);
		return equipmentSearchDTO;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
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
