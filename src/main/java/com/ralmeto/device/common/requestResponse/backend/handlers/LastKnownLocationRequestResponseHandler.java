/*
 * Requests the last known locations of a set of users and collects them into a
 * LastKnownLocationListBackendResponseEvent. buildSubRequest writes a userIdList element, using
 * ALL when the DTO gives no ids, and points the request at the last-known-location URL.
 * getResponseFromXml expects an lklList element, parses each lkl child with
 * XmlParsingUtil.parseLkl and keeps the results in document order. Failures, network errors
 * included, produce a plain error event; no cache fallback is tried.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.LklSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.LastKnownLocationListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class LastKnownLocationRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = LastKnownLocationRequestResponseHandler.class.getName();
	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new LastKnownLocationListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		Vector lklList = new Vector();
		
		/* the expected childElement is "lklList" */
		if (childElement == null) {
			// A missing or misnamed reply gives status 2 and error code 16, tagged with this
			// handler's type.
			return new LastKnownLocationListBackendResponseEvent(getType(), 2, 16,
					"childElement is null", false);
		}

		if (!childElement.getName().equals("lklList")) {
			return new LastKnownLocationListBackendResponseEvent(getType(), 2, 16,
					"name is not \"wolist\"", false);
		}
			
		//parse list of last known locations
		int childCount = childElement.getChildCount();
		// Non-element children, null children and elements not named lkl are all skipped. A reply
		// with no lkl entries therefore yields an empty list, not an error.
		for (int i = 0; i < childCount; i++) {
			// only element nodes
			if (childElement.getType(i) != 4) {
				continue;
			}
			Element workOrderElement = (Element) childElement.getChild(i);
			if (workOrderElement == null) {
				continue;
			}
			
			if (!workOrderElement.getName().equals("lkl")) {
				continue;
			}

			lklList.addElement(XmlParsingUtil.parseLkl(xmlProcessor, workOrderElement));
		}
		LastKnownLocationListBackendResponseEvent backendResponse = new LastKnownLocationListBackendResponseEvent(1);
		backendResponse.setType(getType());
		backendResponse.setList(lklList);
		return backendResponse;
	}

	@Override
	public String getChildElementName() {
		return "lklList";
	}

	@Override
	protected int getType() {
		return 1610;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long requestId, BaseDTO dto, int status, int errorCode,
			String errorMessage) {
		// Every failure is returned as built, with no cache lookup.
		return (LastKnownLocationListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// The caller must pass an LklSearchDTO; any other DTO throws ClassCastException here.
		LklSearchDTO lklSearchDto = (LklSearchDTO)dto;
    	StringBuffer subRequest = new StringBuffer();
    	
    	//userIdList
    	if (lklSearchDto.getUserIdList() == null || lklSearchDto.getUserIdList().length() <= 0) {
    		subRequest.append("<userIdList>ALL</userIdList>");
    	} else {
    		subRequest.append("<userIdList>" + lklSearchDto.getUserIdList() + "</userIdList>");	
    	}
    	
    	requestContext.setUrl(getUrl("/api/device/lastKnownLocation.html"));
    	
		return subRequest.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "lklList";
	}
}
