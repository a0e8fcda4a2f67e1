/*
 * Holds one labor or service line of a work order, with the product, quantities, price, cost and
 * created/modified audit values, parsed from org.json by fromJson and serialized by Gson in
 * toJson. fromJson reads only some of the fields: userId, invoiceItemId and expenseId are never
 * taken from JSON and change only through their setters. Missing or null keys leave fields
 * unchanged, and a JSONException stops parsing with the earlier fields already updated.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderLaborServicesDTO extends BaseDTO {

	private static final long serialVersionUID = 973432352355821L;
	
	private long workOrderLaborServicesId;
	private long productId;
	private long workOrderId;
	private long createdDate;
	private long createdBy;
	private long modifiedDate;
	private long modifiedBy;
	private long invoiceItemId;
	private long expenseId;
	/**
	 * Stored as an int, unlike the long ids around it, and read with getInt.
	 */
	private int laborPreferenceTypeId;
	/**
	 * quantity and rawQuantity are parsed independently from separate keys; neither is computed
	 * from the other here.
	 */
	private double quantity;
	private double price;
	private double cost;
	private double rawQuantity;
	private long userId;
	
	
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
	
	/**
	 * Each present, non-null key overwrites its field; keys never read here leave their fields as
	 * they were. A null res changes nothing.
	 */
	public void fromJson(JSONObject res) {
		if (res != null) {
			try {
				if (!res.isNull("workOrderLaborServicesId")) {
					workOrderLaborServicesId=res.getLong("workOrderLaborServicesId");
				}
				if (!res.isNull("laborPreferenceTypeId")) {
					// getInt narrows a fractional number, so a value of 2.7 is stored as 2.
					laborPreferenceTypeId=res.getInt("laborPreferenceTypeId");
				}
				if (!res.isNull("workOrderId")) {
					workOrderId=res.getLong("workOrderId");
				}
				if (!res.isNull("productId")) {
					productId=res.getLong("productId");
				}
				if (!res.isNull("quantity")) {
					// getDouble accepts a JSON number or a numeric string; any other value throws
					// and ends parsing, leaving the later fields unchanged.
					quantity=res.getDouble("quantity");
				}
				if (!res.isNull("createdDate")) {
					createdDate=res.getLong("createdDate");
				}
				if (!res.isNull("createdBy")) {
					createdBy=res.getLong("createdBy");
				}
				if (!res.isNull("modifiedDate")) {
					modifiedDate=res.getLong("modifiedDate");
				}
				if (!res.isNull("modifiedBy")) {
					modifiedBy=res.getLong("modifiedBy");
				}
				if (!res.isNull("quantity")) {
					quantity=res.getDouble("quantity");
				}
				if (!res.isNull("rawQuantity")) {
					rawQuantity=res.getDouble("rawQuantity");
				}
				if (!res.isNull("price")) {
					price=res.getDouble("price");
				}
				if (!res.isNull("cost")) {
					cost=res.getDouble("cost");
				}
			} catch (JSONException e) {
			}
		}
	}
	
	/**
	 * Gson writes every instance field, including userId, invoiceItemId and expenseId, so the
	 * output has keys that fromJson ignores. Under Gson's default settings a NaN or infinite
	 * quantity, price or cost makes this call throw instead of returning.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}
	
}
