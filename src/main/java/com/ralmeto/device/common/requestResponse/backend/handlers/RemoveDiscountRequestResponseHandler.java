/*
 * Sends the full description of one invoice discount to the discount remove path. It returns the
 * invoiceDiscount element of the reply, parsed by XmlParsingUtil.parseInvoiceDiscount, inside an
 * ObjectBackendResponseEvent. A missing or misnamed reply becomes an error event through
 * getResponseFromCacheOrReturnError, which consults no cache and only wraps the status, code and
 * message. Every event built here carries type 1629: getResponseEvent passes it as a literal, and
 * the success path sets it through getType.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class RemoveDiscountRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = RemoveDiscountRequestResponseHandler.class
			.getName();

	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer requestBuff = new StringBuffer();
		// The cast requires an InvoiceDiscountDTO. Only discountName goes through xmlEncodeString;
		// the ids, amount and type are appended as plain strings.
		InvoiceDiscountDTO Invoice = (InvoiceDiscountDTO) dto;
		requestBuff.append("<entityId>").append(Invoice.getEntityId())
				.append("</entityId>");
		requestBuff.append("<entityTypeId>").append(Invoice.getEntityTypeId())
				.append("</entityTypeId>");
		requestBuff.append("<invoiceDiscountId>")
				.append(Invoice.getInvoiceDiscountId())
				.append("</invoiceDiscountId>");
		requestBuff.append("<invoiceId>").append(Invoice.getInvoiceId())
				.append("</invoiceId>");
		requestBuff.append("<discount>").append(Invoice.getDiscount())
				.append("</discount>");
		requestBuff.append("<discountType>").append(Invoice.getDiscountType())
				.append("</discountType>");
		requestBuff.append("<discountName>").append(xmlEncodeString(Invoice.getDiscountName()))
				.append("</discountName>");
		requestContext.setUrl(getUrl("/api/device/discount/remove.html"));
		return requestBuff.toString();
	}

	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		// This literal and getType must stay equal, so that error and success events carry the
		// same type.
		return new ObjectBackendResponseEvent(1629, status,
				errorCode, errorMessage, false);
	}

	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		ObjectBackendResponseEvent event;
		if (childElement == null) {
			// A missing or misnamed reply is turned into a status 2, error 16 event by the method
			// below.
			return getResponseFromCacheOrReturnError(id, dto,
					2,
					16,
					"childElement is null");
		} else if (!childElement.getName().equals("invoiceDiscount")) {
			return getResponseFromCacheOrReturnError(id, dto,
					2,
					16, "name is not \"wo\"");
		} else {
			InvoiceDiscountDTO InvoiceDiscount = XmlParsingUtil
					.parseInvoiceDiscount(xmlProcessor,
							childElement);

			// The success event gets status 1 here, and its type is set on the next line.
			event = new ObjectBackendResponseEvent(1);
			event.setType(getType());
			event.setObject(InvoiceDiscount);
			return event;
		}
	}

	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int status,
			int errorCode, String errorMessage) {
		ObjectBackendResponseEvent event;
		if (status != 1) {
			isNetworkError(errorCode);
		}
		// getResponseEvent always builds an ObjectBackendResponseEvent, so this cast holds.
		event = (ObjectBackendResponseEvent) getResponseEvent(status,
				errorCode, errorMessage);
		return event;
	}

	/**
	 * Must match the root name that getResponseFromXml checks, or every reply becomes an error.
	 */
	public String getChildElementName() {
		return "invoiceDiscount";
	}

	@Override
	protected String getRequestElementName() {
		return "invoiceDiscount";
	}

	protected int getType() {
		return 1629;
	}
}
