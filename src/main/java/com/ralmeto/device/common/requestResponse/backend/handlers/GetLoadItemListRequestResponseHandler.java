/*
 * Requests today's load event items for a user and turns the returned loadEventItemList element
 * into a ProductListBackendResponseEvent with one parsed entry per loadEventItem child. Unlike the
 * other list handlers here, it overrides no cache methods, so a missing or misnamed response
 * element becomes an error event directly instead of falling back to cached data.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetLoadItemListRequestResponseHandler extends
BackendRequestResponseHandler {

	/**
	 * Builds the request to send to backend
	 * 
	 * @param requestContext
	 * @param tokenId
	 * @param dto
	 * @param userId
	 * @return The formatted XML ready for sending
	 */
	protected String buildSubRequest(final RequestContext requestContext, String tokenId, BaseDTO dto, final long userId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// The path carries no user id; the id goes only into the body, so userId 42 gives
		// "<userId>42</userId>".
		requestContext.setUrl(getUrl(URL_TAG));

		return("<userId>" + userId + "</userId>");

	}

	protected BackendResponseEvent getResponseEvent(final int status,
			final int errorCode, final String errorMessage) {
		return(new ProductListBackendResponseEvent(getType(), status, errorCode,
				errorMessage, false));
	}

	/**
	 * userId and dto are not used while parsing.
	 */
	protected BackendResponseEvent getResponseFromXml(long userId, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector list = new Vector();

		// Check if element exists
		if (childElement == null) {
			// Errors are built directly with status 2 and code 16, with no cache fallback.
			return(new ProductListBackendResponseEvent(getType(),
					2,
					16,
					"childElement is null", false));
		}

		// Check if this is the right returning xml
		if (!childElement.getName().equals("loadEventItemList")) {
			return(new ProductListBackendResponseEvent(getType(),
					2,
					16,
					"name is not \"productList\"", false));
		}

		int childCount = childElement.getChildCount();
		Element product;

		// Only type-4 children named "loadEventItem" are parsed; an empty loadEventItemList gives
		// an empty list with status 1.
		for (int i=0; i < childCount; i++) {
			if (childElement.getType(i) == 4) { 
				product = (Element)childElement.getChild(i);
				if (product != null && (product.getName().equals("loadEventItem"))) {
					list.addElement(XmlParsingUtil.parseLoadEventItem(product, xmlProcessor));
				}
			}
		}

		// This constructor takes only the status, so the type is set separately.
		ProductListBackendResponseEvent rep=new ProductListBackendResponseEvent(1);
		rep.setType(getType());
		rep.setList(list);

		return rep;
	}

	public String getChildElementName() {
		return "loadEventItemList";
	}

	/**
	 * The request element name differs from the response element name returned by
	 * getChildElementName.
	 */
	protected String getRequestElementName() {
		return "loadItemList";
	}

	private static final String URL_TAG = "/api/device/loadItem/list/today.html";

	protected int getType() {
		return 1611;
	}

	private static final String LOG_TAG = GetLoadItemListRequestResponseHandler.class
	.getName();

}
