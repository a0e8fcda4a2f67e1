/*
 * Requests the installed products of one customer and converts the InstalledProducts reply into a
 * Vector of InstalledProductDTO. It extends InstalledBackendRequestResponseHandler. Its overrides
 * supply the URL, the element names, the type and the parsing. buildSubRequest places customerId
 * in the path and sends no body. Errors are built by getResponseEvent as ListBackendResponseEvent,
 * and getResponseFromCacheOrReturnError forwards to it without a cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Fetches installed products for the id passed as customerId, with an empty request body.
 */
public class GetCustomerInstalledProductListRequestResponseHandler extends
		InstalledBackendRequestResponseHandler {
	
	private static final String LOG_TAG = GetCustomerInstalledProductListRequestResponseHandler.class
			.getName();

	@Override
	public String getChildElementName() {
		return "InstalledProducts";
	}

	@Override
	protected String getRequestElementName() {
		return "cusInstalledProdList";
	}

	@Override
	protected int getType() {
		return 1621;
	}
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long customerId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// E.g. customerId 7 gives /api/device/customer/7/installedProduct/list.html.
		requestContext.setUrl(getUrl("/api/device/customer/"
				+ customerId + "/installedProduct/list.html"));
		
		return "";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		// Failures and successes both use ListBackendResponseEvent carrying getType().
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage,
				false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long customerId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		Vector lst = new Vector();

		// Both checks return status 2 and code 16 directly rather than through
		// getResponseFromCacheOrReturnError.
		if (childElement == null) {
			return new ListBackendResponseEvent(getType(), 2,
					16, "childElement is null", false);
		} else if (!childElement.getName().equals("InstalledProducts")) {
			return new ListBackendResponseEvent(getType(), 2,
					16, "name is not \"wolist\"", false);
		}

		int c = childElement.getChildCount();

		for (int i = 0; i < c; i++) {
			// keep only element nodes
			if (childElement.getType(i) != 4) {
				continue;
			}

			Element e = (Element) childElement.getChild(i);

			// Only element children named installedProduct are parsed.
			if ((e == null) || (!e.getName().equals("installedProduct"))) {
				continue;
			}

		    InstalledProductDTO installedProductDTO = XmlParsingUtil.parseInstalledProduct(xmlProcessor, e);
			// A null result from parseInstalledProduct is dropped, so the list can be shorter than
			// the number of installedProduct elements.
			if (installedProductDTO != null) {
				lst.addElement(installedProductDTO);
			}
		}

		// This constructor takes the type together with the status 1, so no separate setType call
		// is needed.
		ListBackendResponseEvent launcherResultsEvent = new ListBackendResponseEvent(
				getType(), 1);
		launcherResultsEvent.setList(lst);
		return launcherResultsEvent;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long customerId, BaseDTO dto, int status, int errorCode,
			String errorMessage) {

		ListBackendResponseEvent backendResponseEvent = null;

		// The cast holds because getResponseEvent here always builds a ListBackendResponseEvent.
		backendResponseEvent = (ListBackendResponseEvent) getResponseEvent(
				status, errorCode, errorMessage);

		return backendResponseEvent;
	}

}
