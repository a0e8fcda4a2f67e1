/*
 * Response event carrying one InvoiceDTO under type code 1167, which every constructor fixes; the
 * invoice is attached afterwards with setInvoice.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.InvoiceDTO;

public class InvoiceBackendResponseEvent extends BackendResponseEvent {

	private InvoiceDTO invoice;

	public InvoiceBackendResponseEvent(int status) {
		super(1167, status, false);
	}

	/**
	 * Gives no status, so the status comes from the superclass's two-argument constructor.
	 */
	public InvoiceBackendResponseEvent(boolean fromCache) {
		super(1167, fromCache);
	}

	public InvoiceBackendResponseEvent(int status, boolean fromCache) {
		super(1167, status, fromCache);
	}

	public InvoiceBackendResponseEvent(int status, int errorCode, String errorDetails, boolean fromCache) {
		super(1167, status, errorCode, errorDetails, fromCache);
	}

	public InvoiceDTO getInvoice() {
		return invoice;
	}

	public void setInvoice(InvoiceDTO invoice) {
		this.invoice = invoice;
	}

}
