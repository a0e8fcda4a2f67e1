/*
 * Posts a product's id, inventory type id and store id to the inventory removeAll path.
 * getResponseFromXml parses the reply with XmlParsingUtil.parseProduct into a ProductDTO, which it
 * returns in a status 1 event of type 1630. Failures are never served from a cache:
 * getResponseFromCacheOrReturnError only wraps the status, code and message through
 * getResponseEvent. Error events carry the same type code from getType.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class RemoveAllInventoryRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = RemoveAllInventoryRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/product/inventory/removeAll.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext,String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// The cast requires a ProductDTO. All three values are appended in their plain string
		// form, with no encoding.
		ProductDTO productDTO=(ProductDTO)dto;
		StringBuffer requestBuff = new StringBuffer();
		requestBuff.append("<pid>").append(productDTO.getProductId()).append("</pid>");
		requestBuff.append("<inventoryType>").append(productDTO.getInventoryTypeId()).append("</inventoryType>");
		requestBuff.append("<storeId>").append(productDTO.getStoreId()).append("</storeId>");
		requestContext.setUrl(getUrl(URL_PATH));
		return  requestBuff.toString();
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ProductBackendResponseEvent(getType(),status, errorCode, errorMessage,false);
	}


	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		new Vector<>();
		// The reply element's name is not checked here; any non-null element is handed to
		// parseProduct.
		if(childElement==null){
			// A missing reply yields a status 2, error 16 event with no product.
			return new ProductBackendResponseEvent(getType(),2, 16,"childElement is null",false);
		}else{
			ProductDTO product=XmlParsingUtil.parseProduct(xmlProcessor, childElement);
			ProductBackendResponseEvent event=new ProductBackendResponseEvent(1);
			event.setType(getType());
			event.setProduct(product);
			return event;
		}
	}

	/**
	 * getResponseEvent always builds a ProductBackendResponseEvent, so this cast cannot fail.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto,int status, int errorCode, String errorMessage) {
		ProductBackendResponseEvent productBackendResponseEvent=(ProductBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		return productBackendResponseEvent;
	}
	
	public String getChildElementName() {
		return "product";
	}

	@Override
	protected String getRequestElementName() {
		return "addProduct";
	}

	protected int getType() {
		return 1630;
	}
}
