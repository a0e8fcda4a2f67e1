/*
 * Fetches product categories together with their sub-categories and prefers a cached copy.
 * processRequestAndResponse returns the cached list while it is present and not expired; otherwise
 * it runs the base request, which uses a fixed URL and an empty body. getResponseFromXml walks
 * productCatgList, then catg, then subCatgList, then subCatg. It builds one ProductCategoryDTO per
 * catg, each holding a Vector of ProductSubCategoryDTOs. Failures prefer any cached list over an
 * error event, and updateCache replaces the cache with the list of each event it receives.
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

public class GetProductCategoryListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetProductCategoryListRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/product/category/list.html";		
	
	/**
	 * The body is always empty; only the fixed URL_PATH is set on requestContext.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		requestContext.setUrl(getUrl(URL_PATH));
		
		StringBuffer buffer = new StringBuffer();
		
		return buffer.toString();
	
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ProductCategoryListBackendResponseEvent(getType(),status, errorCode, errorMessage,false);
	}

	protected BackendResponseEvent getResponseFromXml(long id,BaseDTO dto,GlobalXmlBackendResponseProcessor xmlProcessor,Element childElement)
	{
		BackendResponseEvent backendResponseEvent=null;

		Vector list = new Vector();
		// Both checks go to getResponseFromCacheOrReturnError, which returns any non-null cached
		// list regardless of status and code. Malformed XML therefore still produces a success
		// event whenever a cache exists.
		if (childElement == null)
		{
			return getResponseFromCacheOrReturnError(id,	dto,2,	16, "childElement is null");
		}
		if (!childElement.getName().equals("productCatgList"))
		{
			return getResponseFromCacheOrReturnError(id,dto,2,	16,	"name is not \"productCatgList\"");
		}

		int count = childElement.getChildCount();
		for (int i = 0; i < count; ++i)
		{
			// 4 is the element node type
			if (childElement.getType(i) == 4)
			{
				Element productCategoryElement = (Element) childElement.getChild(i);
				if ((productCategoryElement != null) && (productCategoryElement.getName().equals("catg")))
				{
					// A missing id attribute defaults to 0L, both here and for each subCatg below.
					long productCategoryId = xmlProcessor.getAttributeLongValue(productCategoryElement, "id", 0L);
					String productCategoryName = xmlProcessor.getAttributeValue(productCategoryElement, "name");
					
					// Each catg gets its own sub-list, which stays empty when there is no
					// subCatgList. When there are several subCatgList children, their subCatg
					// entries are appended to the same Vector in document order.
					Vector subList = new Vector();
					int subCount = productCategoryElement.getChildCount();
					for (int j = 0; j < subCount; ++j) {
						// Non-element children are skipped at this level and at the next, just as
						// in the outer loop.
						if (productCategoryElement.getType(j) == 4) {
							Element subElement = (Element) productCategoryElement.getChild(j);
							if ((subElement!=null) && (subElement.getName().equals("subCatgList")))
							{
								int subSubCount = subElement.getChildCount();
								for (int k = 0; k < subSubCount; ++k) {
									if (subElement.getType(k) == 4) {
										Element subSubElement = (Element) subElement.getChild(k);
										if ((subSubElement!=null) && (subSubElement.getName().equals("subCatg"))) {
											long subProductCategoryId = xmlProcessor.getAttributeLongValue(subSubElement, "id",0L);
											String subProductCategoryName = xmlProcessor.getAttributeValue(subSubElement, "name");
											// Only subCatg elements directly inside a subCatgList
											// are read. A subCatg placed directly under catg, or
											// nested deeper, is ignored.
											subList.add(new ProductSubCategoryDTO(subProductCategoryId, subProductCategoryName));
										}
									}
								}
							}
						}
					}
					// For example, <catg id="5" name="Drinks"><subCatgList><subCatg id="51"
					// name="Water"/></subCatgList></catg> adds category 5 named Drinks with the
					// single sub-category 51 named Water.
					ProductCategoryDTO pc = new ProductCategoryDTO();
					pc.setProductCategoryId(productCategoryId);
					pc.setName(productCategoryName);
					pc.setSubCategoryList(subList);
					list.addElement(pc);
				}
			}
		}
		
		// The handler type is applied with setType after construction, whereas the cache-hit
		// events built with (1, false) get no type.
		ProductCategoryListBackendResponseEvent response = new ProductCategoryListBackendResponseEvent(1);
		response.setType(getType());
		response.setList(list);

		backendResponseEvent = response;
		return backendResponseEvent;
	}	

	/**
	 * A fresh cached list skips the network entirely. A null cache item, a null list or an expired
	 * item all fall through to super.processRequestAndResponse.
	 */
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto)
	{
		MobiEvent ev = null;
		CacheableListItem cachedProductCategoryList = mC.getMobiCacheService().getProductCategoryListCache();
		if (cachedProductCategoryList != null && cachedProductCategoryList.getList() != null && !cachedProductCategoryList.isExpired())
		{
			ev = new ProductCategoryListBackendResponseEvent(1, false);
			((ProductCategoryListBackendResponseEvent) ev).setList(cachedProductCategoryList.getList());
		}
		else
		{
			ev = super.processRequestAndResponse(id, dto);
		}
		return ev;
	}
	

	/**
	 * On any failure, the cached list is returned whenever it is non-null, even if expired and
	 * whatever the error code. A null cache object from getProductCategoryListCache is treated
	 * like a null list.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode,String errorMessage) {
		BackendResponseEvent backendResponseEvent;
   	    CacheableListItem cachedProductCategoryList = mC.getMobiCacheService().getProductCategoryListCache();
   	    Vector list = cachedProductCategoryList != null ? cachedProductCategoryList.getList() : null;
   	    if (list != null) {
			backendResponseEvent = new ProductCategoryListBackendResponseEvent(1, false);
			((ProductCategoryListBackendResponseEvent) backendResponseEvent).setList(list);
   	    } else {
   	    	backendResponseEvent = (ProductCategoryListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
   	    }		
		return backendResponseEvent;
	}
	
	/**
	 * Stores the event's list unconditionally, with no status or origin check. Nothing is caught
	 * here, so a null event, or an event of another type, makes this method throw.
	 */
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {			
		ProductCategoryListBackendResponseEvent ev = (ProductCategoryListBackendResponseEvent) responseEvent;
		mC.getMobiCacheService().setProductCategoryListCache(ev.getList());
	}
	
	public String getChildElementName() {
		return "productCatgList";
	}

	protected String getRequestElementName() {
		return "productCatgList";
	}

	protected int getType() {
		return 1629;
	}
}
