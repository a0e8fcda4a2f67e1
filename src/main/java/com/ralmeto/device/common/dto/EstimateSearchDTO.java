package com.ralmeto.device.common.dto;

/**
 * Estimate search filters: the text searched for, status, time type and a from/to date range.
 */
public class EstimateSearchDTO extends BaseDTO {

	private String estimateId;
	private long statusId;
	private int timeType;
	private String fromDate;
	private String toDate;

	public String getEstimateId() {
		return estimateId;
	}

	public long getStatusId() {
		return statusId;
	}

	public int getTimeType() {
		return timeType;
	}

	public String getFromDate() {
		return fromDate;
	}

	public String getToDate() {
		return toDate;
	}
}
