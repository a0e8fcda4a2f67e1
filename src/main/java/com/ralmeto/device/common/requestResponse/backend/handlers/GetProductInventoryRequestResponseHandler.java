/*
 * Sends one product id to the inventory endpoint and turns the reply into a
 * ProductInventoryBackendResponseEvent. buildSubRequest writes the request body and sets the URL
 * on the RequestContext. getResponseFromXml checks the reply element's name before passing it to
 * XmlParsingUtil.parseProductInventorySummary. A null or misnamed element gives an event with
 * status 2 and error code 16. getResponseFromCacheOrReturnError consults no cache and returns the
 * error event built from its arguments.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProductInventorySummaryDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductInventoryBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Fetches an inventory summary for one product. productId is sent in the body, and the
 * reply must be a productInventory element.
 */
public class GetProductInventoryRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = GetProductInventoryRequestResponseHandler.class
			.getCanonicalName();

	private static final String URL_PATH = "/api/device/product/inventory/get.html";

	@Override
	protected int getType() {
		// Every event this handler builds, whether error or success, is stamped with this type
		// through getType().
		return 1630;
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long productId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer sb = new StringBuffer();

		// productId is appended as a long, so the body needs no XML encoding. For example, 42
		// gives <productId>42</productId>.
		sb
				.append("<productId>")
				.append(productId)
				.append("</productId>");

		// set url
		requestContext.setUrl(getUrl(URL_PATH));

		// The returned string holds only the productId element; the URL goes separately through
		// requestContext.
		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new ProductInventoryBackendResponseEvent(getType(), status,
				errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long productId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		Vector vector = new Vector();
		BackendResponseEvent bre = null;

		// Validation runs before parsing. bre stays null only when the element exists and is named
		// productInventory, and a non-null bre skips the parse below.
		if (childElement == null) {
			bre = new ProductInventoryBackendResponseEvent(getType(),
					2, 16,
					"childElement is null", false);
		} else {
			String name = childElement.getName();
			if (!name.equals("productInventory")) {
				bre = new ProductInventoryBackendResponseEvent(getType(),
						2,
						16,
						"name is not \"product\"", false);
			}
		}

		ProductInventorySummaryDTO productInventorySummary = null;

		// On success the parsed summary is attached to a status-1 event. Its type is set
		// afterwards because the one-argument constructor is given only the status.
		if (bre == null) {
			productInventorySummary = XmlParsingUtil
					.parseProductInventorySummary(childElement, xmlProcessor);
			bre = new ProductInventoryBackendResponseEvent(1);
			bre.setType(getType());
			((ProductInventoryBackendResponseEvent) bre)
					.setProductInventory(productInventorySummary);
		}

		return bre;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long productId, BaseDTO dto, int status,
			int errorCode, String errorMessage) {
		// The status, code and message passed in become the result unchanged.
		return (ProductInventoryBackendResponseEvent) getResponseEvent(
				status, errorCode, errorMessage);
	}

	@Override
	public String getChildElementName() {
		return "productInventory";
	}

	@Override
	protected String getRequestElementName() {
		return "ProductInventory";
	}

	@Override
	protected void updateCache(long productId, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		if (responseEvent.getStatus() == 1) {
			ProductInventoryBackendResponseEvent productInventoryBackendResponse = (ProductInventoryBackendResponseEvent) responseEvent;
		}
	}

}
