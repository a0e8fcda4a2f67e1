/*
 * Fetches the list of POI categories and prefers a cached copy. processRequestAndResponse returns
 * the cached list while it exists and has not expired; otherwise it runs the base request, which
 * uses a fixed URL and an empty body. getResponseFromXml reads each catg child of a pclist element
 * into a TaskCategoryDTO from its id and name attributes. It returns the Vector on a
 * CategoryListBackendResponseEvent of this handler's type. On failure any cached list, even an
 * expired one, is preferred over an error event, and updateCache replaces the cache with the list
 * of each event it receives.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.cache.CacheableListItem;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.TaskCategoryDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetPoiCategoryListRequestResponseHandler extends BackendRequestResponseHandler {

	/*
	 * log
	 */
	private static final String LOG_TAG = GetPoiCategoryListRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/poi/category/list.html";	
	
	/**
	 * The body is always empty, and id and dto do not affect the request; only the fixed URL_PATH
	 * is set on requestContext.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		requestContext.setUrl(getUrl(URL_PATH));
		
		StringBuffer buffer = new StringBuffer();
		
		return buffer.toString();
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new CategoryListBackendResponseEvent(getType(),status, errorCode, errorMessage,false);
		}
	
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		
		BackendResponseEvent backendResponseEvent=null;
		
		// The Vector is filled in document order. A pclist with no catg children still produces a
		// success event with an empty list.
		Vector list = new Vector();
		if (childElement == null)
		{
			return getResponseFromCacheOrReturnError(id,dto,	2,	16, "childElement is null");
		}
		// Any root name other than pclist is treated like a missing element. It goes to the cache
		// fallback with status 2 and error code 16.
		if (!childElement.getName().equals("pclist"))
		{
			return getResponseFromCacheOrReturnError(id,dto,	2,	16,	"name is not \"clist\"");
		}

		int count = childElement.getChildCount();
		for (int i = 0; i < count; ++i)
		{
			// 4 is the element node type
			if (childElement.getType(i) == 4)
			{
				Element itemElement = (Element) childElement.getChild(i);
				if ((itemElement != null) && (itemElement.getName().equals("catg")))
				{
					// A missing id attribute defaults to 0L. Duplicate ids are not merged, so each
					// catg element adds one entry.
					long poiCategoryId = xmlProcessor.getAttributeLongValue(itemElement, "id", 0L);
					String poiCategoryName = xmlProcessor.getAttributeValue(itemElement, "name");
					list.addElement(new TaskCategoryDTO(poiCategoryId, poiCategoryName));
				}
			}
		}
		// Unlike the cache-hit events in processRequestAndResponse and
		// getResponseFromCacheOrReturnError, this event is given getType() through setType after
		// construction.
		CategoryListBackendResponseEvent response = new CategoryListBackendResponseEvent(1);
		response.setType(getType());
		response.setCategoryList(list);
		
		backendResponseEvent = response;		
		return backendResponseEvent;
	}	

	/**
	 * The network is skipped while the cached list exists and is not expired; otherwise the base
	 * class sends the request. The cache checked here is getPoiCategoryListCache, which
	 * updateCache writes with setPoiCategoryListCache.
	 */
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
		MobiEvent ev = null;
		
        // A cache item whose list is null is treated like a missing item and goes to
        // super.processRequestAndResponse. The cached event is built with (1, false), and no type
        // is set on it.
        CacheableListItem cachedTaskCategoryList = mC.getMobiCacheService().getPoiCategoryListCache();
        if (cachedTaskCategoryList != null && cachedTaskCategoryList.getList() != null &&
        		!cachedTaskCategoryList.isExpired())
        {
        	ev = new CategoryListBackendResponseEvent(1,false);
        	((CategoryListBackendResponseEvent) ev).setCategoryList(cachedTaskCategoryList.getList());							        	
        }
        else
        {
        	ev = super.processRequestAndResponse(id, dto);
        }		
		return ev;
	}
	

	/**
	 * Any failure is answered from the POI category cache whenever its list is non-null, whatever
	 * the status or error code. A null cache object from getPoiCategoryListCache is treated like
	 * a null list.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int status, int errorCode,
			String errorMessage) {
		BackendResponseEvent backendResponseEvent;
   	    CacheableListItem cachedPoiCategoryList = mC.getMobiCacheService().getPoiCategoryListCache();
   	    // The cache item is checked for null before getList is called, so a missing cache item
   	    // cannot throw here.
   	    Vector list = cachedPoiCategoryList != null ? cachedPoiCategoryList.getList() : null;
   	    if (list != null) 
   	    {
			backendResponseEvent = new CategoryListBackendResponseEvent(1,false);
			((CategoryListBackendResponseEvent) backendResponseEvent).setCategoryList(list);
   	    }
   	    else 
   	    {
   	    	backendResponseEvent = (CategoryListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
   	    }		
		return backendResponseEvent;
	}
	
	/**
	 * Casts the event and stores its category list without checking status or origin, so whatever
	 * list the event carries replaces the cached one.
	 */
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent)
	{			
		CategoryListBackendResponseEvent response = (CategoryListBackendResponseEvent) responseEvent;
		mC.getMobiCacheService().setPoiCategoryListCache(response.getCategoryList());		
	}

	public String getChildElementName() {
		return "pclist";
	}

	protected String getRequestElementName() {
		return "categoryList";
	}

	protected int getType() {
		return 1112;
	}
	
}
