/*
 * Holds one client discount: an id, a type code, a name, an amount and whether it is calculated
 * before tax. fromJson reads these five fields from JSON text, and toJson writes them with Gson
 * under the same names. copy duplicates them field by field without going through JSON.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientDiscountDTO extends BaseDTO {
	/**
	 * Codes for discountType. fromJson stores any int it reads without checking it against these.
	 */
	public static final int DISCOUNT_TYPE_PERCENT=1;
	public static final int DISCOUNT_TYPE_AMOUNT=2;
	private long clientDiscountId;
	private int discountType;
	private String discountName;
	private double discount;
	/**
	 * Stays false when the JSON omits the key or holds null.
	 */
	private boolean calculateBeforeTax = false;
	/**
	 * @return the discountType
	 */
	public int getDiscountType() {
		return discountType;
	}
	/**
	 * @param discountType the discountType to set
	 */
	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}
	/**
	 * @return the discountName
	 */
	public String getDiscountName() {
		return discountName;
	}
	/**
	 * @param discountName the discountName to set
	 */
	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}
	/**
	 * @return the discount
	 */
	public double getDiscount() {
		return discount;
	}
	/**
	 * @param discount the discount to set
	 */
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	/**
	 * @return the clientDiscountId
	 */
	public long getClientDiscountId() {
		return clientDiscountId;
	}
	/**
	 * @param clientDiscountId the clientDiscountId to set
	 */
	public void setClientDiscountId(long clientDiscountId) {
		this.clientDiscountId = clientDiscountId;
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
	 * Sets only the five fields declared in this class; nothing from BaseDTO is carried over.
	 * Adding a field here means adding it to copy as well.
	 */
	public ClientDiscountDTO copy() {
		ClientDiscountDTO disc = new ClientDiscountDTO();
		disc.setClientDiscountId(this.clientDiscountId);
		disc.setDiscountType(this.discountType);
		disc.setDiscountName(this.discountName);
		disc.setDiscount(this.discount);
		disc.setCalculateBeforeTax(this.calculateBeforeTax);
		return disc;
	}
	public String toJson() {
		return new Gson().toJson(this);
	}
	/**
	 * Null or empty text leaves the object unchanged, and absent or null keys keep their current
	 * values. On a JSONException, such as text that is not an object or a non-numeric discount,
	 * the stack trace is printed and the keys after the failing one are skipped. A partial update
	 * can therefore remain.
	 */
	public void fromJson(String res) {
		if(res!=null && res.length()>0){
			try {
				JSONObject json = new JSONObject(res);
				if(!json.isNull("clientDiscountId")){
					this.clientDiscountId = json.getLong("clientDiscountId");
				}
				
				if(!json.isNull("discountType")){
					this.discountType = json.getInt("discountType");
				}
				
				if(!json.isNull("discountName")){
					this.discountName = json.getString("discountName");
				}
				
				if(!json.isNull("discount")){
					this.discount = json.getDouble("discount");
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
