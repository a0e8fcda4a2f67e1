/*
 * Sends a point-of-interest search and returns the matches as a PoiListBackendResponseEvent.
 * buildSubRequest writes address, latitude, longitude, radius, row count, name, category and a
 * nearBy flag from a PoiSearchDTO, then sets the POI search URL. getResponseFromXml parses each
 * poi child of a poiList reply through XmlParsingUtil.parsePOI. Nothing is cached: updateCache has
 * an empty body, and getResponseFromCacheOrReturnError always returns the error event from
 * getResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.PoiSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PoiListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchPoiListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = SearchPoiListRequestResponseHandler.class.getName();
	
	private static final String URL_TAG = "/api/device/poi/search.html";

	@Override
	public String getChildElementName() {
		return "poiList";
	}
	
	@Override
	protected String getRequestElementName() {
		return "searchPoi";	
	}
	@Override
	protected int getType() {
		return 1627;
	}
	/**
	 * The dto must be a PoiSearchDTO. A null dto throws NullPointerException at getAddress, before
	 * the URL is set.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDto, long id)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer request = new StringBuffer();
		
        PoiSearchDTO dto=(PoiSearchDTO)requestDto;
        // Only address and name go through xmlEncodeString; the numeric and id fields are appended
        // with StringBuffer.append.
        request.append("<addressString>") .append(xmlEncodeString(dto.getAddress())).append("</addressString>");
        request.append("<lat>") .append(dto.getLatitude()).append("</lat>");
        request.append("<lon>") .append(dto.getLongitude()).append("</lon>");
        request.append("<radius>") .append(dto.getRadius()).append("</radius>");
        request.append("<rc>").append(dto.getRowCount()).append("</rc>");
        request.append("<name>").append(xmlEncodeString(dto.getName())).append("</name>");
        request.append("<categoryId>").append(dto.getCategoryId()).append("</categoryId>");
        // The boolean is sent as a digit, so isNearBy() true gives <nearBy>1</nearBy> and false
        // gives <nearBy>0</nearBy>.
        request.append("<nearBy>").append (dto.isNearBy() ? "1" : "0").append("</nearBy>");
                
		// URL is set after the request body has been built
        requestContext.setUrl(getUrl(URL_TAG));
		
		return request.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,int errorCode, String errorMessage) {
		return new PoiListBackendResponseEvent(getType(),status,errorCode,errorMessage, false);
	}
	/**
	 * A null or wrongly named reply element produces an error event with status 2 and code 16
	 * directly.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		Vector v = new Vector();
		
		if ( childElement == null) {
			return (new PoiListBackendResponseEvent(getType(), 2, 16, "childElement is null", false));	
		}
		if ( !childElement.getName().equals("poiList") )
		{
			return (new PoiListBackendResponseEvent(getType(), 2, 16, "name is not \"wolist\"", false));	
		}
		int cc = childElement.getChildCount();
		// Non-element children and elements not named poi are skipped. An empty poiList gives an
		// empty list with status 1.
		for (int i = 0; i < cc; i++) 
		{
			int childType = childElement.getType(i);
			// 4 is the kXML element node type
			if (childType == 4) 
			{
				Element child = (Element) childElement.getChild(i);
				if (child != null)
				{
					if (child.getName().equals("poi")) 
					{
						v.addElement(XmlParsingUtil.parsePOI(xmlProcessor, child));
					}
				}
			}
		}
		// This constructor takes only the status, so setType adds the handler type afterwards.
		PoiListBackendResponseEvent lbre = new PoiListBackendResponseEvent(1); 
		lbre.setType(getType());
		lbre.setList(v);
		
		return lbre;
	}
	
	/**
	 * No cache is consulted. The cast holds only because getResponseEvent builds a
	 * PoiListBackendResponseEvent, so changing that method's return type breaks this one.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int status, int errorCode,
			String errorMessage) {
	
		BackendResponseEvent evt = getResponseEvent(status, errorCode, errorMessage);
		return (PoiListBackendResponseEvent)evt;
		
	}
	 
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		// POI search results are not cached
	}

}
