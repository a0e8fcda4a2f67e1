/*
 * Fetches one invoice from the backend by its id and turns the reply into an
 * InvoiceBackendResponseEvent. buildSubRequest sends an empty body and puts the id into the
 * request URL. getResponseFromXml accepts only an element named invoice and hands it to
 * XmlParsingUtil.parseInvoice. A missing or misnamed reply, like a failed request, goes to
 * getResponseFromCacheOrReturnError. On a network error that method looks for an invoice with the
 * same id in the cached work orders, and otherwise returns the error event from getResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InvoiceBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class InvoiceDetailsRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = InvoiceDetailsRequestResponseHandler.class.getName();
	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new InvoiceBackendResponseEvent(status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long invoiceId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		InvoiceDTO invoiceDto = new InvoiceDTO();
		
		/* the expected childElement is "invoice" */
		if (childElement == null) {
			// A null element is treated like a failed request with status 2 and error code 16, so
			// whether the cache is searched depends on isNetworkError(16).
			return getResponseFromCacheOrReturnError(invoiceId, dto, 2, 16,
					"childElement is null");
		}

		if (!childElement.getName().equals("invoice")) {
			return getResponseFromCacheOrReturnError(invoiceId, dto, 2, 16,
					"name is not \"invoice\"");
		}
			
		invoiceDto = XmlParsingUtil.parseInvoice(xmlProcessor, childElement);
		// Status 1 marks a live success. parseInvoice does all the field extraction from the
		// invoice element.
		InvoiceBackendResponseEvent backendResponse = new InvoiceBackendResponseEvent(1);
		backendResponse.setInvoice(invoiceDto);
		return backendResponse;
	}

	@Override
	public String getChildElementName() {
		return "invoice";
	}

	@Override
	protected int getType() {
		return 1167;
	}
	@Override
	  protected String buildSubRequest(RequestContext requestContext,
		      String tokenId, BaseDTO dto, long invoiceId) {
		    mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		    // The body stays empty because the invoice id travels only in the URL.
		    StringBuffer subRequest = new StringBuffer();
		    // For example, invoice id 42 gives /api/device/invoice/42/view.html.
		    requestContext.setUrl(getUrl("/api/device/invoice/" + invoiceId + "/view.html"));

		    return subRequest.toString();
		  }
	  @Override
	  protected BackendResponseEvent getResponseFromCacheOrReturnError(
	      long invoiceId, BaseDTO dto, int status, int errorCode,
	      String errorMessage) {
		  // on a network error, look the invoice up in the cached work orders
			InvoiceBackendResponseEvent backendResponse = null;
			// Only a non-success status whose code isNetworkError accepts falls back to the cache.
			// Other failures go straight to getResponseEvent.
			if (status != 1 && isNetworkError(errorCode)) {
				try {
					Vector woList = mC.getMobiCacheService().getWorkOrderList();
					InvoiceDTO invoice = null;
					if(woList!= null) {
					// Scans every invoice of every cached work order without stopping early, so if
					// the same id appears more than once, the last match wins.
					for(int i=0;i<woList.size();i++) {
						WorkOrderDTO wo = (WorkOrderDTO)woList.get(i);
						if(wo != null) {
							 Vector invoiceList = wo.getInvoiceList();
							 if(invoiceList != null) {
								 for(int j=0;j<invoiceList.size();j++) {
									 InvoiceDTO in = (InvoiceDTO)invoiceList.get(j);
									 if(in != null && in.getInvoiceId() == invoiceId) {
										 invoice = in;
									 }
								 }
							 }
						} 
					}
					}
					if(invoice != null) {
						backendResponse = new InvoiceBackendResponseEvent(1);
						backendResponse.setInvoice(invoice);
						// The cached copy is returned with status 1 like a live reply, but it is
						// flagged as from cache and from sync.
						backendResponse.setFromCache(true);
						backendResponse.setFromSync(true);
						return backendResponse;
					}
				} catch (Exception e) {
					// A failure while reading the cache is only logged, and control falls through
					// to the error event.
					Log.e("MobiDebug", "Error in saving form offline ", e);
				}
			}
			// Reached when no cached invoice matched, when the lookup threw, or when the failure
			// was not a network error.
			if(backendResponse == null) {
				// The cast holds because getResponseEvent in this class always builds an
				// InvoiceBackendResponseEvent.
				backendResponse = (InvoiceBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
			}
			return backendResponse;
		}

	@Override
	protected String getRequestElementName() {
		return "invoice";
	}
}
