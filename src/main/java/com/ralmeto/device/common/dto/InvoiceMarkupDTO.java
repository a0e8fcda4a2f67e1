package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A markup on an invoice. markupType decides how the markup value is read, and calculateBeforeTax
 * defaults to false.
 */
public class InvoiceMarkupDTO extends BaseDTO 
{
	/**
	 * Values for markupType: markup is read as a percentage or as a fixed amount.
	 */
	public static final int MARKUP_TYPE_PERCENT=1;
	public static final int MARKUP_TYPE_AMOUNT=2;
	
	
	private long invoiceMarkupId;
	private int markupType;
	private String markupName;
	private double markup;
	private long invoiceId;
	private long entityId;
	private int entityTypeId;
	private boolean calculateBeforeTax = false;
	
	
	/**
	 * @return the invoiceMarkupId
	 */
	public long getInvoiceMarkupId() {
		return invoiceMarkupId;
	}
	
	
	/**
	 * @param invoiceMarkupId the invoiceMarkupId to set
	 */
	public void setInvoiceMarkupId(long invoiceMarkupId) {
		this.invoiceMarkupId = invoiceMarkupId;
	}
	
	
	/**
	 * @return the markupType
	 */
	public int getMarkupType() {
		return markupType;
	}
	
	
	/**
	 * @param markupType the markupType to set
	 */
	public void setMarkupType(int markupType) {
		this.markupType = markupType;
	}
	
	
	/**
	 * @return the markupName
	 */
	public String getMarkupName() {
		return markupName;
	}
	
	
	/**
	 * @param markupName the markupName to set
	 */
	public void setMarkupName(String markupName) {
		this.markupName = markupName;
	}
	
	
	/**
	 * @return the markup
	 */
	public double getMarkup() {
		return markup;
	}
	
	
	/**
	 * @param markup the markup to set
	 */
	public void setMarkup(double markup) {
		this.markup = markup;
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
	 * @return the calculateBeforeTax
	 */
	public boolean isCalculateBeforeTax() {
		return calculateBeforeTax;
	}


	/**
	 * @param calculateBeforeTax the calculateBeforeTax to set
	 */
	public void setCalculateBeforeTax(boolean calculateBeforeTax) {
		this.calculateBeforeTax = calculateBeforeTax;
	}


	/**
	 * Copies field by field. Every field is a primitive or an immutable String, so changing the
	 * copy never affects the source. A field added to the class must also be added here, or copies
	 * will carry its default.
	 */
	public InvoiceMarkupDTO copy()
	{
		InvoiceMarkupDTO dest=new InvoiceMarkupDTO();
		dest.setInvoiceMarkupId(this.invoiceMarkupId);
		dest.setInvoiceId(this.invoiceId);
		dest.setMarkupType(this.markupType);
		dest.setMarkupName(this.markupName);
		dest.setMarkup(this.markup);
		dest.setEntityId(this.entityId);
		dest.setEntityTypeId(this.entityTypeId);
		dest.setCalculateBeforeTax(this.calculateBeforeTax);
		return dest;
	}

	
	/**
	 * Gson takes the JSON keys from the field names, which must stay matched to the keys fromJson
	 * reads.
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
				if(!res.isNull("invoiceMarkupId"))
					this.invoiceMarkupId = res.getLong("invoiceMarkupId");
				
				if(!res.isNull("markupType"))
					this.markupType = res.getInt("markupType");
				
				if(!res.isNull("markupName"))
					this.markupName = res.getString("markupName");
				
				if(!res.isNull("markup"))
					this.markup = res.getDouble("markup");	
				
				if(!res.isNull("invoiceId"))
					this.invoiceId = res.getLong("invoiceId");
				
				if(!res.isNull("entityId"))
					this.entityId = res.getLong("entityId");
				
				if(!res.isNull("entityTypeId"))
					this.entityTypeId = res.getInt("entityTypeId");
				
				if(!res.isNull("calculateBeforeTax"))
					this.calculateBeforeTax = res.getBoolean("calculateBeforeTax");
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
}
