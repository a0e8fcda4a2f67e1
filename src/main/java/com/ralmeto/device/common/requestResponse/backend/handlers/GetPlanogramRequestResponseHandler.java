/*
 * Fetches a single planogram by id and can fall back to a locally cached copy. buildSubRequest
 * puts the id into the URL on the request context and returns a planogramId XML body.
 * getResponseFromXml checks for a planogram element and parses it into a PlanogramDTO on a
 * status-1 event. getResponseFromCacheOrReturnError looks the planogram up in the cache only when
 * the error code passes isNetworkError; a hit becomes a status-1 event flagged as coming from the
 * cache. updateCache stores successful results that did not come from the cache, so that later
 * failures can be answered from them.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.PlanogramDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PlanogramBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetPlanogramRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetPlanogramRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/store/planogram/view.html";	

	/**
	 * The URL is set on requestContext rather than returned. For id 7 the returned body is
	 * "<planogramId>7</planogramId>".
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long planogramId)
	{		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		// For example, 7 gives "/api/device/planogram/7/view.html".
		requestContext.setUrl(getUrl("/api/device/planogram/"+planogramId+"/view.html"));
		
		StringBuffer buffer = new StringBuffer();		
		buffer.append("<planogramId>").append(planogramId).append("</planogramId>");		
		return buffer.toString();
	}

	protected BackendResponseEvent getResponseEvent(final int status, final int errorCode, final String errorMessage)
	{
		return new PlanogramBackendResponseEvent(getType(),status,errorCode,errorMessage,false);
	}

	protected BackendResponseEvent getResponseFromXml(long planogramId,BaseDTO dto,GlobalXmlBackendResponseProcessor xmlProcessor,Element childElement)
	{
		BackendResponseEvent backendResponseEvent=null;
		
		Vector planograms = new Vector();
		// Both checks pass status 2 and error code 16 to getResponseFromCacheOrReturnError.
		// Whether the cache is tried for malformed XML therefore depends on isNetworkError(16).
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(planogramId,dto,2, 16, "childElement is null");
		}
		if(!(childElement.getName().equals("planogram"))) {
			return getResponseFromCacheOrReturnError(planogramId,dto,2, 16, "name is not \"planogram\"");
		}
		PlanogramDTO planogramDTO = XmlParsingUtil.parsePlanogramXml(childElement, xmlProcessor);		
		PlanogramBackendResponseEvent ev = new PlanogramBackendResponseEvent(getType());

		/** set status of response */
		ev.setStatus(1);

		ev.setPlanogramDTO(planogramDTO);
		backendResponseEvent = ev;
		return backendResponseEvent;
	}

	
	/**
	 * Falls back to the cache only when status is not 1 and isNetworkError accepts errorCode. In
	 * every other case, and on a cache miss, the plain error event from getResponseEvent is
	 * returned.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long planogramId,BaseDTO dto,int status,int errorCode,String errorMessage)
	{		
		PlanogramBackendResponseEvent planogramBackendResponseEvent = null;
		if (status!=1 && isNetworkError( errorCode)) {
			// search in cache
			PlanogramDTO planogramDTO;
			try {
				// A null result from the cache is treated as a miss. If the lookup or the event
				// constructor throws, the event is still null inside the catch, so that path also
				// returns the error event.
				planogramDTO = mC.getMobiCacheService().getPlanogram(planogramId);		
				if (planogramDTO == null) {
					return (PlanogramBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
				}
				planogramBackendResponseEvent = new PlanogramBackendResponseEvent(getType());
			} catch (Exception e) {
				return planogramBackendResponseEvent == null?(PlanogramBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage):planogramBackendResponseEvent;
			}

			// A cache hit is turned into a success with status 1. fromCache is set to true so that
			// updateCache does not store it again, and fromSync is set to false. Exceptions from
			// these setters are swallowed, and the partly filled event is still returned.
			try {				
				planogramBackendResponseEvent.setStatus(1);
				planogramBackendResponseEvent.setPlanogramDTO(planogramDTO);
				planogramBackendResponseEvent.setFromCache(true);
				planogramBackendResponseEvent.setFromSync(false);
			} catch (Exception e) {
			}
		}
		
		return planogramBackendResponseEvent == null?(PlanogramBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage):planogramBackendResponseEvent;		
	}
	
	/**
	 * Writes back only status-1 events that were not served from the cache. The cast assumes the
	 * event was built by this handler, and any Throwable from setPlanogram is caught and dropped.
	 */
	protected void updateCache(long planogramId, BaseDTO dto, BackendResponseEvent responseEvent) {			
		/* update cache for next time */
		if ( responseEvent != null && responseEvent.getStatus() == 1) {
			if(!responseEvent.isFromCache()) {			
				PlanogramBackendResponseEvent ev = (PlanogramBackendResponseEvent) responseEvent;
				try {
					mC.getMobiCacheService().setPlanogram(ev.getPlanogramDTO());
				} catch(Throwable t) {						
				}
			}
		}					
	}
	
	protected String getRequestElementName() {
		return "planogram";
	}
	
	protected int getType() {
		return 1654;
	}

	public String getChildElementName() {
		return "planogram";
	}
}
