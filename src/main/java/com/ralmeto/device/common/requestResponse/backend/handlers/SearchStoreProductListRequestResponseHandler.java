/*
 * Searches products for a store and returns them as one list event, with no caching.
 * buildSubRequest sets the product search URL and serialises a ProductSearchDTO.
 * getResponseFromXml accepts a productList reply holding product and productKit elements, and
 * parses each with its own XmlParsingUtil method into the same Vector. updateCache does nothing,
 * and getResponseFromCacheOrReturnError never consults a cache but always returns the plain error
 * event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProductSearchDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchStoreProductListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = SearchStoreProductListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/store/product/search.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// this is needed to route this to the appropriate URL for the request
		requestContext.setUrl(getUrl(URL_TAG));

		ProductSearchDTO searchRequest = (ProductSearchDTO) dto;
		StringBuffer buffer = new StringBuffer();
		buffer.append("<searchString>");
		buffer.append(xmlEncodeString(searchRequest.getProductSearchString()));
		buffer.append("</searchString>");

		buffer.append("<sku>");
		buffer.append(xmlEncodeString(searchRequest.getSku()));
		buffer.append("</sku>");

		buffer.append("<catgId>");
		buffer.append(searchRequest.getCategoryId());
		buffer.append("</catgId>");

		buffer.append("<subCatgId>");
		buffer.append(searchRequest.getSubCategoryId());
		buffer.append("</subCatgId>");

		buffer.append("<customerId>");
		buffer.append(searchRequest.getCustomerId());
		buffer.append("</customerId>");

		buffer.append("<salesOrderId>");
		buffer.append(searchRequest.getSalesOrderId());
		buffer.append("</salesOrderId>");

		buffer.append("<storeId>");
		buffer.append(searchRequest.getStoreId());
		buffer.append("</storeId>");

		return buffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ProductListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {

	}

	@Override
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
		return super.processRequestAndResponse(id, dto);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		Vector vector = new Vector();
		ProductListBackendResponseEvent response;

		if (childElement == null) {
			return new ProductListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		} else if (!childElement.getName().equals("productList")) {
			return new ProductListBackendResponseEvent(getType(), 2, 16, "name is not \"productList\"", false);
		}
		int numElements = childElement.getChildCount();
		for (int i = 0; i < numElements; i++) {
			// 4 is the element node type
			if (childElement.getType(i) == 4) {
				Element productXml = (Element) childElement.getChild(i);
				if (productXml != null) {
					if (productXml.getName().equals("product")) {
						Object parsedProduct = XmlParsingUtil.parseProduct(xmlProcessor, productXml);
						vector.addElement(parsedProduct);
					} else if (productXml.getName().equals("productKit")) {
						Object parsedProductKit = XmlParsingUtil.parseProductKit(xmlProcessor, productXml);
						vector.addElement(parsedProductKit);
					}
				}
			}
		}
		response = new ProductListBackendResponseEvent(1);
		response.setType(getType());
		response.setList(vector);
		return response;

	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {

		ProductListBackendResponseEvent response;

		response = (ProductListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);

		return response;
	}

	@Override
	public String getChildElementName() {
		return "productList";
	}

	@Override
	protected String getRequestElementName() {
		return "productSearch";
	}

	@Override
	protected int getType() {
		return 1611;
	}
}
