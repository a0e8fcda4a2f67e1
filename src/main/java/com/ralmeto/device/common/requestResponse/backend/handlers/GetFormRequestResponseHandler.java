/*
 * Requests the forms of a form holder type from the backend, optionally narrowed to one form, and
 * turns the formList reply into a ListBackendResponseEvent. The base handler drives the flow:
 * buildSubRequest sets the URL and body, getResponseFromXml parses the reply, and
 * getResponseFromCacheOrReturnError and updateCache link the result to the cache service reached
 * through mC. Parse failures reuse the cache-or-error path, so a malformed reply can still yield a
 * cached list.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.MobiFormDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetFormRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = GetFormRequestResponseHandler.class.getName();
	
	private static final String URL_TAG = "/api/device/workOrder/form/list.html";

	protected BackendResponseEvent getResponseEvent(int status,
				int errorCode, String errorMessage) {
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	protected String buildSubRequest(
			RequestContext requestContext, 
			String tokenId, 
			BaseDTO dto,long formHolderTypeId) {


		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		
		// The default URL is kept only when dto is not a MobiFormDTO; otherwise it is replaced
		// further down.
		requestContext.setUrl(getUrl(URL_TAG));
		
			StringBuffer buffer = new StringBuffer();
	
		
		
			// formHolderTypeId
			buffer.append("<formHolderTypeId>");
			// Always sent, even when a form id is added, so the body then carries both elements,
			// formHolderTypeId first.
			buffer.append(formHolderTypeId);
			buffer.append("</formHolderTypeId>");
			
			// form (dto object)
			if(dto!=null && dto instanceof MobiFormDTO){
				MobiFormDTO mobiFormDTO = (MobiFormDTO)dto;
				long formHolderId = mobiFormDTO.getId();
				
				buffer.append("<formId>");
				buffer.append(formHolderId);
				buffer.append("</formId>");
				
				// For a form with id 42 the URL becomes /api/device/form/42/list.html, overriding
				// the one set earlier.
				requestContext.setUrl(getUrl("/api/device/form/" + formHolderId + "/list.html"));
			}
		 
		
		
		return buffer.toString();
	}
	
	protected BackendResponseEvent getResponseFromXml(
			long formHolderTypeId, BaseDTO dto, 
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector list = new Vector();
		if(childElement == null) {
			// Both the null and the wrong-name cases pass status 2 and errorCode 16, so whether
			// cached forms come back depends on what isNetworkError returns for 16.
			return getResponseFromCacheOrReturnError(formHolderTypeId, dto,
					2,
					16, "childElement is null");
		}
		if(!childElement.getName().equals("formList")) {
			return getResponseFromCacheOrReturnError(formHolderTypeId, dto,
					2,
					16,
					"name is not \"formList\"");
		}
		int count = childElement.getChildCount();
		// Only direct children named form are parsed, in document order; other nodes are skipped,
		// so an empty formList still yields a status 1 event with an empty list.
		for(int i =0; i<count; i++){
			// 4 = element node
			if(childElement.getType(i) != 4) {
				continue;
			}
			Element child = (Element) childElement.getChild(i);
			if(child == null) {
				continue;
			}
			if(!child.getName().equals("form")) {
				continue;
			}
			list.addElement(XmlParsingUtil.parseFormXml(child, xmlProcessor));
		}

		ListBackendResponseEvent responseEvent = 
				new ListBackendResponseEvent(getType(), 1);
		responseEvent.setList(list);
		return responseEvent;		
	}
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long formHolderTypeId, BaseDTO dto, int status, int errorCode,
			String errorMessage) {
		ListBackendResponseEvent event = null;
		// The cache is read only for a status other than 1 whose errorCode isNetworkError accepts. A
		// null or non-MobiFormDTO request throws here, and the catch turns that into the error
		// event below.
		if(status != 1) {
			if(isNetworkError(errorCode)){
				try {
					long woId = ((MobiFormDTO)dto).getId();
					Vector typeList = mC.getMobiCacheService().getMobiFormList(woId);
					event = new ListBackendResponseEvent(getType(), 1);
	
					event.setList(typeList);

					event.setConnectionStatus(mC.getConnectionStatus());
					event.setFromCache(true);
				} catch (Exception e) {
				}
			}
		}
		
		// Reached when the status is 1, the error code is rejected or the cache lookup threw; the
		// cast holds because getResponseEvent here always builds a ListBackendResponseEvent.
		if(event == null){
			event = 
					(ListBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
		}
		
		return event;
	}

	protected void updateCache(long formHolderTypeId,
			BaseDTO dto,
			BackendResponseEvent responseEvent) {
		long formId = 0l;
		if(dto!=null && dto instanceof MobiFormDTO){
			formId = ((MobiFormDTO)dto).getId();
		}
		// With a positive form id the method returns without caching; the list is stored only when
		// dto is null, not a MobiFormDTO, or has an id of zero or less.
		if(formId > 0  ){
			return ;
		}else{
		 // The cast and getList run outside the try, so an event of another class throws here;
		 // only failures inside addMobiFormList are swallowed.
		 Vector list = ((ListBackendResponseEvent)responseEvent).getList();
			// cache the record.
			try {
				mC.getMobiCacheService().addMobiFormList(list);
			} catch (Throwable t) {
			}
			

		}
	}
		
	public String getChildElementName() {
		return  "formList";
	}

	protected String getRequestElementName() {
		return "formList";
	}

	protected int getType() {
		return  1153;
	}
}
