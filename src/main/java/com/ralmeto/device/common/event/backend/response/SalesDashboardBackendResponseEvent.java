/*
 * Carries one SalesDashboardDTO from a backend response. The one- and two-argument constructors
 * fix the type at 1634, with the status-only form passing fromCache as false. The five-argument
 * constructor forwards a caller-supplied type plus error code and details.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.SalesDashboardDTO;

public class SalesDashboardBackendResponseEvent extends BackendResponseEvent {

	/**
	 * Null until setSalesDashboard is called; no constructor fills it.
	 */
	private SalesDashboardDTO salesDashboard;

	public SalesDashboardBackendResponseEvent(int status) {
		super(1634, status, false);
	}

	public SalesDashboardBackendResponseEvent(int status, boolean fromCache) {
		super(1634, status, fromCache);
	}

	public SalesDashboardBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

	public SalesDashboardDTO getSalesDashboard() {
		return salesDashboard;
	}

	public void setSalesDashboard(SalesDashboardDTO salesDashboard) {
		this.salesDashboard = salesDashboard;
	}

}
