/*
 * Fetches the previously filled instance of a form. buildSubRequest puts the form id into the URL
 * path and returns a body holding the form id. When a dto is given, the body first carries that
 * dto's action-item and work-order ids, and the dto must then be an ActionItemDTO.
 * getResponseFromXml checks for a filledForm element and parses it with XmlParsingUtil into a
 * FilledFormDTO on a new event. No cache is involved: getResponseFromCacheOrReturnError only
 * builds an error event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FilledFormBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetPreviouslyFilledFormRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetPreviouslyFilledFormRequestResponseHandler.class.getName();
	
	/**
	 * Set once when the handler is constructed. getResponseFromXml declares a local st of its own,
	 * which shadows this field inside that method.
	 */
	private long st = System.currentTimeMillis();		
	
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long formId)
	{		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// For example, 15 gives
		// "/api/device/form/15/previousFilledForm.html".
		requestContext.setUrl(getUrl("/api/device/form/"+formId+"/previousFilledForm.html"));
		
		StringBuffer buffer = new StringBuffer();		
		
		// Any dto that is not an ActionItemDTO makes this cast throw ClassCastException. A null
		// dto passes the cast and leaves out the two id elements. For action item 3, work order 9
		// and form 15, the body is
		// "<actionItemId>3</actionItemId><workOrderId>9</workOrderId><formId>15</formId>".
		ActionItemDTO actionItem = (ActionItemDTO) dto;
		
		if (actionItem != null) {
			buffer.append("<actionItemId>");
			buffer.append(actionItem.getActionItemId());
			buffer.append("</actionItemId>");
			buffer.append("<workOrderId>");
			buffer.append(actionItem.getWorkOrderId());
			buffer.append("</workOrderId>");
		}
		
		buffer.append("<formId>").append(formId).append("</formId>");
		
		return buffer.toString();
		
	}
	
	
	protected BackendResponseEvent getResponseEvent(final int status, final int errorCode, final String errorMessage) {
		return new FilledFormBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	protected BackendResponseEvent getResponseFromXml(long formId,BaseDTO dto,GlobalXmlBackendResponseProcessor xmlProcessor,	Element childElement)
	{			
		BackendResponseEvent backendResponseEvent=null;
		
		Vector forms = new Vector();
		// A null or wrongly named element is not parsed; both cases give status 2 with error code
		// 16.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(formId,dto,2, 16, "childElement is null");
		}
		if(!(childElement.getName().equals("filledForm"))) {
			return getResponseFromCacheOrReturnError(formId,dto,2, 16, "name is not \"filledForm\"");
		}
		long st = System.currentTimeMillis();	
		FilledFormDTO filledForm = XmlParsingUtil.parseFilledFormXml(childElement, xmlProcessor);
		
		// The event is built with (1, false), and getType() is not passed here, unlike the error
		// events from getResponseEvent.
		FilledFormBackendResponseEvent response = new FilledFormBackendResponseEvent(1,false);
			
		response.setFilledForm(filledForm);
		backendResponseEvent = response;
		
		return backendResponseEvent;		
	}

	/**
	 * formId and dto are ignored, so this is the same as calling getResponseEvent.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long formId,BaseDTO dto,int status,int errorCode,String errorMessage)
	{		
		return (FilledFormBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);				
	}
	
	
	protected String getRequestElementName() {
		return "filledForm";
	}

	protected int getType() {
		return 1620;
	}

	public String getChildElementName() {
		return "filledForm";
	}

	
}
