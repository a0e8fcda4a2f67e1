/*
 * Fetches a single planogram audit by id. buildSubRequest puts the id into the URL path on the
 * request context and also returns it as a small XML body. getResponseFromXml checks that the
 * reply element is named planogramAudit and parses it with XmlParsingUtil into a
 * PlanogramAuditDTO, which it carries on a status-1 event. Each failure path goes through
 * getResponseFromCacheOrReturnError. In this handler that method reads no cache and only builds an
 * error event through getResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.PlanogramAuditDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PlanogramAuditBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetPlanogramAuditRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetPlanogramAuditRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/store/planogram/audit/view.html";	

	/**
	 * The URL is set on requestContext as a side effect, and only the body is returned. For id 42
	 * the body is "<planogramAuditId>42</planogramAuditId>".
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long planogramAuditId)
	{		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		// For example, 42 gives
		// "/api/device/planogram/audit/42/view.html".
		requestContext.setUrl(getUrl("/api/device/planogram/audit/"+planogramAuditId+"/view.html"));
		
		StringBuffer buffer = new StringBuffer();		
		buffer.append("<planogramAuditId>").append(planogramAuditId).append("</planogramAuditId>");		
		return buffer.toString();
	}

	/**
	 * Builds the failure event from the given status, error code and message, with false as its
	 * last argument. getResponseFromCacheOrReturnError casts the result to
	 * PlanogramAuditBackendResponseEvent, so this must keep returning that type.
	 */
	protected BackendResponseEvent getResponseEvent(final int status, final int errorCode, final String errorMessage)
	{
		return new PlanogramAuditBackendResponseEvent(getType(),status,errorCode,errorMessage,false);
	}

	protected BackendResponseEvent getResponseFromXml(long planogramAuditId,BaseDTO dto,GlobalXmlBackendResponseProcessor xmlProcessor,Element childElement)
	{
		BackendResponseEvent backendResponseEvent=null;
		
		Vector planogramAudits = new Vector();
		// A null element and a wrongly named root are handled alike. Neither is parsed, and both
		// report status 2 with error code 16; only the message says which check failed.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(planogramAuditId,dto,2, 16, "childElement is null");
		}
		if(!(childElement.getName().equals("planogramAudit"))) {
			return getResponseFromCacheOrReturnError(planogramAuditId,dto,2, 16, "name is not \"planogramAudit\"");
		}
		// Parsing is left entirely to XmlParsingUtil, and its result is set on the event
		// unchanged.
		PlanogramAuditDTO planogramAuditDTO = XmlParsingUtil.parsePlanogramAuditXml(childElement, xmlProcessor);		
		PlanogramAuditBackendResponseEvent ev = new PlanogramAuditBackendResponseEvent(getType());

		/** set status of response */
		ev.setStatus(1);

		ev.setPlanogramAuditDTO(planogramAuditDTO);
		backendResponseEvent = ev;
		return backendResponseEvent;
	}

	
	/**
	 * No cache is read here, whatever the name suggests. planogramAuditId and dto play no part, so
	 * the call reduces to getResponseEvent with the same status, code and message.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long planogramAuditId,BaseDTO dto,int status,int errorCode,String errorMessage)
	{		
		return (PlanogramAuditBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);		
	}	
	protected String getRequestElementName() {
		return "planogramAudit";
	}
	
	protected int getType() {
		return 1654;
	}

	public String getChildElementName() {
		return "planogramAudit";
	}

}
