package com.ralmeto.device.common.dto;

public class NonAvailabilitySearchDTO extends BaseDTO {

	private static final long serialVersionUID = 2537006780997510L;

	private long fromDate;

	private long toDate;

	private boolean defaultDateRange;

	public long getFromDate() {
		return fromDate;
	}

	public void setFromDate(long fromDate) {
		this.fromDate = fromDate;
	}

	public long getToDate() {
		return toDate;
	}

	public void setToDate(long toDate) {
		this.toDate = toDate;
	}

	public boolean isDefaultDateRange() {
		return defaultDateRange;
	}

	public void setDefaultDateRange(boolean defaultDateRange) {
		this.defaultDateRange = defaultDateRange;
	}

}
