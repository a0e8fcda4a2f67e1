/*
 * Queue item for an invoice. It writes the DTO with Gson and reads it back through InvoiceDTO's
 * own fromJson.
 */
package com.ralmeto.device.common.sync;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.InvoiceDTO;

public class SyncableInvoiceItem extends SyncableItem {

	private static final long serialVersionUID = -3685288877966002524L;
	private InvoiceDTO invoiceDTO;
	
	public InvoiceDTO getInvoiceDTO() {
		return invoiceDTO;
	}
	
	public void setInvoiceDTO(InvoiceDTO invoiceDTO) {
		this.invoiceDTO = invoiceDTO;
	}
	
	public SyncableInvoiceItem() {
		syncableType = SyncableItem.SYNC_OJB_TYPE_INVOICE;
	}
	
	public String getDataInJson() {
		// Returns null when no invoice is attached.
		if(invoiceDTO == null) {
			return null;
		}
		Gson gson = new Gson();
		return gson.toJson(invoiceDTO);
	}
	
	public void readDataFromJson(String jsonString) {
		// Null or empty input keeps the current invoice; other input builds a new one.
		if(jsonString != null && jsonString.length() > 0) {
			invoiceDTO = new InvoiceDTO();
			invoiceDTO.fromJson(jsonString);
		}
	}

}
