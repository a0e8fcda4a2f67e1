/*
 * Searches stores by free text, name, chain, address, and a position with radius, and mirrors the
 * latest network result into the cache service. buildSubRequest sets the store list URL and writes
 * the filter body. getResponseFromXml parses storeList replies into StoreDTO entries, and
 * updateCache stores a network result that has status 1. getResponseFromCacheOrReturnError serves
 * that stored list or falls back to an error event. The cache holds a single store list whatever
 * the search filters were, so a cached answer may come from a different query.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.StoreDTO;
import com.ralmeto.device.common.dto.StoreSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchStoreListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = SearchStoreListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/store/list.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// this is needed to route this to the appropriate URL for the request
		requestContext.setUrl(getUrl(URL_TAG));
		StoreSearchDTO searchRequest = (StoreSearchDTO) dto;
		StringBuffer buffer = new StringBuffer();
		buffer.append("<openSearchText>");
		buffer.append(xmlEncodeString(searchRequest.getOpenSearchText()));
		buffer.append("</openSearchText>");

		buffer.append("<name>");
		buffer.append(xmlEncodeString(searchRequest.getName()));
		buffer.append("</name>");

		buffer.append("<chain>");
		buffer.append(xmlEncodeString(searchRequest.getChain()));
		buffer.append("</chain>");

		buffer.append("<address>");
		buffer.append(xmlEncodeString(searchRequest.getAddress()));
		buffer.append("</address>");

		buffer.append("<latitude>");
		buffer.append(searchRequest.getLatitude());
		buffer.append("</latitude>");

		buffer.append("<longitude>");
		buffer.append(searchRequest.getLongitude());
		buffer.append("</longitude>");

		buffer.append("<rowCount>");
		buffer.append(searchRequest.getRowCount());
		buffer.append("</rowCount>");

		buffer.append("<radius>");
		buffer.append(searchRequest.getRadius());
		buffer.append("</radius>");

		return buffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		ListBackendResponseEvent response = null;
		Vector storeList = new Vector();

		if (childElement == null) {
			return new ListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		} else if (!childElement.getName().equals("storeList")) {
			return new ListBackendResponseEvent(getType(), 2, 16, "name is not \"wolist\"", false);
		}
		int numElements = childElement.getChildCount();
		for (int i = 0; i < numElements; i++) {
			// 4 is the element node type
			if (childElement.getType(i) == 4) {
				Element product = (Element) childElement.getChild(i);
				if (product != null) {
					if (product.getName().equals("store")) {
						StoreDTO parsedStoreProduct = XmlParsingUtil.parseStore(xmlProcessor, product);
						if (parsedStoreProduct != null) {
							storeList.addElement(parsedStoreProduct);
						}
					}
				}
			}
		}
		response = new ListBackendResponseEvent(getType(), 1);
		response.setList(storeList);
		return response;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		ListBackendResponseEvent response = null;
		Vector stores = null;
		try {
			stores = mC.getMobiCacheService().getStoreList();
		} catch (Exception e) {
		}
		if (stores != null) {
			response = new ListBackendResponseEvent(getType(), 1, true);
			response.setList(stores);
		} else {
			response = (ListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}
		return response;
	}

	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		if (responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache()) {
			ListBackendResponseEvent listResponse = (ListBackendResponseEvent) responseEvent;
			try {
				mC.getMobiCacheService().setStoreList(listResponse.getList());
			} catch (Throwable t) {
			}
		}
	}

	@Override
	public String getChildElementName() {
		return "storeList";
	}

	@Override
	protected String getRequestElementName() {
		return "storeSearch";
	}

	@Override
	protected int getType() {
		return 1644;
	}
}
