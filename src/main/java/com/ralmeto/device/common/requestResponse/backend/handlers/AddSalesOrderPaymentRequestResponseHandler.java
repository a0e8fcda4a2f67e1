/*
 * Sends one new payment for an existing sales order to the backend and turns the reply into a
 * sales order event. buildSubRequest writes the order id, the customer id and the pending payment
 * as XML, and points the request context at the payment URL. getResponseFromXml parses a returned
 * "so" element, and updateCache stores the parsed order. On a network error,
 * getResponseFromCacheOrReturnError applies the payment locally, marks the order for later sync
 * and answers with a cache-built success event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class AddSalesOrderPaymentRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = AddSalesOrderPaymentRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer request = new StringBuffer();
		// The dto must be a SalesOrderDTO with a customer set; any other type fails the cast, and
		// a null customer fails at getCustomerId below.
		SalesOrderDTO salesOrderDTO = (SalesOrderDTO)dto;
		
		request.append("<salesOrderId>");
		request.append(salesOrderDTO.getSalesOrderId());
		request.append("</salesOrderId>");
		
		request.append("<customerId>");
		request.append(salesOrderDTO.getCustomer().getCustomerId());
		request.append("</customerId>");
		
		// Only the pending new payment is sent, not the payment list; when there is none, the body
		// carries just the two ids.
		PaymentDTO paymentDTO = salesOrderDTO.getNewPayment();
		if(paymentDTO != null) {
			request.append("<payment ");
			request.append("id=\"");
			request.append(paymentDTO.getPaymentId());
			request.append("\" ");
			request.append("typeId=\"");
			request.append(paymentDTO.getPaymentTypeId());
			request.append("\" ");
			request.append("amount=\"");
			request.append(paymentDTO.getAmount());
			request.append("\" ");
			request.append("checkNumber=\"");
			// Free-text attributes pass through xmlEncodeString, while the numeric ones are
			// appended as they are.
			request.append(xmlEncodeString(paymentDTO.getCheckNumber()));
			request.append("\" ");
			request.append("bankName=\"");
			request.append(xmlEncodeString(paymentDTO.getBankName()));			
			request.append("\" ");
			request.append("/>");
		}
		
		// The URL is set on the shared request context, so the context is ready to send only after
		// this method has run.
		requestContext.setUrl(getUrl("/api/device/salesOrder/payment.html"));
		return request.toString();
	}
	
	@Override
	public String getChildElementName() {
		// Must match the element name that getResponseFromXml accepts below.
		return "so";
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		if(childElement == null) {
			// Both rejections pass status 2, so whether they end in the cache fallback depends on
			// isNetworkError for code 16.
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		}
		
		if(!childElement.getName().equals("so")) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");
		}
		
		SalesOrderDTO salesOrderDTO = XmlParsingUtil.parseSalesOrder(childElement, xmlProcessor);
		SalesOrderBackendResponseEvent responseEvent = new SalesOrderBackendResponseEvent(1);
		responseEvent.setType(getType());
		responseEvent.setSalesOrder(salesOrderDTO);
		return responseEvent;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new SalesOrderBackendResponseEvent(status, errorCode, errorMessage, false);
	}
	
	@Override
	protected int getType() {
		return 1629;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		SalesOrderDTO salesOrderDTO = (SalesOrderDTO)dto;
		// A null dto skips the fallback and yields a plain error event.
		if(salesOrderDTO != null) {
			// Only a non-success status whose error counts as a network error is stored locally.
			if((status != 1) && (isNetworkError(errorCode))) {
				salesOrderDTO.setNeedToSync(true);
				try {
					PaymentDTO newPaymentDTO = salesOrderDTO.getNewPayment();					
					if(newPaymentDTO != null) {
						// The payment moves into the list before the new payment is cleared, so a
						// second fallback for the same order finds nothing to add and the credit
						// change is applied once.
						salesOrderDTO.addPayment(newPaymentDTO);
						salesOrderDTO.setNewPayment(null);
						
						// The type is read from the new payment, and the balance grows by this
						// payment's amount only. Example: balance 50, payment amount 30 gives 80.
						if(newPaymentDTO.getPaymentTypeId() == 9) {//payment type 9 adjusts the customer credit balance
							CustomerDTO customerDTO = mC.getMobiCacheService().getCustomer(salesOrderDTO.getCustomer().getCustomerId());
							if(customerDTO != null) {
								customerDTO.setCreditBalance(customerDTO.getCreditBalance()+newPaymentDTO.getAmount());
								mC.getMobiCacheService().setCustomer(customerDTO);
							}
						}
					}
					// The order is saved and flagged for sync even when no new payment was
					// pending.
					mC.getMobiCacheService().saveSalesOrder(salesOrderDTO);
					
					// Status 1 with both cache flags set lets the caller tell this local result
					// from a server reply.
					SalesOrderBackendResponseEvent responseEvent = new SalesOrderBackendResponseEvent(1);
					responseEvent.setConnectionStatus(mC.getConnectionStatus());
					responseEvent.setSalesOrder(salesOrderDTO);
					responseEvent.setFromCache(true);
					responseEvent.setFromSync(true);
					return responseEvent;
				} catch(Exception e) {
				}
			}
		}
		
		// Reached for a null dto, a status of 1, a non-network error, or any exception inside the
		// fallback. The cast holds because getResponseEvent builds a
		// SalesOrderBackendResponseEvent.
		return (SalesOrderBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
	}

	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		// Any status-1 event is saved, whether it came from parsing or from the cache fallback,
		// which has already saved the same order.
		if((responseEvent != null) && (responseEvent.getStatus() == 1)) {		
			SalesOrderBackendResponseEvent salesOrderBackendResponseEvent = (SalesOrderBackendResponseEvent)responseEvent;
			SalesOrderDTO salesOrder = salesOrderBackendResponseEvent.getSalesOrder();
			try {
				Log.d("SALES_TEST", "saving sales order " + salesOrder.toJson());
				mC.getMobiCacheService().saveSalesOrder(salesOrder);
			} catch(Exception e) {				
			}
		}
	}
	
	@Override
	protected String getRequestElementName() {
		return "payment";
	}	
}
