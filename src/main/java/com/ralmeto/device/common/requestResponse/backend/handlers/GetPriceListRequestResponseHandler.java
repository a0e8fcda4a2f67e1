/*
 * Fetches every price list from a fixed URL with an empty body, and falls back to a cached
 * collection. getResponseFromXml passes each priceList child of a priceLists element through
 * XmlParsingUtil.parsePriceList into a Vector on a status-1 ListBackendResponseEvent. A missing or
 * misnamed element returns an error event directly, without going through the cache fallback.
 * getResponseFromCacheOrReturnError answers a failure from getPriceListList when that returns
 * non-null, and updateCache stores the event's list with setPriceListList.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * GetPriceListRequestResponseHandler
 * Get the list of price lists
 */
public class GetPriceListRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = GetPriceListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/priceList.html";	
	
	protected boolean cache=true;
	
	/**
	 * The request body is always an empty string; only the URL from URL_TAG is set on
	 * requestContext.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id)
	{		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buffer = new StringBuffer();
		requestContext.setUrl(getUrl(URL_TAG));
		
		return buffer.toString();
	}

	protected BackendResponseEvent getResponseEvent(final int status, final int errorCode, final String errorMessage)
	{
		return new ListBackendResponseEvent(getType(),status,errorCode,errorMessage,false);
	}
	protected BackendResponseEvent getResponseFromXml(long id,BaseDTO dto,GlobalXmlBackendResponseProcessor xmlProcessor,Element childElement)
	{		
		BackendResponseEvent backendResponseEvent=null;
		
		Vector priceLists = new Vector();
		if (childElement == null) {
			// These two early returns skip getResponseFromCacheOrReturnError. Malformed XML
			// therefore yields status 2 with error code 16 even when a cached list exists.
			return new ListBackendResponseEvent(getType(),2, 16, "childElement is null",false);
		}			
		if(!(childElement.getName().equals("priceLists"))) {
			return new ListBackendResponseEvent(getType(),2, 16, "name is not \"priceLists\"",false);
		}			
		int count = childElement.getChildCount();
		for (int i = 0; i < count; ++i) {
			// 4 is the element node type
			if (childElement.getType(i) == 4) {
				Element itemElement = (Element) childElement.getChild(i);
				if ((itemElement != null) && (itemElement.getName().equals("priceList"))) {						
					priceLists.addElement(XmlParsingUtil.parsePriceList(xmlProcessor, itemElement));										
				}
			}
		}	
		
		// An empty priceLists element still gives a success event, with an empty Vector. Children
		// not named priceList are skipped.
		ListBackendResponseEvent ev = new ListBackendResponseEvent(getType(),1);
		
		ev.setList(priceLists);		

		backendResponseEvent = ev;		
		return backendResponseEvent;
	}
	
	
	/**
	 * Ignores status and errorCode. Any non-null cached Vector, even an empty one, turns the
	 * failure into a status-1 event built with true as its last argument. An exception from
	 * getPriceListList is treated as a cache miss.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id,BaseDTO dto,int status,int errorCode,String errorMessage)
	{		
		ListBackendResponseEvent backendResponseEvent;
		Vector cache = null;
		try {
			cache = mC.getMobiCacheService().getPriceListList();
		} catch (Exception e) {
		}
   	    if (cache != null) {
			backendResponseEvent = new ListBackendResponseEvent(getType(),1,true);
			backendResponseEvent.setList(cache);
   	    } else {
   	    	backendResponseEvent = (ListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
   	    }
		return backendResponseEvent;
	}
	
	
	/**
	 * Stores the list without checking the event's status. Because the getList call is inside the
	 * try, both a null event and a failing cache write end in the empty catch.
	 */
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent)
	{
		ListBackendResponseEvent ev = (ListBackendResponseEvent) responseEvent;
		try {
		mC.getMobiCacheService().setPriceListList(ev.getList());
		} catch(Exception e) {
			
		}
	}
	
	
	protected String getRequestElementName() {
		return "priceList";
	}
	
	protected int getType() {
		return 2048;
	}
	
	
	public String getChildElementName() {
		return "priceLists";
	}
}
