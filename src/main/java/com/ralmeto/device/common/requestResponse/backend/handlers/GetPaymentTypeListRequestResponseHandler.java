/*
 * Loads the list of payment types as PaymentTypeDTO objects built from numeric ids.
 * buildSubRequest sends no body and only sets the payment type list URL. getResponseFromXml
 * expects a "typeList" element, the name getChildElementName also reports, and turns each "type"
 * child's id attribute into a PaymentTypeDTO, keeping document order. Success and error events are
 * both ListBackendResponseEvent with type 1159.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.billing.PaymentTypeDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetPaymentTypeListRequestResponseHandler extends
		BackendRequestResponseHandler {

    private static final String LOG_TAG = GetPaymentTypeListRequestResponseHandler.class.getName();
    
    private static final String URL_PATH = "/api/device/billing/paymentType/list.html";

	/**
	 * requestKind and requestDto are only passed on to getResponseFromCacheOrReturnError in the
	 * failure cases: a null element, a wrong name, or any exception thrown while walking the
	 * children.
	 */
	protected BackendResponseEvent getResponseFromXml(long requestKind,
			BaseDTO requestDto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		Vector list = new Vector();
		try {
			if (childElement == null) {
				return getResponseFromCacheOrReturnError(requestKind,
						requestDto, 2,
						16,
						"childElement is null");
			}
			if (!childElement.getName().equals("typeList")) {
				return getResponseFromCacheOrReturnError(requestKind,
						requestDto, 2,
						16,
						"name is not \"typeList\"");
			}
			int count = childElement.getChildCount();
			// Non-element nodes, null children and elements not named type are skipped. For <type
			// id="3"/><other/><type id="7"/> the list holds ids 3 and 7.
			for (int i = 0; i < count; i++) {
				int type = childElement.getType(i);
				// 4 is the kXML element node type
				if (type != 4)
					continue;
				org.kxml.kdom.Element element = (org.kxml.kdom.Element) childElement
						.getChild(i);
				if (element == null)
					continue;
				if (element.getName().equals("type")) {

					// The id attribute is read with 0 as the fallback, so a type element without a
					// usable id still adds an entry.
					int id = xmlProcessor.getAttributeIntValue(element, "id", 0);
					PaymentTypeDTO dto = new PaymentTypeDTO(id);
					list.addElement(dto);
				}
			}
		} catch (Exception e) {
			mC.getLogService().error(LOG_TAG, "Error in parsing payment type list", e);
			return getResponseFromCacheOrReturnError(requestKind, requestDto,
					2,
					16,
					"Error in parsing payment type list");
		}
		// An empty typeList still gives status 1 with an empty list.
		ListBackendResponseEvent event = new ListBackendResponseEvent(
				getType(), 1);
		event.setList(list);
		return event;
	}

	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		ListBackendResponseEvent event = new ListBackendResponseEvent(
				getType(), status, errorCode, errorMessage,
				false);
		return event;
	}

	/**
	 * Neither dto nor id is sent, so the request is just the URL.
	 */
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl(URL_PATH));
		return "";
	}

	public String getChildElementName() {
		return "typeList";
	}

	/**
	 * The request element name differs from the response name typeList that getResponseFromXml
	 * checks.
	 */
	protected String getRequestElementName() {
		return "paymentType";
	}

	protected int getType() {
		return 1159;
	}

}
