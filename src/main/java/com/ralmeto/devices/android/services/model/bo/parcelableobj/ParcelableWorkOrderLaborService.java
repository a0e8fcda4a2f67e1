/*
 * Holds one labor-service line of a work order so it can travel in an Android Parcel and convert
 * to and from WorkOrderLaborServicesDTO. The line carries ids, created and modified values,
 * invoice and expense links, two quantities, price, cost, user and labor preference type. Values
 * come in through convertFromDto or the private Parcel constructor and go out through
 * writeToParcel or convertToDTO. copy and copyFrom are built on the DTO conversion, so every field
 * must appear in all four methods, and writeToParcel and the Parcel constructor must agree on the
 * order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.WorkOrderLaborServicesDTO;

public class ParcelableWorkOrderLaborService implements Parcelable{

	private long workOrderLaborServicesId;
	private long workOrderId;
	private long createdDate;
	private long createdBy;
	private long modifiedDate;
	private long modifiedBy;
	private long invoiceItemId;
	private long expenseId;
	private long productId;
	/**
	 * quantity and rawQuantity are stored and carried separately; nothing here derives one from
	 * the other.
	 */
	private double quantity;
	private double rawQuantity;
	private double price;
	private double cost;
	private long userId;
	private int laborPreferenceTypeId;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The only public constructor; with no no-argument constructor, instances come from a DTO or
	 * from CREATOR.
	 */
	public ParcelableWorkOrderLaborService(WorkOrderLaborServicesDTO workOrderPartUsed) {
		convertFromDto(workOrderPartUsed);
	}

	/**
	 * The DTO must not be null, because its getters are called at once. Every field is
	 * overwritten, so calling this again on an existing object replaces all of its state.
	 */
	public void convertFromDto(WorkOrderLaborServicesDTO part) {
		this.workOrderLaborServicesId = part.getWorkOrderLaborServicesId();
		this.workOrderId = part.getWorkOrderId();
		this.productId = part.getProductId();
		this.quantity = part.getQuantity();

		this.createdDate = part.getCreatedDate();
		this.createdBy = part.getCreatedBy();

		this.modifiedDate = part.getModifiedDate();
		this.modifiedBy = part.getModifiedBy();

		this.invoiceItemId = part.getInvoiceItemId();
		this.expenseId = part.getExpenseId();
		this.rawQuantity = part.getRawQuantity();
		this.price = part.getPrice();
		this.cost = part.getCost();
		this.userId = part.getUserId();
		this.laborPreferenceTypeId = part.getLaborPreferenceTypeId();

		Log.e("MobiDebug", "quantity "+this.quantity+" rawQty "+this.rawQuantity);

	}


	/**
	 * Reads in the same order writeToParcel writes: three ids, the four created and modified
	 * values, invoice and expense ids, four doubles, user id, then the int preference type. A
	 * position mismatch would not throw but would put values into the wrong fields.
	 */
	private ParcelableWorkOrderLaborService(Parcel in) {
		this.workOrderLaborServicesId = in.readLong();
		this.workOrderId = in.readLong();
		this.productId = in.readLong();

		this.createdDate = in.readLong();
		this.createdBy = in.readLong();

		this.modifiedDate = in.readLong();
		this.modifiedBy = in.readLong();

		this.invoiceItemId = in.readLong();
		this.expenseId = in.readLong();

		this.quantity = in.readDouble();
		this.rawQuantity = in.readDouble();
		this.price = in.readDouble();
		this.cost = in.readDouble();
		this.userId = in.readLong();
		// laborPreferenceTypeId is an int, written with writeInt, so it must be read with readInt;
		// reading a long here would take more bytes than were written.
		this.laborPreferenceTypeId = in.readInt();
	}
	
	/**
	 * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
	 */
	public static final Creator<ParcelableWorkOrderLaborService> CREATOR = new Creator<ParcelableWorkOrderLaborService>(){

		@Override
		public ParcelableWorkOrderLaborService createFromParcel(Parcel source) {
			return new ParcelableWorkOrderLaborService(source);
		}

		@Override
		public ParcelableWorkOrderLaborService[] newArray(int size) {
			return new ParcelableWorkOrderLaborService[size];
		}
		
	};

	/**
	 * The order here is the wire format, not the declaration order: productId comes third, and the
	 * quantities come only after the expense id.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(workOrderLaborServicesId);
		dest.writeLong(workOrderId);
		dest.writeLong(productId);

		dest.writeLong(createdDate);
		dest.writeLong(createdBy);
		dest.writeLong(modifiedDate);
		dest.writeLong(modifiedBy);

		dest.writeLong(invoiceItemId);
		dest.writeLong(expenseId);

		dest.writeDouble(quantity);
		dest.writeDouble(rawQuantity);
		dest.writeDouble(price);
		dest.writeDouble(cost);
		dest.writeLong(userId);
		dest.writeInt(laborPreferenceTypeId);
	}


	/**
	 * Returns a new DTO filled from every field; it is the shared step behind copy and copyFrom.
	 */
	public WorkOrderLaborServicesDTO convertToDTO() {
		WorkOrderLaborServicesDTO dto = new WorkOrderLaborServicesDTO();
		dto.setWorkOrderLaborServicesId(workOrderLaborServicesId);
		dto.setWorkOrderId(workOrderId);
		dto.setProductId(productId);
		dto.setQuantity(quantity);

		dto.setCreatedDate(createdDate);
		dto.setCreatedBy(createdBy);

		dto.setModifiedDate(modifiedDate);
		dto.setModifiedBy(modifiedBy);

		dto.setInvoiceItemId(invoiceItemId);
		dto.setExpenseId(expenseId);

		dto.setCost(cost);
		dto.setPrice(price);

		dto.setRawQuantity(rawQuantity);
		dto.setUserId(userId);

		dto.setLaborPreferenceTypeId(laborPreferenceTypeId);


		return dto;
	}


	/**
	 * Round-trips through a DTO, giving an object with the same values that shares no mutable
	 * state with this one, since every field is a primitive.
	 */
	public ParcelableWorkOrderLaborService copy() {
		WorkOrderLaborServicesDTO copyFromDTO = convertToDTO();
		ParcelableWorkOrderLaborService copy = new ParcelableWorkOrderLaborService(copyFromDTO);
		return copy;
	}

	/**
	 * A null argument leaves this object unchanged; otherwise every field is replaced by the other
	 * object's value.
	 */
	public void copyFrom(ParcelableWorkOrderLaborService copyFromObj) {
		if (copyFromObj != null) {
			WorkOrderLaborServicesDTO copyFrom = copyFromObj.convertToDTO();
			if (copyFrom != null) {
				convertFromDto(copyFrom);
			}
		}
	}

	public long getWorkOrderLaborServicesId() {
		return workOrderLaborServicesId;
	}

	public void setWorkOrderLaborServicesId(long workOrderLaborServicesId) {
		this.workOrderLaborServicesId = workOrderLaborServicesId;
	}

	public int getLaborPreferenceTypeId() {
		return laborPreferenceTypeId;
	}

	public void setLaborPreferenceTypeId(int laborPreferenceTypeId) {
		this.laborPreferenceTypeId = laborPreferenceTypeId;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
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

	public long getInvoiceItemId() {
		return invoiceItemId;
	}

	public void setInvoiceItemId(long invoiceItemId) {
		this.invoiceItemId = invoiceItemId;
	}

	public long getExpenseId() {
		return expenseId;
	}

	public void setExpenseId(long expenseId) {
		this.expenseId = expenseId;
	}

	/**
	 * These accessors do no validation: negative or fractional quantities, prices and costs are
	 * stored and passed on as given.
	 */
	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getRawQuantity() {
		return rawQuantity;
	}

	public void setRawQuantity(double rawQuantity) {
		this.rawQuantity = rawQuantity;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}
}
