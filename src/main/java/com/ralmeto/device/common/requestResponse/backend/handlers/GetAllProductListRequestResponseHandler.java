/*
 * Requests one page of products and turns the reply's "productList" element into a list of parsed
 * products and product kits. The base handler is given the URL, the request element name, the type
 * code and the start/count body through the overrides here. getResponseFromXml walks the reply,
 * and updateCache then adds the parsed list to the product cache. A missing or misnamed reply
 * element yields a failure event directly, with status 2 and code 16; no cached list is consulted.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProductSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetAllProductListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = GetAllProductListRequestResponseHandler.class.getName();
	
	/**
	 * Relative path; buildSubRequest passes it through getUrl to form the request URL.
	 */
	private static final String URL_TAG = "/api/device/product/all/list.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {


		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl(URL_TAG));
		// dto must be a ProductSearchDTO. Start and count are appended as they are; for example,
		// start 20 and count 10 give <start>20</start><count>10</count>.
		ProductSearchDTO productSearchDTO = (ProductSearchDTO) dto;
		StringBuffer buffer = new StringBuffer();
		buffer.append("<start>").append(productSearchDTO.getStart()).append("</start>");
		buffer.append("<count>").append(productSearchDTO.getCount()).append("</count>");
		return buffer.toString();
	}

	@Override
	protected int getType() {
		// Type code stamped on every event this handler builds, on both success and error paths.
		return 1611;
	}

	@Override
	protected String getRequestElementName() {
		return "productSearch";
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		
		Vector listItems = new Vector();
		// A null element produces the failure event straight away, with status 2 and code 16 and
		// no cache fallback.
		if (childElement == null) {
			return new ProductListBackendResponseEvent(getType(), 2, 16,"childElement is null", false);
		}
		
		// The element name must match getChildElementName exactly; any other name is treated like
		// a null element.
		if (!childElement.getName().equals("productList")) {
			return new ProductListBackendResponseEvent(getType(), 2, 16,"name is not \"productList\"", false);
		}
			
		int childcount = childElement.getChildCount();
		// Only element children named "product" or "productKit" are kept, in document order; text
		// nodes and other names are skipped. If no child matches, the result is a successful event
		// with an empty list.
		for (int i = 0; i < childcount; i++) {
			// type 4 marks element nodes
			if (childElement.getType(i) == 4) {
				Element childChild = (Element) childElement.getChild(i);
				if (childChild != null) {
					String childchildName = childChild.getName();
					if (childchildName.equals("product")) {
						listItems.addElement(XmlParsingUtil.parseProduct(xmlProcessor, childChild));
					} else if (childchildName.equals("productKit")) {
						listItems.addElement(XmlParsingUtil.parseProductKit(xmlProcessor, childChild));
					}
				}
			}
		}
		
		
		// The single-argument constructor takes 1, where the error events use status 2; the type
		// is set on the next line because this constructor is not given it.
		ProductListBackendResponseEvent productListBackendResponseEvent = new ProductListBackendResponseEvent(1);
		productListBackendResponseEvent.setType(getType());
		productListBackendResponseEvent.setList(listItems);
		return productListBackendResponseEvent;
	}
	
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {	
		// The cast sits outside the try, so a response event of another class throws out of this
		// method. A ClassCastException on dto, or a cache failure inside the try, is swallowed and
		// leaves the cache unchanged.
		ProductListBackendResponseEvent productListBackendResponseEvent = (ProductListBackendResponseEvent) responseEvent;
		try {
			ProductSearchDTO productSearchDTO = (ProductSearchDTO) dto;
			// The list is appended to the cache only when the search did not ask for cached data.
			if(!productSearchDTO.isGetFromCache()){
				mC.getMobiCacheService().addAllProductList(productListBackendResponseEvent.getList());
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {

		// Used for error replies: the given status, code and message, with the type of this
		// handler.
		return new ProductListBackendResponseEvent(getType(), status, errorCode, errorMessage, false); 
	}

	@Override
	public String getChildElementName() {
		// Expected name of the reply element, the same string getResponseFromXml checks.
		return "productList";
	}
	

}
