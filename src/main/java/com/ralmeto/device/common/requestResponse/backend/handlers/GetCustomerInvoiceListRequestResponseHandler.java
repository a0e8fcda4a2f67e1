/*
 * Fetches the invoice list of one customer. Unlike the other per-customer handlers, it sends
 * customerId in the request body and uses a fixed URL. getResponseFromXml turns each invoice child
 * of invoiceList into an entry through XmlParsingUtil.parseInvoice. Both of its failure paths go
 * through getResponseFromCacheOrReturnError, which in this class only builds an error event with
 * getResponseEvent. processRequestAndResponse adds nothing to the superclass call.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCustomerInvoiceListRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = GetCustomerInvoiceListRequestResponseHandler.class
			.getName();

	/**
	 * The path is fixed and carries no id. The customer is identified only by the body that
	 * buildSubRequest builds.
	 */
	private static final String URL_PATH = "/api/device/customer/invoice/list.html";

	@Override
	protected int getType() {
		return 1403;
	}

	@Override
	public String getChildElementName() {
		return "invoiceList";
	}

	@Override
	protected String getRequestElementName() {
		return "invoiceList";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		// Used for failures, through getResponseFromCacheOrReturnError, with false as the last
		// flag.
		return new ListBackendResponseEvent(getType(), status,
				errorCode, errorMessage, false);
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long customerId) {
		// The customer id is sent in the body, e.g. 42 gives "<customerId>42</customerId>". A long
		// needs no XML escaping.
		StringBuffer toSend = new StringBuffer().append("<customerId>");

		toSend.append(customerId).append("</customerId>");
		requestContext.setUrl(getUrl(URL_PATH));
		return toSend.toString();
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long customerId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		Vector lst = new Vector();

		if (childElement == null) {
			// Going through getResponseFromCacheOrReturnError gives the same result here as
			// calling getResponseEvent(2, 16, message), because that override reads no cache.
			return getResponseFromCacheOrReturnError(customerId, dto,
					2,
					16,
					"childElement is null");
		}

		if (!childElement.getName().equals("invoiceList")) {
			return getResponseFromCacheOrReturnError(customerId, dto,
					2,
					16,
					"name is not \"invoiceList\"");
		}

		int c = childElement.getChildCount();

		for (int i = 0; i < c; i++) {
			// keep only element nodes
			if (childElement.getType(i) != 4) {
				continue;
			}

			Element e = (Element) childElement.getChild(i);

			// Only element children named invoice are kept. Zero matches still yields status 1
			// with an empty list.
			if ((e == null) || (!e.getName().equals("invoice"))) {
				continue;
			}

			// The parseInvoice result is added without a null check, unlike the installed-product
			// handler.
			lst.addElement(XmlParsingUtil.parseInvoice(xmlProcessor, e));
		}

		// The type is passed to the constructor and set again by setType with the same value.
		ListBackendResponseEvent launcherResultsEvent = new ListBackendResponseEvent(
				getType(), 1);
		launcherResultsEvent.setType(getType());
		launcherResultsEvent.setList(lst);

		return launcherResultsEvent;
	}

	@Override
	public MobiEvent processRequestAndResponse(long customerId, BaseDTO dto) {
		MobiEvent eventRes = null;

		// Call superclass for request
		eventRes = super.processRequestAndResponse(customerId, dto);

		return eventRes;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long customerId, BaseDTO dto, int status, int errorCode,
			String errorMessage) {
		ListBackendResponseEvent backendResponseEvent = null;
		// The cast holds because getResponseEvent here always returns a ListBackendResponseEvent.
		backendResponseEvent = (ListBackendResponseEvent) getResponseEvent(
				status, errorCode, errorMessage);

		return backendResponseEvent;
	}

}
