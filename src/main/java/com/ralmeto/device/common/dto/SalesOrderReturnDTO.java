package com.ralmeto.device.common.dto;

import java.util.Vector;

public class SalesOrderReturnDTO extends BaseDTO {

	private static final long serialVersionUID = 940376478120971L;

	private long categoryId;

	private String categoryName;

	private long createdDate;

	private FilledFormDTO customFields;

	private String customStatus;

	private long customStatusId;

	private CustomerDTO customer;

	private long deviceLocalId;

	private String externalId;

	private ReturnItemDTO newLineItem;

	private double paidAmount;

	private int paymentTypeId;

	private Vector<ReturnItemDTO> returnItemList;

	private long salesOrderId;

	private long salesOrderReturnId;

	private double totalAmount;

	private long userId;

	private String userName;

	private boolean checkout;

	private boolean needToSync;

	private boolean paymentCustomerCreditUpdated;

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public FilledFormDTO getCustomFields() {
		return customFields;
	}

	public void setCustomFields(FilledFormDTO customFields) {
		this.customFields = customFields;
	}

	public String getCustomStatus() {
		return customStatus;
	}

	public void setCustomStatus(String customStatus) {
		this.customStatus = customStatus;
	}

	public long getCustomStatusId() {
		return customStatusId;
	}

	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}

	public CustomerDTO getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDTO customer) {
		this.customer = customer;
	}

	public long getDeviceLocalId() {
		return deviceLocalId;
	}

	public void setDeviceLocalId(long deviceLocalId) {
		this.deviceLocalId = deviceLocalId;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	/**
	 * A temporary local id for an item not yet saved on the server. It starts from the current
	 * time folded to an int, so it differs between calls, and adds the hashes of the fields that
	 * identify the item.
	 */
	public int getHashCodeForId() {
		long time = System.currentTimeMillis();
		int hashCode = (int) (time ^ (time >>> 32));
		if (salesOrderId > 0)
			hashCode = hashCode + 3 * (int) (salesOrderId ^ (salesOrderId >>> 32));
		if (externalId != null)
			hashCode = hashCode + 3 * externalId.hashCode();
		return hashCode;
	}

	public ReturnItemDTO getNewLineItem() {
		return newLineItem;
	}

	public void setNewLineItem(ReturnItemDTO newLineItem) {
		this.newLineItem = newLineItem;
	}

	public double getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(double paidAmount) {
		this.paidAmount = paidAmount;
	}

	public int getPaymentTypeId() {
		return paymentTypeId;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		this.paymentTypeId = paymentTypeId;
	}

	public Vector<ReturnItemDTO> getReturnItemList() {
		return returnItemList;
	}

	public void setReturnItemList(Vector<ReturnItemDTO> returnItemList) {
		this.returnItemList = returnItemList;
	}

	public long getSalesOrderId() {
		return salesOrderId;
	}

	public void setSalesOrderId(long salesOrderId) {
		this.salesOrderId = salesOrderId;
	}

	public long getSalesOrderReturnId() {
		return salesOrderReturnId;
	}

	public void setSalesOrderReturnId(long salesOrderReturnId) {
		this.salesOrderReturnId = salesOrderReturnId;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isCheckout() {
		return checkout;
	}

	public void setCheckout(boolean checkout) {
		this.checkout = checkout;
	}

	public boolean isNeedToSync() {
		return needToSync;
	}

	public void setNeedToSync(boolean needToSync) {
		this.needToSync = needToSync;
	}

	public boolean isPaymentCustomerCreditUpdated() {
		return paymentCustomerCreditUpdated;
	}

	public void setPaymentCustomerCreditUpdated(boolean paymentCustomerCreditUpdated) {
		this.paymentCustomerCreditUpdated = paymentCustomerCreditUpdated;
	}

}
