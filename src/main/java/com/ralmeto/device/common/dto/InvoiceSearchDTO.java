package com.ralmeto.device.common.dto;

/**
 * Invoice search filters: invoice id, customer name or open search text, status, creator, time
 * type and a from/to date range.
 */
public class InvoiceSearchDTO extends BaseDTO {

	private String invoiceId;
	private String customerName;
	private String openSearchString;
	private int rowCount;
	private String fromDate;
	private String toDate;
	private int statusId = 0;
	private int timeType;
	private long createdBy = 0;

	public String getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getOpenSearchString() {
		return openSearchString;
	}

	public void setOpenSearchString(String openSearchString) {
		this.openSearchString = openSearchString;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}
}
