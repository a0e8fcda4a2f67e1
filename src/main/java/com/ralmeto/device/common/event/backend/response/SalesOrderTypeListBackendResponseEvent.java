package com.ralmeto.device.common.event.backend.response;

import java.util.Vector;

/**
 * Extends BackendResponseEvent directly and keeps its own raw Vector of sales order types. The
 * one- and two-argument constructors fix the type at 1627, with fromCache false in the status-only
 * form. The five-argument constructor forwards a caller-chosen type and error fields.
 */
public class SalesOrderTypeListBackendResponseEvent extends BackendResponseEvent {

	/**
	 * Null until setSalesOrderTypeList is called; the setter's parameter name aside, it stores
	 * whatever Vector is passed, by reference.
	 */
	private Vector salesOrderTypeList;

	public SalesOrderTypeListBackendResponseEvent(int status) {
		super(1627, status, false);
	}

	public SalesOrderTypeListBackendResponseEvent(int status, boolean fromCache) {
		super(1627, status, fromCache);
	}

	public Vector getSalesOrderTypeList() {
		return salesOrderTypeList;
	}

	public void setSalesOrderTypeList(Vector recipientList) {
		this.salesOrderTypeList = recipientList;
	}

	public SalesOrderTypeListBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

}
