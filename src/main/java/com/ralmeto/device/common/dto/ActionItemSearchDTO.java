package com.ralmeto.device.common.dto;

/**
 * Filters for the global action item list: a description and a from/to date range, sent as text.
 */
public class ActionItemSearchDTO extends BaseDTO {

	private String description;
	private String fromDate;
	private String toDate;

	public String getDescription() {
		return description;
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
}
