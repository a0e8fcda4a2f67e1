/*
 * Loads the current user's product list, reusing a cached copy while that copy was updated today.
 * processRequestAndResponse first tries the cache and otherwise hands off to the base handler's
 * backend round trip. That round trip posts an empty body to a fixed URL and parses the
 * <userProductList> reply into ProductDTOs in getResponseFromXml. updateCache stores a list in the
 * cache, and getResponseFromCacheOrReturnError serves today's cached list when the backend call
 * fails.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.cache.CacheableListItem;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.util.DateUtils;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * RequestResponseHandler responsible for generating and
 * sending <userInventory> request to backend; it expects <userProductList> in reply, 
 * processing which results in ProductListBackendResponseEvent with products being sent back to UI.  
 */
public class UserInventoryListRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = UserInventoryListRequestResponseHandler.class.getName();  	
	/**
	 * Fixed path with no id in it; buildSubRequest resolves it through getUrl, so every call hits
	 * the same endpoint.
	 */
	private static final String URL_TAG = "/api/device/user/product/list.html"; 
	
	/**
	 * Sets the request URL; the request body is empty.
	 */
	@Override
	protected String buildSubRequest(
	        RequestContext requestContext,
			String tokenId, 
			BaseDTO dto, 
			long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		String url = getUrl(URL_TAG);
		requestContext.setUrl(url);
		// The request body is an empty string; all the information the request needs is in the
		// URL.
		return new StringBuffer().toString();
	}

	/**
	 * Returns ProductListBackendResponseEvent, in case of unsuccessful processing (error).
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ProductListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	 
	/**
	 * Returning product list from cache, if it is there and was updated today. 
	 */
	@Override
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
		try {
			CacheableListItem item = mC.getMobiCacheService().getUserProductList();
			// The cache is used only when the item and its list are both present and the stored
			// update time falls on today. For example, a list cached yesterday fails isToday, so
			// control goes on to the backend request.
			if(item != null && item.getList() != null && DateUtils.isToday(new Date(item.getUpdateTime()))) {
				Vector vectorOfProductDTO = item.getList();
				// Status 1 marks success, as for the parsed list below; the error events in
				// getResponseFromXml use status 2.
				ProductListBackendResponseEvent resp = new ProductListBackendResponseEvent(1);
				resp.setType(getType());
				resp.setList(vectorOfProductDTO);
				return resp;
			}
		} catch (Exception e) {
		}
		// Any exception from the cache lookup is swallowed above, so a cache failure only leads to
		// the normal backend request.
		return super.processRequestAndResponse(id, dto);
	}    
	
	/**
	 * Getting ProductListBackendResponseEvent from XML.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(
			long id,
			BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, 
			Element childElement) { 
		// The list starts empty, so a <userProductList> with no <product> children still yields a
		// success event with an empty list.
		Vector<ProductDTO> listOfProductDTO = new Vector<ProductDTO>();
		if(childElement == null) {
			// A missing or wrongly named element returns status 2 with error code 16 directly,
			// without trying the cache.
			return new ProductListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}
		if (!childElement.getName().equals("userProductList")) {
			return new ProductListBackendResponseEvent(getType(), 2, 16, "name is not \"productList\"", false);
		}
		
		// Only element children named "product" are read; text nodes and other element names are
		// skipped.
		for (int i = 0; i < childElement.getChildCount(); i++) {
			// 4 is the element node type
			if(childElement.getType(i) == 4) {
				Element productElement = (Element)childElement.getChild(i);
				if(productElement != null && productElement.getName().equals("product")) {
					ProductDTO productDto = new ProductDTO();
					// The DTO is added before its fields are set; the list holds the same object,
					// so the values set below still appear in the result.
					listOfProductDTO.addElement(productDto);
					// Missing numeric attributes fall back to 0, and missing booleans fall back to
					// true.
					productDto.setProductId(xmlProcessor.getAttributeLongValue(productElement, "id", 0));
					productDto.setName(xmlProcessor.getAttributeValue(productElement, "name"));
					productDto.setSku(xmlProcessor.getAttributeValue(productElement, "sku"));
					productDto.setModel(xmlProcessor.getAttributeValue(productElement, "model"));
					productDto.setQuantity(xmlProcessor.getAttributeIntValue(productElement, "qty", 0));
					productDto.setPrice(xmlProcessor.getAttributeDoubleValue(productElement, "price", 0));
					productDto.setTax(xmlProcessor.getAttributeDoubleValue(productElement, "tax", 0));
					// The inventory type id is not read from the XML; every product from this
					// response gets 2.
					productDto.setInventoryTypeId(2);
					productDto.setType(xmlProcessor.getAttributeIntValue(productElement, "type", 0));
					productDto.setTaxIncludedInPrice(xmlProcessor.getAttributeBooleanValue(productElement, "priceIncludesTax", true));
					productDto.setTaxable(xmlProcessor.getAttributeBooleanValue(productElement, "taxable", true));
					//set the category name from the productElement
					productDto.setCategoryName(xmlProcessor.getAttributeValue(productElement, "category"));
					//set the serialNumbers
					productDto.setSerialNumbers(xmlProcessor.getAttributeValue(productElement, "serialNumbers"));
					// The default here is -1 rather than 0, so a missing attribute stays distinct
					// from an explicit zero discount.
					productDto.setMaxDiscountPercent(xmlProcessor.getAttributeDoubleValue(productElement, "maxDiscountPercent", -1));
				}
			}
		}
		ProductListBackendResponseEvent resp = new ProductListBackendResponseEvent(1);
		resp.setType(getType());
		resp.setList(listOfProductDTO);
		return resp;
	}
	
	/**
	 * Returning product list from cache, if none( error ) is returned. 
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id,
			BaseDTO dto, 
			int status, 
			int errorCode,
			String errorMessage) {
		try {
			CacheableListItem item = mC.getMobiCacheService().getUserProductList();
			// This uses the same today-only check as processRequestAndResponse, so a stale cached
			// list is not served even when the backend fails.
			if(item != null && item.getList() != null && DateUtils.isToday(new Date(item.getUpdateTime()))) {
				Vector vectorOfProductDTO = item.getList();
				ProductListBackendResponseEvent resp = new ProductListBackendResponseEvent(1);
				resp.setType(getType());
				resp.setList(vectorOfProductDTO);
				return resp;
			}
		} catch (Exception e) {
		}
		// With no usable cache, the error event from getResponseEvent carries the given status,
		// code and message.
		return (ProductListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
    }
     

	/**
	 * Updating cache with new product list.
	 */
	 @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
        ProductListBackendResponseEvent event = (ProductListBackendResponseEvent)responseEvent;
        try {
        	// Cache write failures are swallowed, so they never change the response already built.
        	mC.getMobiCacheService().setUserProductList(event.getList());
		} catch (Exception e2) {}
    }


	/**
	 * Passing type.
	 */
	@Override
	protected int getType() {
		// This value is stamped on every event this handler creates through getType().
		return 1632;
	}


	/**
	 * Getting child element name.
	 */
	@Override
	public String getChildElementName() {
		// This must match the name that getResponseFromXml checks before it parses products.
		return "userProductList";
	}

	/**
	 * Getting request element name.
	 */
	@Override
	protected String getRequestElementName() {
		return "userInventory";
	}

}
