/*
 * Describes one discount on an invoice: its type, name and amount, the owning invoice, a related
 * entity and whether it applies before tax. copy builds a separate instance field by field, and
 * toJson writes the object with Gson. The two fromJson overloads read it back with org.json, the
 * string form delegating to the JSONObject form.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceDiscountDTO extends BaseDTO {

    private long invoiceDiscountId;
	private int discountType;
	private String discountName;
	private double discount;
	private long invoiceId;
	private long entityId;
	private int entityTypeId;
	/**
	 * Stays false unless it is set or present in the JSON.
	 */
	private boolean calculateBeforeTax = false;

	// Discount types
	public static final int DISCOUNT_TYPE_PERCENT = 1;
	public static final int DISCOUNT_TYPE_AMOUNT = 2;


	public int getDiscountType() {
		return discountType;
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}

	public String getDiscountName() {
		return discountName;
	}

	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public long getInvoiceDiscountId() {
		return invoiceDiscountId;
	}

	public void setInvoiceDiscountId(long invoiceDiscountId) {
		this.invoiceDiscountId = invoiceDiscountId;
	}

	public long getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public boolean isCalculateBeforeTax() {
		return calculateBeforeTax;
	}

	public void setCalculateBeforeTax(boolean calculateBeforeTax) {
		this.calculateBeforeTax = calculateBeforeTax;
	}

	/**
	 * Only the fields declared here are copied, so state inherited from BaseDTO starts at its
	 * defaults in the copy. Every copied field is a primitive or a String, so changing the copy
	 * does not affect the original.
	 */
	public InvoiceDiscountDTO copy(){
		InvoiceDiscountDTO newObj = new InvoiceDiscountDTO();

		newObj.setInvoiceDiscountId(this.invoiceDiscountId);
		newObj.setInvoiceId(this.invoiceId);
		newObj.setDiscountType(this.discountType);
		newObj.setDiscountName(this.discountName);
		newObj.setDiscount(this.discount);

		newObj.setEntityId(this.entityId);
		newObj.setEntityTypeId(this.entityTypeId);

		newObj.setCalculateBeforeTax(this.calculateBeforeTax);

		return newObj;
	}


	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public void fromJson(String jsonString) {
		// Null or empty input does nothing; a parse failure prints a stack trace and leaves the
		// object as it was.
		if (jsonString != null && jsonString.length() > 0) {
			JSONObject res = null;
			try {
				res = new JSONObject(jsonString);
				fromJson(res);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void fromJson(JSONObject res) {
		// Keys are applied in order, each only when present and not null. A wrongly typed value
		// throws and prints a trace; earlier fields keep their new values and later fields are
		// left unread.
		if(res!=null){
			try{
			if (!res.isNull("invoiceDiscountId"))
				this.invoiceDiscountId = res.getLong("invoiceDiscountId");
			if (!res.isNull("discountType"))
				this.discountType = res.getInt("discountType");
			if (!res.isNull("discountName"))
				this.discountName = res.getString("discountName");
			if (!res.isNull("discount"))
				this.discount = res.getDouble("discount");
			if (!res.isNull("invoiceId"))
				this.invoiceId = res.getLong("invoiceId");
			if (!res.isNull("entityId"))
				this.entityId = res.getLong("entityId");
			if (!res.isNull("entityTypeId"))
				this.entityTypeId = res.getInt("entityTypeId");
			if (!res.isNull("calculateBeforeTax"))
				this.calculateBeforeTax = res.getBoolean("calculateBeforeTax");
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
}
