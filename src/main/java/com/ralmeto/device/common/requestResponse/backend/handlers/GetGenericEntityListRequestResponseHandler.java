/*
 * Searches generic entities by option id, entity id, name, status, customer, category and optional
 * date, and returns the matches as a GenericEntityListBackendResponseEvent.
 * processRequestAndResponse first serves default searches from the cache service; other searches,
 * and default searches with nothing cached, go through the base handler, which calls
 * buildSubRequest and then getResponseFromXml on the geList reply. The cached list is keyed by the
 * search's generic entity option id: updateCache writes under that key and both cache readers look
 * it up there. On failure a cached list, if any, replaces the error.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.dto.GenericEntitySearchDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetGenericEntityListRequestResponseHandler extends BackendRequestResponseHandler {

	private final static String 	LOG_TAG = GetGenericEntityListRequestResponseHandler.class.getName();

	/**
	 * @uml.property  name="uRL_TAG"
	 */
	private static final String URL_TAG = "/api/device/genericEntity/list.html";
	
	/**
	 * @uml.property  name="cache"
	 */
	protected boolean cache=true; 
	
	


	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler
	 * ##getResponseEvent(int, int, java.lang.String)
	 */
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new GenericEntityListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler
	 * #buildSubRequest(RequestContext, String, BaseDTO, long)
	 */
	protected String buildSubRequest(
			RequestContext requestContext, 
			String tokenId,
			BaseDTO dto,long id) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		// The dto must be a GenericEntitySearchDTO; any other class throws ClassCastException
		// here, and a null dto throws on the first getter.
		GenericEntitySearchDTO searchDTO = (GenericEntitySearchDTO)dto;

		StringBuffer buffer = new StringBuffer();
		buffer.append("<genericEntityOptionId>");
		buffer.append(searchDTO.getGenericEntityOptionId());
		buffer.append("</genericEntityOptionId>");
		// add genericEntityId 
		
		buffer.append("<genericEntityId>");
		buffer.append(searchDTO.getGenericEntityId());
		buffer.append("</genericEntityId>");
		
		buffer.append("<name>");
		// Text fields are passed through xmlEncodeString before being placed in the body, while
		// numeric ids are appended directly.
		buffer.append(xmlEncodeString(searchDTO.getName()));
		buffer.append("</name>");

		buffer.append("<customStatus>");
		buffer.append(xmlEncodeString(searchDTO.getCustomStatus()));
		buffer.append("</customStatus>");

		buffer.append("<customerId>");
		buffer.append(searchDTO.getCustomerId());
		buffer.append("</customerId>");

		buffer.append("<category>");
		buffer.append(xmlEncodeString(searchDTO.getCategroy()));
		buffer.append("</category>");
		
		// The date element is left out entirely when no date is set, whereas the other string
		// elements are always written.
		if(searchDTO.getDate()!=null){
		buffer.append("<date>");
		buffer.append(xmlEncodeString(searchDTO.getDate()));
		buffer.append("</date>");
		}
		
		requestContext.setUrl(getUrl(URL_TAG));	
		return buffer.toString();
	}

	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
		GenericEntitySearchDTO searchDTO = (GenericEntitySearchDTO)dto;
		// Only default searches may skip the network, and only when the cached list for the option
		// id has at least one entry; an empty or missing list, or any exception from the cache,
		// falls through to the backend call.
		if(searchDTO.isDefaultSearch()){
			try {
				Vector gList = mC.getMobiCacheService().getGenericEntityList(searchDTO.getGenericEntityOptionId());
				if(gList!=null&&gList.size()>0){
					Log.e(LOG_TAG,"ge list from cache :" + gList.size());
					GenericEntityListBackendResponseEvent event;
					 event = new GenericEntityListBackendResponseEvent(
							1, true);

					event.setList(gList);
					event.setFromCache(true);
					return event;						
				}
			} catch (Exception e) {
			}
		}
		return super.processRequestAndResponse(id, dto);
	}
	
	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler
	 * ##getResponseFromXml(long, BaseDTO, com.ralmeto.device.common.requestResponse.backend.
	 *    GlobalXmlBackendResponseProcessor, org.kxml.kdom.Element)
	 */
	protected BackendResponseEvent getResponseFromXml(
			long id, BaseDTO dto, 
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector<GenericEntityDTO> list = new Vector<GenericEntityDTO>();
		if(childElement == null) {
			return new GenericEntityListBackendResponseEvent(getType(), 
					2, 
					16, "childElement is null", false);
		}
		// A reply whose child is not geList is returned directly as a status 2, errorCode 16 event
		// rather than through getResponseFromCacheOrReturnError.
		if(!childElement.getName().equals("geList")) {
			return new GenericEntityListBackendResponseEvent(getType(), 
					2, 16,
					"name is not \"wolist\"", false);
		}
		int count = childElement.getChildCount();
		// Each direct child element named genericEntity is parsed into one GenericEntityDTO in
		// document order; text nodes and other elements are ignored.
		for(int i =0; i<count; i++){
			// 4 = element node
			if(childElement.getType(i) != 4) {
				continue;
			}
			Element child = (Element) childElement.getChild(i);
			if(child == null) {
				continue;
			}
			if(!child.getName().equals("genericEntity")) {
				continue;
			}
			list.addElement(XmlParsingUtil.parseGenericEntityXml(xmlProcessor, child));
		}

		GenericEntityListBackendResponseEvent responseEvent = 
				new GenericEntityListBackendResponseEvent(1);
		// The one-argument constructor is given no type, so getType() is applied afterwards to
		// match the error events built by getResponseEvent.
		responseEvent.setType(getType());
		responseEvent.setList(list);
		return responseEvent;		
	}

	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler#
	 * getResponseFromCacheOrReturnError(long, BaseDTO, int, int, java.lang.String)
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int status, int errorCode,
			String errorMessage) {
		// Unlike the default-search shortcut, any non-null cached list, even an empty one, is
		// returned here as a status 1 event, whatever status and errorCode were passed in. A dto
		// that is not a search DTO makes the lookup throw, and the error event is built instead.
		Vector gList =null;
		try {
			GenericEntitySearchDTO searchDTO = (GenericEntitySearchDTO)dto;
			 gList = mC.getMobiCacheService().getGenericEntityList(searchDTO.getGenericEntityOptionId());
		} catch (Exception e) {
		}
		BackendResponseEvent event ;
		if(gList!=null){
			  event = new GenericEntityListBackendResponseEvent(
							1, true);
			((GenericEntityListBackendResponseEvent)event).setList(gList);
		}else{
		event =  (GenericEntityListBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		}
		return event;
	}

	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler
	 * #updateCache(long, com.ralmeto.device.common.dto.BaseDTO, BackendResponseEvent)
	 */
	protected void updateCache(long id,
			BaseDTO dto,
			BackendResponseEvent responseEvent) {
		
		GenericEntityListBackendResponseEvent  event =  (GenericEntityListBackendResponseEvent)responseEvent;		
		// Events flagged as coming from the cache are not written back; any other event overwrites
		// the list stored for the search's option id with no status check, and exceptions there
		// are swallowed.
		if(!event.isFromCache()){
			// cache the record.
			try {
				GenericEntitySearchDTO searchDTO = (GenericEntitySearchDTO)dto;
				mC.getMobiCacheService().setGenericEntityList(searchDTO.getGenericEntityOptionId(), event.getList());
			} catch (Exception t) {
			}
		}
	}

	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler
	 * ##getChildElementName()
	 */
	public String getChildElementName() {
		// Must match the name checked in getResponseFromXml; the request element uses a different
		// name.
		return  "geList";
	}

	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler
	 * ##getRequestElementName()
	 */
	protected String getRequestElementName() {
		return "genericEntityList";
	}
	
	/**
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler
	 * ##getType()
	 */
	protected int getType() {
		return  2038;
	}
}
