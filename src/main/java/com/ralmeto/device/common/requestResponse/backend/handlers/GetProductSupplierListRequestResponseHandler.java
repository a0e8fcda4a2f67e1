/*
 * Fetches the supplier list and prefers a cached copy. processRequestAndResponse answers from the
 * supplier-list cache while it holds a list that has not expired, and only otherwise runs the base
 * class's request flow. Each supplier element in the reply becomes a ProductSupplierDTO with an id
 * and a name, returned in a status-1 event. updateCache stores that list with
 * setProductSupplierListCache. Unlike the product handlers here, a null or misnamed reply element
 * goes to getResponseFromCacheOrReturnError, so a cached list, even an expired one, is returned
 * before any error event with status 2 and code 16.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.cache.CacheableListItem;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProductSupplierDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductCategoryListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductSupplierListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Requests the list of product suppliers from the backend.
 */
public class GetProductSupplierListRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = GetProductSupplierListRequestResponseHandler.class
			.getCanonicalName();

	private static final String URL_PATH = "/api/device/product/supplier/list.html";

	@Override
	protected int getType() {
		return 1642;
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer sb = new StringBuffer();

		// set url
		requestContext.setUrl(getUrl(URL_PATH));

		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new ProductSupplierListBackendResponseEvent(getType(), status,
				errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long deviceEventId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		Vector vector = new Vector();

		// Returning through the cache fallback means a malformed reply still yields the cached
		// list when one exists.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(deviceEventId, dto,
					2, 16,
					"childElement is null");
		}

		String name = childElement.getName();
		if (!name.equals("productSupplierList")) {
			return getResponseFromCacheOrReturnError(deviceEventId, dto,
					2, 16,
					"name is not \"productSupplierList\"");
		}

		BackendResponseEvent bre = null;
		ProductSupplierDTO supplierDTO = null;

		// Only element children named supplier count. Each takes its id (0 when absent) and name
		// from attributes, so a reply with no suppliers gives an empty list with status 1.
		int count = childElement.getChildCount();
		for (int i = 0; i < count; i++) {
			// 4 is the element node type
			if (childElement.getType(i) == 4) {
				Element e = (Element) childElement.getChild(i);
				if (e != null) {
					String elementName = e.getName();

					if (elementName.equals("supplier")) {

						long id = xmlProcessor.getAttributeLongValue(e, "id", 0);
						String supplierName = xmlProcessor.getAttributeValue(e, "name");

						supplierDTO = new ProductSupplierDTO();
						supplierDTO.setProductSupplierId(id);
						supplierDTO.setName(supplierName);
						vector.addElement(supplierDTO);
					}
				}
			}
		}

		if (bre == null) {
			bre = new ProductSupplierListBackendResponseEvent(
					1);
			bre.setType(getType());
			((ProductSupplierListBackendResponseEvent) bre).setList(vector);
		}

		return bre;
	}

	/*
	 * Returns the cached list while it is present and not expired, otherwise
	 * falls back to the default request handling.
	 */
	@Override
	public MobiEvent processRequestAndResponse(long id,
			BaseDTO dto) {
		ProductSupplierListBackendResponseEvent bre = null;
		CacheableListItem cacheableListItem = mC.getMobiCacheService()
				.getProductSupplierListCache();

		// A cache hit needs all three conditions. An expired item goes to the network, where
		// getResponseFromCacheOrReturnError can still use its list if the request fails.
		if (cacheableListItem != null && cacheableListItem.getList() != null
				&& !cacheableListItem.isExpired()) {
			// A cache hit gets status 1 and false as the second constructor argument.
			bre = new ProductSupplierListBackendResponseEvent(
					1, false);
			bre.setList(cacheableListItem.getList());
			return bre;
		} else {
			return super.processRequestAndResponse(id, dto);
		}
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int status,
			int errorCode, String errorMessage) {
		ProductSupplierListBackendResponseEvent bre = null;

		CacheableListItem cacheableListItem = mC.getMobiCacheService()
				.getProductSupplierListCache();
		// No expiry check here: a present list is enough, so a stale list is preferred over an
		// error.
		Vector list = cacheableListItem != null ? cacheableListItem.getList()
				: null;
		if (list != null) {
			bre = new ProductSupplierListBackendResponseEvent(
					1, false);
			bre.setList(list);
		} else {
			bre = (ProductSupplierListBackendResponseEvent) getResponseEvent(
					status, errorCode, errorMessage);
		}
		return bre;
	}

	@Override
	public String getChildElementName() {
		return "productSupplierList";
	}

	@Override
	protected String getRequestElementName() {
		return "productSupplierList";
	}

	@Override
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		ProductSupplierListBackendResponseEvent pscbre = ((ProductSupplierListBackendResponseEvent) responseEvent);
		// The list the event carries is stored without checking the event's status.
		mC.getMobiCacheService().setProductSupplierListCache(pscbre.getList());
	}
}
