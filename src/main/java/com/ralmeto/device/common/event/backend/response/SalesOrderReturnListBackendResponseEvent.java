/*
 * List-response event for sales order returns. The short constructors fix the type at 1656, and
 * the one-argument form passes fromCache as false. The five-argument form forwards the caller's
 * type and error details.
 */
package com.ralmeto.device.common.event.backend.response;

public class SalesOrderReturnListBackendResponseEvent extends ListBackendResponseEvent {

	public SalesOrderReturnListBackendResponseEvent(int status) {
		super(1656, status, false);
	}

	public SalesOrderReturnListBackendResponseEvent(int status, boolean fromCache) {
		super(1656, status, fromCache);
	}

	public SalesOrderReturnListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

}
