/*
 * Sends a permit search and gathers the permit elements of a permitList reply into a list event.
 * buildSubRequest serialises a PermitSearchDTO into flat child elements, including entity id, type
 * and reference fields, and sets the permit search URL after the body. getResponseFromXml parses
 * each permit child through XmlParsingUtil.parsePermit. getResponseEvent builds a
 * JobCostingListBackendResponseEvent, while getResponseFromXml builds ListBackendResponseEvents,
 * so the event class depends on the path taken.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.PermitSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.JobCostingListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchPermitListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = SearchPermitListRequestResponseHandler.class.getName();
	
	private static final String URL_TAG = "/api/device/permit/search.html";
	
	protected boolean cache = true;
	

	@Override
	public String getChildElementName() {
		return "permitList";
	}
	
	@Override
	protected String getRequestElementName() {
		return "permitList";
	}
	@Override
	protected int getType() {
		// 1661 is the same value the expense search handler returns.
		return 1661;
	}
	/**
	 * A null requestDto leaves the body empty, but the URL is still set. A dto of another class
	 * throws ClassCastException at the cast.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDto, long id)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer request = new StringBuffer();
		
		if(requestDto != null)
		{
			PermitSearchDTO dto=(PermitSearchDTO)requestDto;
			
			if(dto != null)
			{
				// openSearchStr carries the permit id. Only the permit id and the two date strings
				// go through xmlEncodeString; the other fields are appended as they are.
				request.append("<openSearchStr>");
                request.append(xmlEncodeString(dto.getPermitId()));
                request.append("</openSearchStr>");
                request.append("<statusId>");
                request.append(dto.getStatusId());
                request.append("</statusId>");
                // The DTO's type id is sent under the element name categoryId.
                request.append("<categoryId>");
                request.append(dto.getTypeId());
                request.append("</categoryId>");
                request.append("<timeType>");
                request.append(dto.getTimeType());
                request.append("</timeType>");
                request.append("<fromDate>");
                request.append(xmlEncodeString(dto.getFromDateStr()));
                request.append("</fromDate>");
                request.append("<toDate>");
                request.append(xmlEncodeString(dto.getToDateStr()));
				request.append("</toDate>");
				// Entity fields
				request.append("<entityId>");
				request.append(dto.getEntityId());
				request.append("</entityId>");
				request.append("<entityTypeId>");
				request.append(dto.getEntityTypeId());
				request.append("</entityTypeId>");
				// The entityTypeRefId element takes its value from getEntityRefId.
				request.append("<entityTypeRefId>");
				request.append(dto.getEntityRefId());
				request.append("</entityTypeRefId>");
			}
		}
		
		// URL is set after the request body has been built
        requestContext.setUrl(getUrl(URL_TAG));
		
		return request.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,int errorCode, String errorMessage) {
		return new JobCostingListBackendResponseEvent(getType(),status,errorCode,errorMessage, false);
	}
	/**
	 * Both error events are ListBackendResponseEvents with status 2 and code 16, built directly
	 * rather than through getResponseEvent or the cache fallback.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		Vector v = new Vector();
		
		if ( childElement == null) {
			return (new ListBackendResponseEvent(getType(), 2, 16, "childElement is null", false));	
		}
		if ( !childElement.getName().equals("permitList") )
		{
			return (new ListBackendResponseEvent(getType(), 2, 16, "name is not \"jobCostingList\"", false));	
		}
		int cc = childElement.getChildCount();
		// Non-element children and elements not named permit are skipped, so a reply without
		// permit children yields an empty list with status 1.
		for (int i = 0; i < cc; i++) 
		{
			int childType = childElement.getType(i);
			// 4 is the kXML element node type
			if (childType == 4) 
			{
				Element child = (Element) childElement.getChild(i);
				if (child != null)
				{
					if (child.getName().equals("permit")) 
					{
						v.addElement(XmlParsingUtil.parsePermit(xmlProcessor,child));
					}
				}
			}
		}
		// The type goes in through this constructor, so no setType call follows here.
		ListBackendResponseEvent lbre = new ListBackendResponseEvent(getType(),1); 
		lbre.setList(v);
		
		return lbre;
	}

}
