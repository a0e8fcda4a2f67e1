/*
 * Holds one client markup: an id, a type code, a name, an amount and whether it is calculated
 * before tax. fromJson reads these five fields from JSON text, and toJson writes them with Gson
 * under the same names. copy duplicates them field by field without going through JSON.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientMarkupDTO extends BaseDTO {
	/**
	 * Codes for markupType. fromJson stores any int it reads without checking it against these.
	 */
	public static final int MARKUP_TYPE_PERCENT=1;
	public static final int MARKUP_TYPE_AMOUNT=2;
	private long clientMarkupId;
	private int markupType;
	private String markupName;
	private double markup;
	/**
	 * Stays false when the JSON omits the key or holds null.
	 */
	private boolean calculateBeforeTax=false;
	/**
	 * @return the clientMarkupId
	 */
	public long getClientMarkupId() {
		return clientMarkupId;
	}
	/**
	 * @param clientMarkupId the clientMarkupId to set
	 */
	public void setClientMarkupId(long clientMarkupId) {
		this.clientMarkupId = clientMarkupId;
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
	 * Sets only the five fields declared in this class; nothing from BaseDTO is carried over. A
	 * new field must be added here too.
	 */
	public ClientMarkupDTO copy() {
		ClientMarkupDTO markup = new ClientMarkupDTO();
		markup.setClientMarkupId(this.clientMarkupId);
		markup.setMarkupType(this.markupType);
		markup.setMarkupName(this.markupName);
		markup.setMarkup(this.markup);
		markup.setCalculateBeforeTax(this.calculateBeforeTax);
		return markup;
	}
	public String toJson() {
		return new Gson().toJson(this);
	}
	/**
	 * Null or empty text leaves the object unchanged, and absent or null keys keep their current
	 * values. On a JSONException the stack trace is printed and the keys after the failing one are
	 * skipped, so earlier keys may already be applied.
	 */
	public void fromJson(String res) {
		if(res!=null && res.length()>0){
			try {
				JSONObject json = new JSONObject(res);
				if(!json.isNull("clientMarkupId")){
					this.clientMarkupId = json.getLong("clientMarkupId");
				}
				
				if(!json.isNull("markupType")){
					this.markupType = json.getInt("markupType");
				}
				
				if(!json.isNull("markupName")){
					this.markupName = json.getString("markupName");
				}
				
				if(!json.isNull("markup")){
					this.markup = json.getDouble("markup");
				}

				if(!json.isNull("calculateBeforeTax")){
					this.calculateBeforeTax = json.getBoolean("calculateBeforeTax");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
