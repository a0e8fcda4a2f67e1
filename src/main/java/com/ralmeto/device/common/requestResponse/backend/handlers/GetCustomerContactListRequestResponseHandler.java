/*
 * Requests the contact list of one customer and turns the contactList reply into a Vector of
 * contacts. buildSubRequest builds the URL from customerId and sends an empty body.
 * getResponseFromXml passes each ct child to XmlParsingUtil.parseContact. Error events come from
 * getResponseEvent, either directly or through getResponseFromCacheOrReturnError, which reads no
 * cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ContactListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Fetches contacts for the id passed as customerId. Like the address list, the id goes only in the
 * URL and the body is empty.
 */
public class GetCustomerContactListRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = GetCustomerContactListRequestResponseHandler.class
			.getName();

	@Override
	public String getChildElementName() {
		return "contactList";
	}

	@Override
	protected String getRequestElementName() {
		return "cusContactList";
	}
	
	@Override
	protected int getType() {
		return 1647;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {

		// Failures get the same event class and type as a successful result, with false as the
		// last flag.
		return new ContactListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long customerId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// E.g. customerId 7 gives /api/device/customer/7/contact/list.html.
		requestContext.setUrl(getUrl("/api/device/customer/"
				+ customerId + "/contact/list.html"));
		
		return "";
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long customerId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		Vector lst = new Vector();

		// A missing or misnamed element returns status 2 and code 16 at once, so the loop never
		// runs.
		if (childElement == null) {
			return new ContactListBackendResponseEvent(getType(), 2,
					16, "childElement is null", false);
		} else if (!childElement.getName().equals("contactList")) {
			return new ContactListBackendResponseEvent(getType(), 2,
					16, "name is not \"wolist\"", false);
		}

		int c = childElement.getChildCount();

		for (int i = 0; i < c; i++) {
			// keep only element nodes
			if (childElement.getType(i) != 4) {
				continue;
			}

			Element e = (Element) childElement.getChild(i);

			// Only element children named ct are parsed. Anything else is skipped, so the list can
			// be empty while the status is still 1.
			if ((e == null) || (!e.getName().equals("ct"))) {
				continue;
			}
 
			// Whatever parseContact returns is added as is, without a null check.
			lst.addElement(XmlParsingUtil.parseContact(xmlProcessor, e));
		}

		// The single-argument constructor sets only the status, so the type is applied afterwards
		// with setType.
		ContactListBackendResponseEvent launcherResultsEvent = new ContactListBackendResponseEvent(
				1);
		launcherResultsEvent.setType(getType());
		launcherResultsEvent.setList(lst);
		return launcherResultsEvent;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long customerId, BaseDTO dto, int status, int errorCode,
			String errorMessage) {

		ContactListBackendResponseEvent backendResponseEvent = null;

		// The cast holds because getResponseEvent here always returns a
		// ContactListBackendResponseEvent.
		backendResponseEvent = (ContactListBackendResponseEvent) getResponseEvent(
				status, errorCode, errorMessage);

		return backendResponseEvent;
	}

}
