/*
 * Carries one SalesOrderReturnDTO from a backend response. Each of the four constructors passes
 * the fixed type 1655, so no caller can change it. The forms differ only in whether status, error
 * code and details, and fromCache are given, and the status-only form uses fromCache false.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.SalesOrderReturnDTO;

public class SalesOrderReturnBackendResponseEvent extends BackendResponseEvent {
	private SalesOrderReturnDTO salesOrderReturn;

	public SalesOrderReturnBackendResponseEvent(int status) {
		super(1655, status, false);
	}

	/**
	 * Gives no status; the two-argument parent constructor sets whatever initial status applies.
	 */
	public SalesOrderReturnBackendResponseEvent(boolean fromCache) {
		super(1655, fromCache);
	}

	public SalesOrderReturnBackendResponseEvent(int status, boolean fromCache) {
		super(1655, status, fromCache);
	}

	public SalesOrderReturnBackendResponseEvent(int status, int errorCode, String errorDetails, boolean fromCache) {
		super(1655, status, errorCode, errorDetails, fromCache);
	}

	public SalesOrderReturnDTO getSalesOrderReturn() {
		return salesOrderReturn;
	}

	public void setSalesOrderReturn(SalesOrderReturnDTO salesOrderReturn) {
		this.salesOrderReturn = salesOrderReturn;
	}

}
