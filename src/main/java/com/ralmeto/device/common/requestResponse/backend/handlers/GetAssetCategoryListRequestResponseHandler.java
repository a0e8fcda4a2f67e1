/*
 * Supplies the list of asset categories, each with its subcategories, and serves it from the cache
 * while a fresh cached copy exists. processRequestAndResponse goes to the network through the base
 * class only when the cache is missing, holds no list, or has expired. getResponseFromXml builds
 * one ProductCategoryDTO per "catg" element, with a Vector of ProductSubCategoryDTOs taken from
 * its "subCatgList" children. updateCache then replaces the cached list. The overridden fallback
 * answers a bad reply with whatever list is cached.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.cache.CacheableListItem;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProductCategoryDTO;
import com.ralmeto.device.common.dto.ProductSubCategoryDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductCategoryListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetAssetCategoryListRequestResponseHandler extends BackendRequestResponseHandler  {

	private static final String LOG_TAG = GetAssetCategoryListRequestResponseHandler.class.getName();
	
	/**
	 * Relative path; buildSubRequest turns it into the request URL with getUrl.
	 */
	private static final String URL_PATH = "/api/device/asset/category/list.html";
	
	@Override
    public String getChildElementName() {
    	// The same string serves as both the reply element name and the request element name.
    	return "assetCatgList";
    }
	
	@Override
    protected String getRequestElementName() {
    	return "assetCatgList";
    }
	
	@Override
    protected int getType() {
    	return 1629;
    }
	
	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl(URL_PATH));
		
		// Empty body fragment: the category request sends no search fields.
		return "";
	}

	
	@Override
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {

		// A cached list that is present and not expired is returned without any network call, even
		// when it is empty. A null cache item, a null list or an expired item falls through to the
		// base request.
		CacheableListItem productCategoryList = mC
				.getMobiCacheService().getAssetCategoryListCache();
		if ((productCategoryList == null) || (productCategoryList.getList() == null)
			||	(productCategoryList.isExpired())){
			return super.processRequestAndResponse(id, dto);
		}
		ProductCategoryListBackendResponseEvent categoryListBackendResponseEvent = new ProductCategoryListBackendResponseEvent(1, false);
		categoryListBackendResponseEvent.setList(productCategoryList.getList());
		return categoryListBackendResponseEvent;
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		Vector items = new Vector();

		// A null or misnamed element goes to the overridden fallback below, with status 2 and code
		// 16.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16,"childElement is null");
		}
				
		if (!childElement.getName().equals("assetCatgList")) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16,"name is not \"productCatgList\"");
		}

		int childcount = childElement.getChildCount();
		// Each "catg" element child becomes one category. A missing "id" attribute reads as 0.
		for (int i = 0; i < childcount; i++) {
			// type 4 marks element nodes
			if (childElement.getType(i) == 4) {
				Element e = (Element) childElement.getChild(i);
				if (e != null) {					
					String name1 = e.getName();
					if (name1.equals("catg")) {

						
						long catId = xmlProcessor.getAttributeLongValue(e, "id",	0);
						String catName = xmlProcessor.getAttributeValue(e, "name");
						Vector subCategoryDTOs = new Vector();
						
						int childcount3 = e.getChildCount();
						// Every "subCatgList" child of a category adds its "subCatg" entries to
						// the same Vector. For example, two such lists holding 2 and 3 entries
						// give 5 subcategories, and a category with none gets an empty Vector.
						for (int j = 0; j < childcount3; j++) {
							if (e.getType(j) == 4) {
								Element subCateListE = (Element) e.getChild(j);
								if(subCateListE !=null){
									String subCatgListName = subCateListE.getName();
									if (subCatgListName.equals("subCatgList")) {
										int childcount4 = subCateListE
												.getChildCount();
										for (int k = 0; k < childcount4; k++) {
											if (subCateListE.getType(k) == 4) {
												Element c4 = (Element) subCateListE
														.getChild(k);
												if (c4 != null) {
													String name4 = c4.getName();
													if (name4.equals("subCatg")) {
														// A subcategory without an "id" attribute gets id 0.
														long subCatId = xmlProcessor.getAttributeLongValue(
																c4, "id",0);
														String subCatName = xmlProcessor.getAttributeValue(
																c4, "name");
														subCategoryDTOs.add(new ProductSubCategoryDTO(subCatId,subCatName));
													}
												}
											}
										}
									}
								}
							}
						}
						
						//add category along with the sub category List
						ProductCategoryDTO productCategoryDTO = new ProductCategoryDTO();
						productCategoryDTO.setProductCategoryId(catId);
						productCategoryDTO.setName(catName);
						productCategoryDTO.setSubCategoryList(subCategoryDTOs);
						items.addElement(productCategoryDTO);
					}
				}
			}
		}

		// Success event built with 1 and then typed; the list may be empty if no "catg" children
		// were found.
		ProductCategoryListBackendResponseEvent categoryListBackendResponseEvent = new ProductCategoryListBackendResponseEvent(1);
		categoryListBackendResponseEvent.setType(getType());
		categoryListBackendResponseEvent.setList(items);
		return categoryListBackendResponseEvent;
	}
	
	/**
	 * This fallback ignores expiry: any cached list, even an expired or empty one, replaces the
	 * error. The error event is built from status, errorCode and errorMessage only when nothing is cached.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {

		BackendResponseEvent event = null;
		
		CacheableListItem productCategoryList = mC
		.getMobiCacheService().getAssetCategoryListCache();
		Vector list = productCategoryList != null ? productCategoryList.getList() : null;
		if (list != null) {
			ProductCategoryListBackendResponseEvent categoryListBackendResponseEvent = new ProductCategoryListBackendResponseEvent(1, false);
			categoryListBackendResponseEvent.setList(list);
			event = categoryListBackendResponseEvent;
		} else {
			event = getResponseEvent(status, errorCode, errorMessage);
		}
		
		return event;
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ProductCategoryListBackendResponseEvent(getType(), status, errorCode, errorMessage, false); 
	}
	
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		// No try block here: the cache is overwritten with the parsed list without any check, and
		// a failed cast or cache error propagates to the caller.
		ProductCategoryListBackendResponseEvent event = (ProductCategoryListBackendResponseEvent) responseEvent;
		mC.getMobiCacheService().setAssetCategoryListCache(event.getList());
	}
}
