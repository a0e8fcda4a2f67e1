/*
 * Adds a customer contact and reads back the customer's contact list. buildSubRequest encodes the
 * contact's text fields, writes its id as is and sets a URL under the given customer id.
 * getResponseFromXml requires a contactList element, collects each ct child through
 * XmlParsingUtil.parseContact and returns the collected contacts in a
 * ContactListBackendResponseEvent of type 1647. The error paths build their events directly with
 * status 2 and code 16.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ContactListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Adds a contact to the customer identified by customerId. The response is that customer's contact
 * list.
 */
public class AddCustomerContactRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = AddCustomerContactRequestResponseHandler.class
			.getName();

	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto,
			long customerId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuilder xmlRequest = new StringBuilder();
		ContactDTO contact = (ContactDTO) dto;
		// With a null contact the body is empty, but the URL is still set.
		if (contact != null) {			
			xmlRequest.append("<fName>").append(
					xmlEncodeString(contact.getFirstName())).append("</fName>").append(
					"<lName>").append(xmlEncodeString(contact.getLastName()))
					.append("</lName>").append("<phone>").append(
							xmlEncodeString(contact.getPhoneNumber())).append(
							"</phone>").append("<altPhone>").append(
							xmlEncodeString(contact.getAltPhoneNumber())).append("</altPhone>")
							.append("<email>").append(
									xmlEncodeString(contact.getEmail())).append("</email>")
									.append("<workPhone>").append(
											xmlEncodeString(contact.getWorkPhone())).append("</workPhone>")
					.append("<contactId>").append(contact.getContactId()).append("</contactId>");

		}
    
		requestContext.setUrl(getUrl("/api/device/customer/" + customerId + "/contact/add.html"));

		return xmlRequest.toString();
	}

	public String getChildElementName() {
		return "contactList";
	}

	protected String getRequestElementName() {
		return "cusContactList";
	}

	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new ContactListBackendResponseEvent(getType(),
				status, errorCode, errorMessage, false);
	}

	protected BackendResponseEvent getResponseFromXml(long customerId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
    // The list is created first and stays empty when contactList has no ct children, which still
    // yields a success event.
    Vector contacts = new Vector();
		if (childElement == null) {
			// This builds the same event that getResponseFromCacheOrReturnError would give here,
			// since that override only wraps getResponseEvent.
			return new ContactListBackendResponseEvent(getType(),
					2,
					16, "childElement is null", false);
		}

		if (!childElement.getName().equals("contactList")) {
			return new ContactListBackendResponseEvent(getType(),
					2,
					16, "name is not \"wolist\"", false);
		}

		// For children [text, ct, text, ct], only the two element nodes pass the type check, and
		// both are parsed, giving two contacts.
		int count = childElement.getChildCount();
		for (int index = 0; index < count; index++) {
			// 4 is the element node type
			if (childElement.getType(index) == 4) {
				Element childElement2 = (Element) childElement.getChild(index);
				// Elements with any other name are skipped silently.
				if (childElement2 != null
						&& childElement2.getName().equals("ct")) {
          contacts.addElement(XmlParsingUtil.parseContact(xmlProcessor, childElement2));					
				}
			}
		}

		// Status 1 marks success.
		ContactListBackendResponseEvent event = new ContactListBackendResponseEvent(1);
		event.setType(getType());
		event.setList(contacts);
		
		return event;

	}

	/**
	 * The override ignores customerId and dto and does no cache lookup. The cast holds because
	 * getResponseEvent always returns a ContactListBackendResponseEvent.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long customerId, BaseDTO dto, int status,
			int errorCode, String errorMessage) {
		ContactListBackendResponseEvent response = (ContactListBackendResponseEvent) 
			getResponseEvent(
						status, errorCode,
						errorMessage);
		return response;
	}

  protected int getType() {
    return 1647;
  }
}
