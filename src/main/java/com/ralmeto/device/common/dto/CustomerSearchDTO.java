package com.ralmeto.device.common.dto;

/**
 * Customer search filters. A default search may be answered from the cached customer list; any
 * other search goes to the backend. A rowCount of -1 asks for every customer.
 */
public class CustomerSearchDTO extends BaseDTO {

	private long customerId;
	private String customerName;
	private long customerStatusId;
	private long categoryId;
	private String zipcode;
	private int rowCount;
	private boolean defaultSearch = false;
	private boolean getFilledForms = false;

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public long getCustomerStatusId() {
		return customerStatusId;
	}

	public void setCustomerStatusId(long customerStatusId) {
		this.customerStatusId = customerStatusId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public boolean isDefaultSearch() {
		return defaultSearch;
	}

	public void setDefaultSearch(boolean defaultSearch) {
		this.defaultSearch = defaultSearch;
	}

	public boolean isGetFilledForms() {
		return getFilledForms;
	}

	public void setGetFilledForms(boolean getFilledForms) {
		this.getFilledForms = getFilledForms;
	}
}
