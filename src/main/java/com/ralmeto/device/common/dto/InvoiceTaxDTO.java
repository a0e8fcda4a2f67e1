package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sales tax attached to an invoice, identified by salesTaxId, with its name and rate.
 */
public class InvoiceTaxDTO extends BaseDTO 
{
	private long salesTaxId;
	private String salesTaxName;
	private double rate;
	private long invoiceId;
	private long entityId;
	private int entityTypeId;
	
	
	
	
	/**
	 * @return the salesTaxId
	 */
	public long getSalesTaxId() {
		return salesTaxId;
	}

	/**
	 * @param salesTaxId the salesTaxId to set
	 */
	public void setSalesTaxId(long salesTaxId) {
		this.salesTaxId = salesTaxId;
	}

	/**
	 * @return the salesTaxName
	 */
	public String getSalesTaxName() {
		return salesTaxName;
	}

	/**
	 * @param salesTaxName the salesTaxName to set
	 */
	public void setSalesTaxName(String salesTaxName) {
		this.salesTaxName = salesTaxName;
	}

	/**
	 * @return the rate
	 */
	public double getRate() {
		return rate;
	}

	/**
	 * @param rate the rate to set
	 */
	public void setRate(double rate) {
		this.rate = rate;
	}

	/**
	 * @return the invoiceId
	 */
	public long getInvoiceId() {
		return invoiceId;
	}

	/**
	 * @param invoiceId the invoiceId to set
	 */
	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	/**
	 * @return the entityId
	 */
	public long getEntityId() {
		return entityId;
	}

	/**
	 * @param entityId the entityId to set
	 */
	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	/**
	 * @return the entityTypeId
	 */
	public int getEntityTypeId() {
		return entityTypeId;
	}

	/**
	 * @param entityTypeId the entityTypeId to set
	 */
	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	/**
	 * Copies field by field. Every field is a primitive or an immutable String, so the copy is
	 * fully independent. A field added to the class must also be added here.
	 */
	public InvoiceTaxDTO copy()
	{
		InvoiceTaxDTO dest=new InvoiceTaxDTO();
		dest.setSalesTaxId(this.salesTaxId);
		dest.setInvoiceId(this.invoiceId);
		dest.setRate(this.rate);
		dest.setSalesTaxName(this.salesTaxName);
		dest.setEntityId(this.entityId);
		dest.setEntityTypeId(this.entityTypeId);
		return dest;
	}

	
	/**
	 * Gson takes the JSON keys from the field names, so a renamed field no longer matches
	 * fromJson.
	 */
	public String toJson()
	{
		return new Gson().toJson(this);		
	}
	
	
	/**
	 * Parse JSONObject string to entity properties
	 * @param jsonString - json string to be parsed
	 */
	public void fromJson(String jsonString)
	{
		// A null or empty string leaves the object untouched. Malformed JSON prints a stack trace
		// and changes no field.
		if(null!=jsonString && jsonString.length()>0)
		{
			try
			{
				fromJson(new JSONObject(jsonString));
			}
			catch(JSONException e){ e.printStackTrace(); }
		}
	}
	
	
	/**
	 * Parse JSONObject to entity properties
	 * @param res - JSONObject to be parsed
	 */
	public void fromJson(JSONObject res)
	{
		// Keys that are absent or JSON null keep their current values. A JSONException stops
		// parsing at that key, and the fields read before it stay updated.
		if(null!=res)
		{
			try
			{
				if(!res.isNull("salesTaxId"))
					this.salesTaxId = res.getLong("salesTaxId");
				
				if(!res.isNull("salesTaxName"))
					this.salesTaxName = res.getString("salesTaxName");
				
				if(!res.isNull("rate"))
					this.rate = res.getDouble("rate");
				
				if(!res.isNull("invoiceId"))
					this.invoiceId = res.getLong("invoiceId");
				
				if(!res.isNull("entityId"))
					this.entityId = res.getLong("entityId");
				
				if(!res.isNull("entityTypeId"))
					this.entityTypeId = res.getInt("entityTypeId");				
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
}
