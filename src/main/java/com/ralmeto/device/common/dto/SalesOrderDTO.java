/*
 * Holds one sales order: ids, status and type codes, money totals, customer, custom form fields,
 * and vectors of invoice items, payments and discounts. toJson builds JSON text by hand in a
 * StringBuffer, and fromJson reads it back with org.json. Both hand nested objects to those
 * objects' own toJson or fromJson. fromJson accepts keys that toJson never writes (sales tax id
 * and rate, invoice id, signature id and URL, comments, new line item, new payment, discount
 * list), so those values do not survive a toJson-then-fromJson round trip. addPayment appends a
 * payment and adds its amount to paidAmount in the same step.
 */
package com.ralmeto.device.common.dto;

import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.util.StringUtil;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesOrderDTO extends BaseDTO{

	/**
	 * Order status codes 1 to 4. The constants from 5 to 10 below continue the same numbering, so
	 * one int can hold any of them without clashing.
	 */
	public static final int SALES_ORDER_STATUS_OPEN = 1;
	public static final int SALES_ORDER_STATUS_CHECKOUT = 2;
	public static final int SALES_ORDER_STATUS_ORDER_PROCESSED = 3;
	public static final int SALES_ORDER_STATUS_ORDER_FAILED = 4;
	
	/**
	 * Order type codes 1 to 3, held in typeId.
	 */
	public static final int SALES_ORDER_TYPE_ONLINE_CATALOG = 2;
	public static final int SALES_ORDER_TYPE_LOCAL = 1;
	public static final int SALES_ORDER_TYPE_STORE_CATALOG = 3;
	
	/**
	 * Codes that carry on from the status codes above at 5, 6 and 7.
	 */
	public static final int ORDER_WAITING_TO_BE_DELIVERED = 5;
	public static final int ORDER_DELIVERED = 6;
	public static final int THIRDPARTY_COMMUNINCATION_FAILED = 7;
	
	public static final int SALES_ORDER_CANCELLED = 8;
	public static final int WAITING_FOR_STOCK = 9;
	public static final int WAITING_FOR_DELIVERY = 10;
	private static final long serialVersionUID = 7872874527898979831L;
	
	/**
	 * Inventory type codes 1 to 3. This class stores none of them itself.
	 */
	public static final int SALES_ORDER_INVENTORY_TYPE_WAREHOUSE = 1;
	public static final int SALES_ORDER_INVENTORY_TYPE_LOCAL = 2;
	public static final int SALES_ORDER_INVENTORY_TYPE_BOTH = 3;
	
	private long salesOrderId;
	private long invoiceId;
	private long signatureId;
	private long workOrderId;
	private long projectId;
	private String signatureUrl;
	private InvoiceItemDTO newLineItem;
	private long customStatusId;
	private String customStatus;
	private int statusId;
	/**
	 * Defaults to SALES_ORDER_TYPE_ONLINE_CATALOG (2), so both a new order and one parsed from
	 * JSON without a typeId key count as online catalog.
	 */
	private int typeId=SALES_ORDER_TYPE_ONLINE_CATALOG;
	private String typeName;
	private String externalId;
	private CustomerDTO customer;
	private double tax;
	private double salesTaxRate;
	private long salesTaxId;
	private double totalAmount;
	private double paidAmount;
	private double balance;
	/**
	 * Set to the construction time in epoch milliseconds. fromJson overwrites it only when the
	 * JSON has a createdDate key.
	 */
	private long createdDate=System.currentTimeMillis();
	private String createdBy;
	private FilledFormDTO customFields;
	/**
	 * Both lists start as empty vectors, not null. A setter can replace one with null, and toJson
	 * then leaves that key out.
	 */
	private Vector invoiceItemList = new Vector();
	private Vector paymentList = new Vector();
	private String comments;
	/**
	 * Zero until something assigns a local id.
	 */
	private long deviceLocalId = 0;
	private boolean needToSync = false;
	private String bankName;
	private long latestProductId = 0; 
	private int paymentTypeId;
	private String checkNumber;
	private PaymentDTO newPayment;
	
	private boolean paymentCustomerCreditUpdated = false;
	/**
	 * Starts as null. Only setDiscountList or fromJson gives it a value, and fromJson always gives
	 * it a new vector.
	 */
	private Vector discountList;
	public long getInvoiceId() {
		return invoiceId;
	}
	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}
	public InvoiceItemDTO getNewLineItem() {
		return newLineItem;
	}
	public void setNewLineItem(InvoiceItemDTO newLineItem) {
		this.newLineItem = newLineItem;
	}
	public long getLatestProductId() {
        return latestProductId;
    }
    public void setLatestProductId(long latestProductId) {
        this.latestProductId = latestProductId;
    }
    public SalesOrderDTO() {
		super();
	}
	public boolean isNeedToSync() {
		return needToSync;
	}
	public void setNeedToSync(boolean needToSync) {
		this.needToSync = needToSync;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public long getDeviceLocalId() {
		return deviceLocalId;
	}
	public void setDeviceLocalId(long deviceLocalId) {
		this.deviceLocalId = deviceLocalId;
	}
	public long getSalesOrderId() {
		return salesOrderId;
	}
	public void setSalesOrderId(long salesOrderId) {
		this.salesOrderId = salesOrderId;
	}
	
	public double getTax() {
		return tax;
	}
	public void setTax(double tax) {
		this.tax = tax;
	}
	public double getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public double getPaidAmount() {
		return paidAmount;
	}
	public void setPaidAmount(double paidAmount) {
		this.paidAmount = paidAmount;
	}
	public double getBalance() {
		return balance;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}
	
	public long getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public CustomerDTO getCustomer() {
		return customer;
	}
	public void setCustomer(CustomerDTO customer) {
		this.customer = customer;
	}
	public String getCustomStatus() {
		return customStatus;
	}
	public long getCustomStatusId() {
        return customStatusId;
    }
    public void setCustomStatus(String customStatus) {
		this.customStatus = customStatus;
	}
	public void setCustomStatusId(long customStatusId) {
        this.customStatusId = customStatusId;
    }
    public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
	public int getStatusId() {
		return statusId;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getExternalId() {
		return externalId;
	}
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	public FilledFormDTO getCustomFields() {
		return customFields;
	}
	public void setCustomFields(FilledFormDTO customFields) {
		this.customFields = customFields;
	}
	public Vector getInvoiceItemList() {
		return invoiceItemList;
	}
	public void setInvoiceItemList(Vector invoiceItemList) {
		this.invoiceItemList = invoiceItemList;
	}
	public long getSignatureId() {
		return signatureId;
	}
	public void setSignatureId(long signatureId) {
		this.signatureId = signatureId;
	}
	public String getSignatureUrl() {
		return signatureUrl;
	}
	public void setSignatureUrl(String signatureUrl) {
		this.signatureUrl = signatureUrl;
	}
	public Vector getPaymentList() {
		return paymentList;
	}
	public void setPaymentList(Vector paymentList) {
		this.paymentList = paymentList;
	}
	public Vector getDiscountList() {
		return discountList;
	}
	public void setDiscountList(Vector discountList) {
		this.discountList = discountList;
	}
	
	
	
	
	public double getSalesTaxRate() {
		return salesTaxRate;
	}
	public void setSalesTaxRate(double salesTaxRate) {
		this.salesTaxRate = salesTaxRate;
	}
	public long getSalesTaxId() {
		return salesTaxId;
	}
	public void setSalesTaxId(long salesTaxId) {
		this.salesTaxId = salesTaxId;
	}
	
	public long getWorkOrderId() {
		return workOrderId;
	}
	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}
	public String toJson() {
		// salesOrderId is always written first, so every later key can start with a comma. Doubles
		// go through StringBuffer.append, so a total of 12.5 appears as 12.5.
		StringBuffer result = new StringBuffer();
		result.append("{");
		result.append("\"salesOrderId\":");
		result.append(salesOrderId);
		// Optional strings are left out entirely when null, rather than written as a JSON null.
		if(typeName!=null){
    		result.append(",\"typeName\":\"");
    		result.append(StringUtil.escapeJson(typeName));
    		result.append("\"");
    	}
		if(externalId!=null){
            result.append(",\"externalId\":\"");
            result.append(StringUtil.escapeJson(externalId));
            result.append("\"");
        }
		if (customStatus != null) {
            result.append(",\"cStatus\":\"");
            result.append(StringUtil.escapeJson(customStatus));
            result.append("\"");
        }
		// Numeric ids, codes and amounts are always written, even when zero.
		result.append(",\"cStatusId\":");
        result.append(customStatusId);
        result.append(",\"statusId\":");
		result.append(statusId);
		result.append(",\"createdDate\":");
		result.append(createdDate);
		result.append(",\"typeId\":");
		result.append(typeId);
		result.append(",\"balance\":");
		result.append(balance);
		result.append(",\"totalAmount\":");
		result.append(totalAmount);
		result.append(",\"tax\":");
		result.append(tax);
		result.append(",\"paidAmount\":");
		result.append(paidAmount);
		result.append(",\"deviceLocalId\":");
		result.append(deviceLocalId);
		result.append(",\"workOrderId\":");
		result.append(workOrderId);
		result.append(",\"projectId\":");
		result.append(projectId);
		result.append(",\"paymentTypeId\":");
		result.append(paymentTypeId);
		// checkNumber and bankName are written unconditionally inside quotes, unlike typeName and
		// externalId above. What appears for a null value therefore depends on
		// StringUtil.escapeJson.
		result.append(",\"checkNumber\":\"");
		result.append(StringUtil.escapeJson(checkNumber));
		result.append("\"");
		result.append(",\"bankName\":\"");
		result.append(StringUtil.escapeJson(bankName));
		result.append("\"");
		result.append(",\"needToSync\":");
		// Booleans are written as 1 or 0, which fromJson turns back into true only for exactly 1.
		result.append(needToSync?1:0);
		result.append("");
		
		result.append(",\"paymentCustomerCreditUpdated\":");
		result.append(paymentCustomerCreditUpdated?1:0);
		result.append("");
		
		
		// Nested objects write their own JSON. The key is left out when the object is null.
		if(customer!=null){
    		result.append(",\"customer\":");
    		result.append(customer.toJson());
    		result.append("");
    	}
    	if(customFields!=null){
        	result.append(",\"customFields\":");
        	result.append(customFields.toJson());
        	result.append("");
        }
    	// Each element is cast to InvoiceItemDTO, so any other object in the vector causes a
    	// ClassCastException. A comma goes between elements but not after the last one, and an
    	// empty vector gives [].
    	if(invoiceItemList!=null){
    		result.append(",\"invoiceItemList\":[");
        	for(int i=0;i<invoiceItemList.size();i++){
        		InvoiceItemDTO dto = (InvoiceItemDTO)invoiceItemList.elementAt(i);
                result.append(dto.toJson());
            	result.append("");
        		if(i<invoiceItemList.size()-1){
        			result.append(",");
        		}
        	}
        	result.append("]");
    	}
    	
    	// Payments are written the same way as items, and each element must be a PaymentDTO.
    	if(paymentList!=null){
    		result.append(",\"paymentList\":[");
        	for(int i=0;i<paymentList.size();i++){
        		PaymentDTO dto = (PaymentDTO)paymentList.elementAt(i);
                result.append(dto.toJson());
            	result.append("");
        		if(i<paymentList.size()-1){
        			result.append(",");
        		}
        	}
        	result.append("]");
    	}

		result.append("}");
		return result.toString();
	}
	
	public void fromJson(String result){
    	// Null or empty input returns with the object unchanged.
    	if(result!=null && result.length()>0){
    		try {
	    		// Malformed text, or a value of the wrong type for a getter, throws JSONException,
	    		// which the catch below swallows. Fields assigned before the failure keep their
	    		// new values, and the rest keep their old ones.
	    		JSONObject jo = new JSONObject(result);
	    		// isNull is true both for a missing key and for a JSON null, so each absent scalar
	    		// keeps its current value instead of being reset.
	    		if(!jo.isNull("salesOrderId")){
	        		salesOrderId = jo.getLong("salesOrderId");
	        	}
	        	if(!jo.isNull("typeName")){
	        		typeName = jo.getString("typeName");
	        	}
	        	if(!jo.isNull("externalId")){
	                externalId = jo.getString("externalId");
	            }
	        	if(!jo.isNull("cStatus")){
                    customStatus = jo.getString("cStatus");
	            }
	        	
	        	// These four fields go through their setters, which only assign, so the effect is
	        	// the same as the direct assignments around them.
	        	if(!jo.isNull("cStatusId")){
                    setCustomStatusId(jo.getLong("cStatusId"));
                }
	        	if(!jo.isNull("statusId")){
	        	    setStatusId(jo.getInt("statusId"));
	        	}
	        	
	        	if(!jo.isNull("salesTaxId")){
                    setSalesTaxId(jo.getLong("salesTaxId"));
                }
	        	
	        	if(!jo.isNull("salesTaxRate")){
	        	    setSalesTaxRate(jo.getDouble("salesTaxRate"));
	        	}
	        	
	    		// A typeId key overrides the online-catalog default.
	    		if(!jo.isNull("typeId")){
	        		typeId = jo.getInt("typeId");
	        	}
	    		if(!jo.isNull("balance")){
	    			balance = jo.getDouble("balance");
	    		}
	        	if(!jo.isNull("totalAmount")){
	        		totalAmount = jo.getDouble("totalAmount");
	        	}
	        	if(!jo.isNull("tax")){
	        		tax = jo.getDouble("tax");
	        	}
	        	if(!jo.isNull("paidAmount")){
	        		paidAmount = jo.getDouble("paidAmount");
	        	}

	        	if(!jo.isNull("paymentTypeId")){
            		paymentTypeId = jo.getInt("paymentTypeId");
            	}
            	if(!jo.isNull("checkNumber")){
            	    checkNumber = jo.getString("checkNumber");
            	}
            	
            	if(!jo.isNull("bankName")){
            	    bankName = jo.getString("bankName");
            	}
            	if(!jo.isNull("invoiceId")){
            		invoiceId = jo.getLong("invoiceId");
            	}
            	
            	if(!jo.isNull("workOrderId")){
            		workOrderId = jo.getLong("workOrderId");
            	}
            	
            	if(!jo.isNull("projectId")){
            		projectId = jo.getLong("projectId");
            	}
            	
            	if(!jo.isNull("createdDate")){
	        		createdDate = jo.getLong("createdDate");
	        	}
            	if(!jo.isNull("needToSync")){
            	    // Only the integer 1 yields true. A value of 0, 2 or any other number gives
            	    // false.
            	    needToSync = jo.getInt("needToSync")==1;
	        	}
            	
            	if(!jo.isNull("paymentCustomerCreditUpdated")){
            	    paymentCustomerCreditUpdated = jo.getInt("paymentCustomerCreditUpdated")==1;
                }
            	
            	if(!jo.isNull("deviceLocalId")){
	        		deviceLocalId = jo.getLong("deviceLocalId");
	        	}
            	
            	if(!jo.isNull("signatureId")){
            		signatureId = jo.getLong("signatureId");
            	}
            	if(!jo.isNull("signatureUrl")){
            		signatureUrl = jo.getString("signatureUrl");
            	}
            	
            	if(!jo.isNull("comments")){
                    comments = jo.getString("comments");
            	}
            	
            	// A new InvoiceItemDTO replaces any earlier one before parsing. getJSONObject
            	// throws if the value is not a JSON object, which stops the rest of the parse.
            	if(!jo.isNull("newLineItem")){
            		newLineItem = new InvoiceItemDTO();
                	JSONObject jo2 = jo.getJSONObject("newLineItem");
                    if(jo2!=null){
                    	newLineItem.fromJson(jo2);
                    }
            	}
            	
            	// newPayment and the customer and customFields below are filled the same way: a
            	// fresh object first, then that object's own fromJson.
            	if(!jo.isNull("newPayment")){
            	    newPayment = new PaymentDTO();
                    JSONObject jo2 = jo.getJSONObject("newPayment");
                    if(jo2!=null){
                        newPayment.fromJson(jo2);
                    }
                }
	        	
	        	if(!jo.isNull("customer")){
	        		customer = new CustomerDTO();
                	JSONObject jo2 = jo.getJSONObject("customer");
                    if(jo2!=null){
                    	customer.fromJson(jo2);
                    }
	        	}
	        	
	        	if(!jo.isNull("customFields")){
	        		customFields = new FilledFormDTO();
	        		JSONObject jo2 = jo.getJSONObject("customFields");
                    if(jo2!=null){
                    	customFields.fromJson(jo2);
                    }
	        	}
	        	// Unlike the scalar fields, the list is replaced by a new vector even when the key
	        	// is missing. JSON without invoiceItemList therefore clears any items already
	        	// held.
	        	invoiceItemList = new Vector();
	        	if(!jo.isNull("invoiceItemList")){
	        		JSONArray jaItemList = jo.getJSONArray("invoiceItemList");
	     
	    			if(jaItemList!=null){
	                    for(int k=0; k<jaItemList.length();k++){
	                    	// Items are added in array order. For example, an array of two objects
	                    	// gives two InvoiceItemDTO entries at indexes 0 and 1. A non-object
	                    	// element makes getJSONObject throw, ending the parse early.
	                    	JSONObject jiObj =  jaItemList.getJSONObject(k);
	                    		if(jiObj!=null){
		                    		InvoiceItemDTO dto = new InvoiceItemDTO();
		                    		dto.fromJson(jiObj);
		                    		invoiceItemList.addElement(dto);
	                    	}
	                    } 
	    			}
	    		}
	        	
	        	// paymentList is reset the same way, so an absent key leaves an empty list.
	        	paymentList = new Vector();
                if(!jo.isNull("paymentList")){
                    JSONArray jaItemList = jo.getJSONArray("paymentList");
                    if(jaItemList!=null){
                        for(int k=0; k<jaItemList.length();k++){
                            JSONObject jiObj =  jaItemList.getJSONObject(k);
                            if(jiObj!=null){
                                PaymentDTO dto = new PaymentDTO();
                                dto.fromJson(jiObj);
                                paymentList.addElement(dto);
                            }
                        } 
                    }
                }
                
                
                // discountList is always set to a new vector here, so after fromJson it is never
                // null, even though it starts as null.
                discountList = new Vector();
                if(!jo.isNull("discountList")){
                    JSONArray jaItemList = jo.getJSONArray("discountList");
                    if(jaItemList!=null){
                        for(int k=0; k<jaItemList.length();k++){
                            JSONObject jiObj =  jaItemList.getJSONObject(k);
                            if(jiObj!=null){
                                InvoiceDiscountDTO dto = new InvoiceDiscountDTO();
                                dto.fromJson(jiObj);
                                discountList.addElement(dto);
                            }
                        } 
                    }
                }
	            
			} catch (JSONException e) {
				// The exception is printed and not rethrown, so callers cannot tell that a parse
				// was cut short.
				e.printStackTrace();
			}
	    	
	    }
	}
	public long getProjectId() {
		return projectId;
	}
	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public int getPaymentTypeId() {
		return paymentTypeId;
	}
	public void setPaymentTypeId(int paymentTypeId) {
		this.paymentTypeId = paymentTypeId;
	}
	public String getCheckNumber() {
		return checkNumber;
	}
	public void setCheckNumber(String checkNumber) {
		this.checkNumber = checkNumber;
	}
	
    public boolean isPaymentCustomerCreditUpdated() {
        return paymentCustomerCreditUpdated;
    }
    public void setPaymentCustomerCreditUpdated(boolean paymentCustomerCreditUpdated) {
        this.paymentCustomerCreditUpdated = paymentCustomerCreditUpdated;
    }
    public PaymentDTO getNewPayment() {
        return newPayment;
    }
    
    public void setNewPayment(PaymentDTO newPayment) {
        this.newPayment = newPayment;
    }
    
    
    /**
     * Starts from the hash of the current time in milliseconds, taken as a decimal string, and
     * adds three times the customer's hash when there is a customer. For example, a time hash h
     * and a customer value of 10 give h + 30, wrapping on int overflow. The value depends on the
     * moment of the call, so two calls usually differ, and no other order field affects it.
     */
    public int getHashCodeForId() {
        int result = (System.currentTimeMillis()+"").hashCode();
        if(customer!=null){
            result += (customer.getHashCodeForId()*3);
        }
        return result;
    }
    
    
    /**
     * Creates the list if it is null, appends the payment, then raises paidAmount by its amount.
     * For example, 40 already paid plus a payment of 25 gives 65. balance is left unchanged. A
     * null payment is appended first and then causes a NullPointerException at getAmount.
     */
    public void addPayment(PaymentDTO payment){
    	if(paymentList==null){
    		paymentList = new Vector();
    	}
    	paymentList.addElement(payment);
    	paidAmount+=payment.getAmount();
    }

    /**
     * Returns the class's fixed serialVersionUID constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
