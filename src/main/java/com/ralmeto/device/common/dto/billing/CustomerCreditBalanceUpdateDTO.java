/*
 * Snapshot of a customer's credit position, current balance, maximum available credit, a balance
 * payment and a creation time, with JSON in and out. fromJson(String) parses the text and passes
 * the object to fromJson(JSONObject), which does the field mapping; toJson writes the fields back
 * with Gson.
 */
package com.ralmeto.device.common.dto.billing;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.BaseDTO;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerCreditBalanceUpdateDTO extends BaseDTO{
	
	protected long customerId;
	protected double currentBalance;
	protected double maxCreditAvailable;
	protected long createdDate;
	protected double balancePayment;

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public double getCurrentBalance() {
		return currentBalance;
	}

	public void setCurrentBalance(double currentBalance) {
		this.currentBalance = currentBalance;
	}

	public double getMaxCreditAvailable() {
		return maxCreditAvailable;
	}

	public void setMaxCreditAvailable(double maxCreditAvailable) {
		this.maxCreditAvailable = maxCreditAvailable;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}
	
	public double getBalancePayment() {
		return balancePayment;
	}

	public void setBalancePayment(double balancePayment) {
		this.balancePayment = balancePayment;
	}
	
	/**
	 * Null res is ignored. Missing or null keys keep the field's current value; a wrongly typed
	 * value throws, and the swallowed JSONException leaves the later keys unread.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if(res!=null){
			try {
				if(res.isNull("customerId")==false) setCustomerId(res.getLong("customerId"));
				if(res.isNull("currentBalance")==false) setCurrentBalance(res.getDouble("currentBalance"));
				if(res.isNull("maxCreditAvailable")==false) setMaxCreditAvailable(res.getDouble("maxCreditAvailable"));
				if(res.isNull("balancePayment")==false) setBalancePayment(res.getDouble("balancePayment"));
				if(res.isNull("createdDate")==false) createdDate = res.getLong("createdDate");
				
			} catch (JSONException e) {
				
			}			
		}	
	}
	
	public String toJson(){
		return (new Gson()).toJson(this);
	}
	
	/**
	 * Null or empty text does nothing; unparseable text is dropped without touching any field.
	 */
	public void fromJson(String data){
		
		if(data!=null && data.length()>0){
			try {
				JSONObject res = new JSONObject(data);
				fromJson(res);

				
			} catch (JSONException e) {

			}			
		}
	}
}
