/*
 * Requests the location list of one customer and turns the reply into a Vector of AddressDTO.
 * buildSubRequest puts customerId into the URL path and sends no body. getResponseFromXml then
 * checks that the reply element is named addressList, which is also what getChildElementName
 * returns. It maps each loc child to an address. getResponseEvent supplies error events of the
 * same event class, and getResponseFromCacheOrReturnError reuses it without any cache lookup.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.AddressListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Fetches the address list for the id passed as customerId. No request body is sent; the id travels
 * only in the URL path.
 */
public class GetCustomerAddressListRequestResponseHandler extends
		BackendRequestResponseHandler {

	/**
	 * Used here only by the debug call in buildSubRequest.
	 */
	private static final String LOG_TAG = GetCustomerAddressListRequestResponseHandler.class
			.getName();

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		// Shared by getResponseFromCacheOrReturnError. It gives failures the same event class and
		// type as a successful parse, and passes false for the last flag, as the failure paths in
		// getResponseFromXml do.
		return new AddressListBackendResponseEvent(getType(), status,
				errorCode, errorMessage, false);
	}

	@Override
	protected String getRequestElementName() {
		return "cusLocList";
	}

	@Override
	protected int getType() {
		// This is the same type value that GetCustomerListRequestResponseHandler returns.
		return 1610;
	}

	@Override
	public String getChildElementName() {
		return "addressList";
	}
	
	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long customerId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// The long is appended as a decimal number, e.g. customerId 42 gives
		// /api/device/customer/42/location/list.html. The empty return means no sub-request body.
		requestContext.setUrl(getUrl("/api/device/customer/" + customerId + "/location/list.html"));
		
		return "";
	}
	
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long customerId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {

		Vector lst = new Vector();

		// Both checks return an event with status 2 and code 16 directly, without going through
		// getResponseFromCacheOrReturnError. They differ only in the message.
		if (childElement == null) {
			return new AddressListBackendResponseEvent(getType(),
					2,
					16,
					"childElement is null", false);
		} else if (!childElement.getName().equals("addressList")) {
			return new AddressListBackendResponseEvent(getType(),
					2,
					16,
					"name is not \"wolist\"", false);
		}

		int c = childElement.getChildCount();

		// Children that are not elements named loc are skipped. A reply with no loc children still
		// produces a status-1 event with an empty list. Addresses keep document order.
		for (int i = 0; i < c; i++) {
			// keep only element nodes
			if (childElement.getType(i) != 4) {
				continue;
			}

			Element e = (Element) childElement.getChild(i);

			if ((e == null) || (!e.getName().equals("loc"))) {
				continue;
			}

			AddressDTO address = new AddressDTO();
			// 0 is passed as the default for the id here, and for latitude and longitude below.
			address.setAddressId(xmlProcessor.getAttributeLongValue(e, "id", 0));
			address.setAddress1(xmlProcessor.getAttributeValue(e, "add1"));
			address.setAddress2(xmlProcessor.getAttributeValue(e, "add2"));
			address.setCity(xmlProcessor.getAttributeValue(e, "city"));
			address.setState(xmlProcessor.getAttributeValue(e, "st"));
			address.setCountryName(xmlProcessor.getAttributeValue(e, "cn"));
			address.setZipCode(xmlProcessor.getAttributeValue(e, "zip"));
			address.setName(xmlProcessor.getAttributeValue(e, "nm"));
			address.setLatitude(xmlProcessor.getAttributeDoubleValue(e, "lt", 0));
			address.setLongitude(xmlProcessor.getAttributeDoubleValue(e, "ln", 0));

			lst.addElement(address);
		}

		// This constructor takes only the status, so the type has to be set separately with
		// setType.
		AddressListBackendResponseEvent launcherResultsEvent = new AddressListBackendResponseEvent(
				1);
		launcherResultsEvent.setType(getType());
		launcherResultsEvent.setList(lst);
		return launcherResultsEvent;
	}
	
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long customerId, BaseDTO dto, int status, int errorCode,
			String errorMessage) {

		AddressListBackendResponseEvent backendResponseEvent = null;

		// No cache is consulted. The cast holds because getResponseEvent in this class always
		// builds an AddressListBackendResponseEvent.
		backendResponseEvent = (AddressListBackendResponseEvent) getResponseEvent(
				status, errorCode, errorMessage);

		return backendResponseEvent;
	}

}
