/*
 * Searches load event items by a single search string and returns them as a
 * ProductListBackendResponseEvent. buildSubRequest sets the URL first and then writes only the
 * encoded search string from a ProductSearchDTO. getResponseFromXml accepts a reply element named
 * loadEventItemList and parses each loadEventItem child through XmlParsingUtil.parseLoadEventItem.
 * The request element name (loadItemSearch) differs from the reply element name
 * (loadEventItemList), so the two getters are not interchangeable.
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

/**
 * This handler will search and retrieve the list of event-specific items
 */
public class SearchLoadItemRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = SearchLoadItemRequestResponseHandler.class.getName();
	
	private static final String URL_TAG = "/api/device/loadItem/search.html";
	
	@Override
	public String getChildElementName() {
		return "loadEventItemList";
	}
	
	@Override
	protected String getRequestElementName() {
		return "loadItemSearch";
	}
	/**
	 * 1611 is the same value the online product search handler returns.
	 */
	@Override
	protected int getType() {
		return 1611;
	}
	/**
	 * The URL is set before the cast, so a null dto throws NullPointerException, and a dto of
	 * another class throws ClassCastException, only after the context already holds the URL.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDto, long id)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl(URL_TAG));
		StringBuffer request = new StringBuffer();
		ProductSearchDTO dto=(ProductSearchDTO)requestDto;
        request.append("<searchString>").append(xmlEncodeString(dto.getProductSearchString())).append("</searchString>");
		return request.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,int errorCode, String errorMessage) {
		return new ProductListBackendResponseEvent(getType(),status,errorCode,errorMessage, false);
	}
	/**
	 * A null or wrongly named reply element produces an error event with status 2 and code 16
	 * directly, without a cache lookup.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		Vector v = new Vector();
		
		if ( childElement == null) {
			return (new ProductListBackendResponseEvent(getType(), 2, 16, "childElement is null", false));	
		}
		if ( !childElement.getName().equals("loadEventItemList") )
		{
			return (new ProductListBackendResponseEvent(getType(), 2, 16, "name is not \"productList\"", false));	
		}
		int cc = childElement.getChildCount();
		for (int i = 0; i < cc; i++) 
		{
			int childType = childElement.getType(i);
			// 4 is the kXML element node type
			if (childType == 4) 
			{
				Element child = (Element) childElement.getChild(i);
				if (child != null)
				{
					// Only loadEventItem elements are parsed. Note that parseLoadEventItem takes
					// the element first and the processor second, the reverse of the other parse
					// helpers used here.
					if (child.getName().equals("loadEventItem")) 
					{
						v.addElement(XmlParsingUtil.parseLoadEventItem(child, xmlProcessor));
					}
				}
			}
		}
		// The success event is built with status 1, then given the handler type through setType;
		// an empty reply gives an empty list, not an error.
		ProductListBackendResponseEvent lbre = new ProductListBackendResponseEvent(1); 
		lbre.setType(getType());
		lbre.setList(v);
		
		return lbre;
	}

}
