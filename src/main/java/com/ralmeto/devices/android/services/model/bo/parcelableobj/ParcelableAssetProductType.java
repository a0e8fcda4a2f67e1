/*
 * Holds one part line of a work order (id, name, product, quantity, model and sku) so it can be
 * passed in a Parcel and converted to and from WorkOrderAssetProductTypeDTO. Construction from a
 * DTO and copyFrom both go through convertFromDto. copy makes a new instance by round-tripping
 * through convertToDTO, so those two conversions decide which fields a copy keeps. writeToParcel
 * and the private Parcel constructor must stay in the same field order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.WorkOrderAssetProductTypeDTO;

public class ParcelableAssetProductType implements Parcelable {
	

	public static final Parcelable.Creator<ParcelableAssetProductType> CREATOR = new Parcelable.Creator<ParcelableAssetProductType>() {
		public ParcelableAssetProductType createFromParcel(Parcel in) {
			return new ParcelableAssetProductType(in);
		}

		public ParcelableAssetProductType[] newArray(int size) {
			return new ParcelableAssetProductType[size];
		}
	};
	/**
	 * Maps to the DTO's workOrderAssetProductTypeId in both conversions.
	 */
	private long assetProductTypeId;
	private String name;
	private long workOrderId;
	private long productId;
	private double qty;
	private String model;
	private String sku;

	public ParcelableAssetProductType(WorkOrderAssetProductTypeDTO workOrderPart) {

		convertFromDto(workOrderPart);
		
	}
	
	/**
	 * Overwrites all seven fields from the DTO; a null DTO throws at the first getter.
	 */
	public void convertFromDto(WorkOrderAssetProductTypeDTO part) {
		this.assetProductTypeId = part.getWorkOrderAssetProductTypeId();
		this.name = part.getName();
		this.workOrderId = part.getWorkOrderId();
		this.productId = part.getProductId();
		
		Log.e("MobiDebug", " product typeId "+this.productId+" in convertFromDto ");
		
		this.qty = part.getQty();
		this.model = part.getModel();
		this.sku = part.getSku();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes longs, strings and a double in a fixed order that the Parcel constructor reads back
	 * in the same order, so both must change together.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Write values into the parcel
		out.writeLong(assetProductTypeId);
		out.writeString(name);
		out.writeLong(workOrderId);
		out.writeLong(productId);
		out.writeDouble(qty);
		out.writeString(model);
		out.writeString(sku);
	}

	/**
	 * Reachable only through CREATOR, since there is no public Parcel constructor.
	 */
	private ParcelableAssetProductType(Parcel in) {
		// It is basically same order

		this.assetProductTypeId = in.readLong();
		this.name = in.readString();
		this.workOrderId = in.readLong();
		this.productId = in.readLong();
		this.qty = in.readDouble();
		this.model = in.readString();
		this.sku = in.readString();
	}
	
	public WorkOrderAssetProductTypeDTO convertToDTO() {
		WorkOrderAssetProductTypeDTO dto = new WorkOrderAssetProductTypeDTO();
		
		dto.setWorkOrderAssetProductTypeId(assetProductTypeId);
		
		dto.setName(name);
		dto.setWorkOrderId(workOrderId);
		dto.setProductId(productId);
		dto.setQty(qty);
		dto.setModel(model);
		dto.setSku(sku);
		
		return dto;
		
	}
	
	/**
	 * Produces a separate instance with the same field values; later setter calls on either object
	 * do not affect the other.
	 */
	public ParcelableAssetProductType copy() {
		WorkOrderAssetProductTypeDTO dto = this.convertToDTO();
		return new ParcelableAssetProductType(dto);
		
	}
	
	/**
	 * Replaces every field of this object with the other's values; a null argument leaves this
	 * object unchanged.
	 */
	public void copyFrom(ParcelableAssetProductType copyFromObj){
		
		if ( copyFromObj != null) {
			WorkOrderAssetProductTypeDTO dto = copyFromObj.convertToDTO();
			if ( dto != null ) {
				this.convertFromDto(dto);
			}
		}
	}

	public long getAssetProductTypeId() {
		return assetProductTypeId;
	}

	public void setAssetProductTypeId(long assetProductTypeId) {
		this.assetProductTypeId = assetProductTypeId;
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

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}
}
