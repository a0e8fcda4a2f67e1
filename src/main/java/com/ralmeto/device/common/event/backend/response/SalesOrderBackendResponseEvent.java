/*
 * Carries one SalesOrderDTO from a backend response. All four constructors pass the fixed type
 * 1629 and differ only in which of status, error code, error details and fromCache they supply.
 * The status-only form sends fromCache as false.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.SalesOrderDTO;

public class SalesOrderBackendResponseEvent extends BackendResponseEvent {
	private SalesOrderDTO salesOrder;

	public SalesOrderBackendResponseEvent(int status) {
		super(1629, status, false);
	}

	/**
	 * Supplies no status; the parent's two-argument constructor decides what status the event
	 * starts with.
	 */
	public SalesOrderBackendResponseEvent(boolean fromCache) {
		super(1629, fromCache);
	}

	public SalesOrderBackendResponseEvent(int status, boolean fromCache) {
		super(1629, status, fromCache);
	}

	/**
	 * Unlike the five-argument constructors elsewhere, this one takes no type and keeps 1629.
	 */
	public SalesOrderBackendResponseEvent(int status, int errorCode, String errorDetails, boolean fromCache) {
		super(1629, status, errorCode, errorDetails, fromCache);
	}

	public SalesOrderDTO getSalesOrder() {
		return salesOrder;
	}

	public void setSalesOrder(SalesOrderDTO salesOrder) {
		this.salesOrder = salesOrder;
	}

}
