/*
 * Holds one share of an invoice item's quantity tied to a sales order, with a status and who
 * changed it and when. InvoiceItemDTO.fromJson builds these from the elements of its
 * "invoiceItemSplitList" array. toJson writes the seven fields by hand, and fromJson reads the
 * same keys back, copying only keys that are present and non-null.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceItemSplitDTO extends BaseDTO 
{
	private long salesOrderInvoiceItemId;
	private long salesOrderId;
	private long invoiceItemId;
	private int statusId;
	private double quantity;
	private long changeTime;
	private long changedBy;
	
	
	
	public String toJson()
	{
		// All fields are numeric, so nothing needs quoting or escaping. The keys here must match
		// those read in fromJson. quantity is appended as a Java double, so a quantity of 2 is
		// written as 2.0.
		return new StringBuffer()
		.append("{")
		.append("\"salesOrderInvoiceItemId\":").append(salesOrderInvoiceItemId)
		.append(",\"salesOrderId\":").append(salesOrderId).append(",\"invoiceItemId\":").append(invoiceItemId)
		.append(",\"statusId\":").append(statusId).append(",\"quantity\":").append(quantity).append(",\"changeTime\":").append(changeTime)
		.append(",\"changedBy\":").append(changedBy)
		.append("}").toString();
	}
	
	
	/**
	 * Parse JSONObject string to entity properties
	 * @param jsonString - json string to be parsed
	 */
	public void fromJson(String jsonString)
	{
		// A null or empty string is ignored, and a parse failure is caught and dropped without a
		// log.
		if(null!=jsonString && jsonString.length()>0)
		{
			try
			{
				fromJson(new JSONObject(jsonString));
			}
			catch(JSONException e){}
		}
	}
	
	/**
	 * Parse JSONObject to entity properties
	 * @param res - JSONObject to be parsed
	 */
	public void fromJson(JSONObject res)
	{
		// Missing or null keys keep their current values. A value of the wrong type stops reading
		// at that key, leaving earlier fields set. It is logged with the same tag and message as
		// InvoiceItemDTO, so the two failures look alike in logs.
		if(null!=res)
		{
			try
			{
				
				if(!res.isNull("salesOrderInvoiceItemId"))
					this.setSalesOrderInvoiceItemId(res.getLong("salesOrderInvoiceItemId"));
				
				if(!res.isNull("invoiceItemId"))
					this.invoiceItemId= res.getLong("invoiceItemId");
				
				if(!res.isNull("salesOrderId"))
					this.salesOrderId = res.getLong("salesOrderId");
				
				if(!res.isNull("statusId"))
					this.statusId = res.getInt("statusId");
				
				if(!res.isNull("quantity"))
					this.quantity = res.getDouble("quantity");
				
				if(!res.isNull("changeTime"))
					this.changeTime= res.getLong("changeTime");
				
				if(!res.isNull("changedBy"))
					this.changedBy = res.getLong("changedBy");
				
			}
			catch (JSONException e) 
			{
				Log.e("ERROR_PARSING","ERROR PARSING INVOICEITEM",e);
			}
		}
	}


	public long getSalesOrderInvoiceItemId() {
		return salesOrderInvoiceItemId;
	}


	public void setSalesOrderInvoiceItemId(long salesOrderInvoiceItemId) {
		this.salesOrderInvoiceItemId = salesOrderInvoiceItemId;
	}


	public long getSalesOrderId() {
		return salesOrderId;
	}


	public void setSalesOrderId(long salesOrderId) {
		this.salesOrderId = salesOrderId;
	}


	public long getInvoiceItemId() {
		return invoiceItemId;
	}


	public void setInvoiceItemId(long invoiceItemId) {
		this.invoiceItemId = invoiceItemId;
	}


	public int getStatusId() {
		return statusId;
	}


	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}


	public double getQuantity() {
		return quantity;
	}


	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}


	public long getChangeTime() {
		return changeTime;
	}


	public void setChangeTime(long changeTime) {
		this.changeTime = changeTime;
	}


	public long getChangedBy() {
		return changedBy;
	}


	public void setChangedBy(long changedBy) {
		this.changedBy = changedBy;
	}	

}
