/*
 * Sends the checkout of an online sales order, and handles a network failure by saving the order
 * locally and adjusting local inventory. buildSubRequest writes the order's ids, customer,
 * comments, payments and custom form fields. getResponseFromXml parses the "so" element into a
 * SalesOrderDTO. On a network error, getResponseFromCacheOrReturnError gives the order a temporary
 * id if needed, saves it, changes the cached quantity of the product whose id was passed in, and
 * returns a successful event built from the cache. updateCache saves every status 1 order.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Calendar;
import java.util.Vector;

import org.kxml.kdom.Element;

public class CheckoutOnlineSalesOrderRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG =
			CheckoutOnlineSalesOrderRequestResponseHandler.class.getName();
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId,
	        BaseDTO dto, long productId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer buffer = new StringBuffer();
		
		// The DTO must be a SalesOrderDTO, and its customer must not be null, because
		// getCustomer() is dereferenced below.
		SalesOrderDTO salesOrder = (SalesOrderDTO)dto;
		
		buffer.append("<")
			.append("salesOrderId")
			.append(">")
			.append(salesOrder.getSalesOrderId())
			.append("</")
			.append("salesOrderId")
			.append(">");

		buffer.append("<")
			.append("typeId")
			.append(">")
			.append(salesOrder.getTypeId())
			.append("</")
			.append("typeId")
			.append(">");
		
		buffer.append("<")
			.append("cStatusId")
			.append(">")
			.append(salesOrder.getCustomStatusId())
			.append("</")
			.append("cStatusId")
			.append(">");
		
		buffer.append("<")
			.append("statusId")
			.append(">")
			.append(salesOrder.getStatusId())
			.append("</")
			.append("statusId")
			.append(">");
		
		buffer.append("<")
			.append("customerId")
			.append(">")
			.append(salesOrder.getCustomer().getCustomerId())
			.append("</")
			.append("customerId")
			.append(">");

		// Comments
		buffer.append("<").append("comments")
		    .append(">");
		// Free text is passed through xmlEncodeString, while the numeric ids above are appended
		// directly.
		buffer.append(xmlEncodeString(salesOrder.getComments()));
		buffer.append("</").append("comments")
		    .append(">");
		
		Vector payments = salesOrder.getPaymentList();
		// paymentList is written only when there is at least one payment. Each payment becomes a
		// self-closing element whose id, type and amount are raw and whose check number and bank
		// name are encoded.
		if (payments != null && payments.size() > 0) {
			buffer.append("<")
				.append("paymentList")
				.append(">");
			PaymentDTO payment;
			for (int p = 0; p < payments.size(); p++) {
				payment = (PaymentDTO)payments.get(p);
				buffer.append("<")
					.append("payment")
					.append(" ")
					.append("id")
					.append("=\"")
					.append(payment.getPaymentId())
					.append("\" ")
					.append("typeId")
					.append("=\"")
					.append(payment.getPaymentTypeId())
					.append("\" ")
					.append("amount")
					.append("=\"")
					.append(payment.getAmount())
					.append("\" ")
					.append("checkNumber")
					.append("=\"")
					.append(xmlEncodeString(payment.getCheckNumber()))
					.append("\" ")
					.append("bankName")
				    .append("=\"")
					.append(xmlEncodeString(payment.getBankName()))
					.append("\" ")
				    .append("/>");
			}
			buffer.append("</")
				.append("paymentList")
				.append(">");
		}

		// DefaultFilledForm
		if (salesOrder.getCustomFields() != null) {
			// The DefaultFilledForm block is written only when the order has custom fields.
			FilledFormDTO formDTO = salesOrder.getCustomFields();
			buffer.append("<").append("DefaultFilledForm").append(">");
			buffer.append("<").append("filledFormId").append(">");
			buffer.append(formDTO.getFilledFormId());
			buffer.append("</").append("filledFormId").append(">");
			buffer.append("<").append("formHolderTypeId").append(">");
			buffer.append(formDTO.getFormHolderType());
			buffer.append("</").append("formHolderTypeId").append(">");
			buffer.append("<").append("formId").append(">");
			buffer.append(formDTO.getFormId());
			buffer.append("</").append("formId").append(">");
			// then add fields
			if (formDTO.getUpdatedFieldList() != null) {
				// Only fields from the updated field list are sent, each as encoded name and value
				// attributes.
				for (int i = 0; i < formDTO.getUpdatedFieldList().size(); i++) {
					buffer.append("<").append("field");
					NameValueDTO field = (NameValueDTO)formDTO.getUpdatedFieldList().elementAt(i);
					buffer.append(" name=\"");
					buffer.append(xmlEncodeString(field.getName()));
					buffer.append("\" value=\"");
					buffer.append(xmlEncodeString(field.getValue()));
					buffer.append("\"");
					buffer.append("/>");
				}
			}

			buffer.append("</").append("DefaultFilledForm").append(">");
		}

		// productId plays no part in the request body. It matters only in the offline path below.
		String url = getUrl("/api/device/salesOrder/checkoutOnlineOrder.html");
		
		requestContext.setUrl(url);
		
		return buffer.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long productId, BaseDTO dto,
	        GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		if (childElement == null) {
			BackendResponseEvent event = getResponseFromCacheOrReturnError(productId, dto,
					2,
		                16,
		                "childElement is null");
	    	
	    	return event;
	    }
	    
	    if (!childElement.getName().equals(getChildElementName())) {
	    	BackendResponseEvent event = getResponseFromCacheOrReturnError(productId, dto,
				    2,
	                16,
	                "name is not \"wo\"");
	    	
	    	return event;
	    }

		SalesOrderDTO salesOrderDTO = XmlParsingUtil.parseSalesOrder(childElement,
		        xmlProcessor);
		SalesOrderBackendResponseEvent event =
				new SalesOrderBackendResponseEvent(1);
		event.setType(getType());
		event.setSalesOrder(salesOrderDTO);
		
		return event;
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(
			int status,
			int errorCode,
			String errorMessage) {
		return new SalesOrderBackendResponseEvent(status, errorCode, errorMessage, false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long productId, BaseDTO dto,
		int status, int errorCode, String errorMessage) {
		
		SalesOrderDTO salesOrderDTO = (SalesOrderDTO)dto;
		
		// The offline path runs only when there is a DTO, the status is not 1, and isNetworkError
		// accepts the code.
		if (salesOrderDTO != null && status != 1 &&
			isNetworkError(errorCode)) {
			
			// needToSync is set on the DTO before the try block, so it stays set even if the
			// offline save fails.
			salesOrderDTO.setNeedToSync(true);
				
			try {
				// An order without a positive id gets Long.MAX_VALUE minus the absolute value of
				// its hash code. For example, a hash of 5 or -5 gives Long.MAX_VALUE - 5, and a
				// hash of 0 gives Long.MAX_VALUE. Even Integer.MIN_VALUE stays positive, because
				// Long.MAX_VALUE + Integer.MIN_VALUE does not overflow.
				if (salesOrderDTO.getSalesOrderId() <= 0L) {
					int tempSalesOrderId = salesOrderDTO.getHashCodeForId();
					
					// offline orders get a temporary id derived from the hash code
					long realSalesOrderId = tempSalesOrderId > 0 ? Long.MAX_VALUE - tempSalesOrderId
					        : Long.MAX_VALUE + tempSalesOrderId;
					salesOrderDTO.setSalesOrderId(realSalesOrderId);
					
					salesOrderDTO.setCreatedDate(System.currentTimeMillis());
					Calendar.getInstance();
				}
				
				// The order is saved with status id 2 before any inventory changes.
				salesOrderDTO.setStatusId(2);
				mC.getMobiCacheService().saveSalesOrder(salesOrderDTO);

				//update inventory
				Vector vectorOfUpdatedItems = salesOrderDTO.getInvoiceItemList();
				InvoiceItemDTO itemDTO;
				int subtractTimes;
				
				if (vectorOfUpdatedItems != null) {
					for (int i=0; i<vectorOfUpdatedItems.size(); i++) {
						itemDTO = (InvoiceItemDTO)vectorOfUpdatedItems.elementAt(i);
						
						// Only invoice items whose product id equals productId change the local
						// inventory.
						if (itemDTO.getProductId() == productId) {//is the same product

							// The change is the quantity minus what was already taken from local
							// inventory. For example, a quantity of 5 with 2 already removed
							// passes 3, and equal values pass nothing.
							if (itemDTO.getRemovedFromLocalInventory() != itemDTO.getQuantity()) {
								subtractTimes = (int) itemDTO.getQuantity() -
								        itemDTO.getRemovedFromLocalInventory();
							} else {
								subtractTimes = 0;
							}
							
							if (subtractTimes != 0) {
								mC.getMobiCacheService().updateProductQty(itemDTO.getProductId(),
								        subtractTimes);
							}
							
							//mark as removed from local db
							itemDTO.setRemovedFromLocalInventory((int) itemDTO.getQuantity());
						}
					}
				}

				// Success is reported as a status 1 event flagged fromCache and fromSync, carrying
				// the locally saved order.
				SalesOrderBackendResponseEvent event = new SalesOrderBackendResponseEvent(
						1);
				event.setConnectionStatus(mC.getConnectionStatus());
				event.setSalesOrder(salesOrderDTO);
				event.setFromCache(true);
				event.setFromSync(true);
				
				return event;
			} catch (Exception e) {
				//nothing
			}
		}
		
		// This point is reached when the offline conditions fail or the try block throws. Either
		// way a plain error event is returned.
		SalesOrderBackendResponseEvent event = (SalesOrderBackendResponseEvent)getResponseEvent(
				status, errorCode, errorMessage);
		
		return event;
	}
	
	@Override
	protected void updateCache(long productId, BaseDTO dto, BackendResponseEvent responseEvent) {
		
		// Only the status is checked, so events built offline by getResponseFromCacheOrReturnError
		// also pass and their order is saved again.
		boolean okAndNotFromCache = responseEvent != null && responseEvent.getStatus() ==
			1;
		
		if (okAndNotFromCache) {
			SalesOrderBackendResponseEvent workOrderAdditionalFormEvent =
				(SalesOrderBackendResponseEvent) responseEvent;
			SalesOrderDTO salesOrderDTO = workOrderAdditionalFormEvent.getSalesOrder();
			
			try {
				Log.d("EXAMPLECO_TEST", "saving sales order " + salesOrderDTO.toJson());
				mC.getMobiCacheService().saveSalesOrder(salesOrderDTO);
			} catch (Exception e) {
				//nothing
			}
		}
	}
	
	@Override
	public String getChildElementName() {
		return "so";
	}

	@Override
	protected String getRequestElementName() {
		return "checkoutOnlineOrder";
	}
	
	@Override
	protected int getType() {
		return 1629;
	}
}
