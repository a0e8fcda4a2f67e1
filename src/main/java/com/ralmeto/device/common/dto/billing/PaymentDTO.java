/*
 * Describes one payment: its amount, type code, transaction and check details, token and date, and
 * the invoice, work order, sales order, estimate and customer it refers to. fromJson(String)
 * parses text and hands the object to fromJson(JSONObject), which copies each present key and then
 * passes the same object to BaseDTO's fromJson; toJson serializes the instance with Gson.
 * Subclasses such as RetainerPaymentDTO inherit this mapping.
 */
package com.ralmeto.device.common.dto.billing;

import android.util.Log;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.BaseDTO;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDTO extends BaseDTO{
	
	protected long invoiceId;
	protected long customerId;
	protected long paymentId;
	protected double amount;
	/**
	 * paymentTypeId and balanceSheetTypeId are read from separate keys and are never derived from
	 * one another in this class.
	 */
	protected int paymentTypeId;
	
	/**
	 * transactionId, checkNumber, bankName and simplifyTokenId stay null unless set or present in
	 * the JSON; Gson omits null fields by default, so toJson output then lacks those keys.
	 */
	protected String transactionId;
	protected long date;
	protected long workOrderId;
	
	protected String checkNumber;
	protected String bankName;

	protected int balanceSheetTypeId;
	protected String simplifyTokenId;
	protected long salesOrderId;
	protected long estimateId;

	public long getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public long getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(long paymentId) {
		this.paymentId = paymentId;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
	
	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}



	public int getPaymentTypeId() {
		return paymentTypeId;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		this.paymentTypeId = paymentTypeId;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public String getCheckNumber() {
		return checkNumber;
	}

	public String getBankName() {
		return bankName;
	}

	public void setCheckNumber(String checkNumber) {
		this.checkNumber = checkNumber;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public int getBalanceSheetTypeId() {
		return balanceSheetTypeId;
	}

	public void setBalanceSheetTypeId(int balanceSheetTypeId) {
		this.balanceSheetTypeId = balanceSheetTypeId;
	}

	public String getSimplifyTokenId() {
		return simplifyTokenId;
	}

	public void setSimplifyTokenId(String simplifyTokenId) {
		this.simplifyTokenId = simplifyTokenId;
	}

	public long getSalesOrderId() {
		return salesOrderId;
	}

	public void setSalesOrderId(long salesOrderId) {
		this.salesOrderId = salesOrderId;
	}


	public long getEstimateId() {
		return estimateId;
	}

	public void setEstimateId(long estimateId) {
		this.estimateId = estimateId;
	}
	
	public String toJson(){
		return (new Gson()).toJson(this);
	}


	/**
	 * Null or empty text is ignored, and text that fails to parse is dropped without changing any
	 * field or logging anything.
	 */
	public void fromJson(String data) {

		if(data!=null && data.length()>0){
			try {
				fromJson( new JSONObject(data));
			} catch (JSONException e) {
			
							}
	}
}
	/**
	 * A null res leaves the object untouched. Fields are read in order, so a wrongly typed value
	 * logs the error and stops there: earlier fields stay updated, while later ones and the
	 * BaseDTO step are skipped.
	 */
	@Override
	public void fromJson(JSONObject res) {
		
		if(res!=null){
			try {
			
				// invoiceId goes through its setter while the others are assigned directly; the
				// setters only assign, so the outcome is the same.
				if(res.isNull("invoiceId")==false) setInvoiceId(res.getLong("invoiceId"));
				if(res.isNull("customerId")==false) customerId =res.getLong("customerId");
				if(res.isNull("workOrderId")==false) workOrderId =res.getLong("workOrderId");

				if(res.isNull("paymentId")==false) paymentId=res.getLong("paymentId");
				if(res.isNull("amount")==false) amount=res.getDouble("amount");

				if(res.isNull("paymentTypeId")==false) paymentTypeId=res.getInt("paymentTypeId");

				if(res.isNull("transactionId")==false) transactionId=res.getString("transactionId");

				if(res.isNull("date")==false) date=res.getLong("date");
				
				if(res.isNull("checkNumber")==false) checkNumber= res.getString("checkNumber");
				if(res.isNull("bankName")==false) bankName= res.getString("bankName");
				if(res.isNull("balanceSheetTypeId")==false) balanceSheetTypeId = res.getInt("balanceSheetTypeId");
				if(res.isNull("simplifyTokenId")==false) simplifyTokenId = res.getString("simplifyTokenId");
				if(res.isNull("salesOrderId")==false) salesOrderId = res.getLong("salesOrderId");
				if(res.isNull("estimateId")==false) estimateId = res.getLong("estimateId");

				// Runs last, after this class's own keys, and only when none of them threw.
				super.fromJson(res);
			
			} catch (JSONException e) {
			
				Log.e("ERROR_PARSING", "ERROR PARSING INVOICEITEM", e);
			}
		}
		
		
	}



}
