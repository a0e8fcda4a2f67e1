/*
 * Builds the request that adds a sales invoice for a customer, reusing the response handling of
 * InvoiceDetailsRequestResponseHandler. buildSubRequest writes the customer id, then an itemList
 * element holding one self-closing item element per invoice item, with each field as an attribute.
 * It then sets the customer-specific add URL.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.network.RequestContext;

import java.util.Vector;

public class AddSalesInvoiceRequestResponseHandler extends InvoiceDetailsRequestResponseHandler {	
	private static final String LOG_TAG = AddSalesInvoiceRequestResponseHandler.class.getName();

	@Override
	protected int getType() {
		return 1612;
	}

	@Override
	protected String getRequestElementName() {
		return "CustomerInvoice";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long customerId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer requestBody = new StringBuffer();		
		InvoiceDTO invoice = (InvoiceDTO) dto;						
						
		// customerId is sent in the body and also forms the URL path, so both always name the
		// same customer.
		requestBody.append("<customerId>");requestBody.append(customerId);requestBody.append("</customerId>");
		// The itemList wrapper is always written, so an invoice with a null or empty item list
		// sends an empty itemList element.
		requestBody.append("<itemList>");
		Vector items = invoice.getInvoiceItemList();
		InvoiceItemDTO item;
		if (items != null) {
			for (int i=0; i<items.size(); i++) {
				// Each element is cast to InvoiceItemDTO; any other type in the vector throws
				// ClassCastException.
				item = (InvoiceItemDTO) items.elementAt(i);
				// Numeric and status fields are appended in their default string form. Only desc,
				// partNumber and manufacturer are escaped, since they are free text inside quoted
				// attributes.
				requestBody.append("<item type=\"");requestBody.append(item.getInvoiceItemTypeId());requestBody.append("\" ");
				requestBody.append(" productId=\"");requestBody.append(item.getProductId());requestBody.append("\" ");
				requestBody.append(" serviceTypeId=\"");requestBody.append(item.getServiceTypeId());requestBody.append("\" ");
				requestBody.append(" price=\"");requestBody.append(item.getPrice());requestBody.append("\" ");
				requestBody.append(" cost=\"");requestBody.append(item.getCost());requestBody.append("\" ");
				requestBody.append(" tax=\"");requestBody.append(item.getTax());requestBody.append("\" ");
				requestBody.append(" rebate=\"");requestBody.append(item.getRebate());requestBody.append("\" ");
				requestBody.append(" rpercent=\"");requestBody.append(item.getRebatePercent());requestBody.append("\" ");
				requestBody.append(" invStatus=\"");requestBody.append(item.getInventoryStatus());requestBody.append("\" ");
				requestBody.append(" invSourceType=\"");requestBody.append(item.getInventorySourceTypeId());requestBody.append("\" ");
				requestBody.append(" invSourceId=\"");requestBody.append(item.getInventorySourceId());requestBody.append("\" ");
				requestBody.append(" desc=\"");requestBody.append(xmlEncodeString(item.getDesc()));requestBody.append("\" ");
				requestBody.append(" partNumber=\"");requestBody.append(xmlEncodeString(item.getPartNumber()));requestBody.append("\" ");
				requestBody.append(" manufacturer=\"");requestBody.append(xmlEncodeString(item.getManufacturer()));requestBody.append("\" ");
				// qty also closes the element, so it must stay the last attribute written.
				requestBody.append(" qty=\"");requestBody.append(item.getQuantity());requestBody.append("\" />");
			}
		}
		requestBody.append("</itemList>");
		
		// The same customerId argument forms the path; for example, 42 gives
		// /api/device/customer/42/invoice/add.html.
		requestContext.setUrl(getUrl("/api/device/customer/" + customerId + "/invoice/add.html"));
		return requestBody.toString();
	}
}
