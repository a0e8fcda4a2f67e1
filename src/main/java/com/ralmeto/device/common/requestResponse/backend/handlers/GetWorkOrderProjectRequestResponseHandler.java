/*
 * Fetches the project that belongs to a work order. The id goes into a "workOrderId" body posted
 * to the getWorkOrderProject URL. The "project" reply element is parsed whole by
 * XmlParsingUtil.parseProjectXml and carried in a ProjectBackendResponseEvent. updateCache then
 * stores that project, but only for status 1 events not marked as coming from the cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProjectDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWorkOrderProjectRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = GetWorkOrderProjectRequestResponseHandler.class.getName();

	private long requestCustomerId = 0;
	
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long workOrderId) {
		StringBuffer requestBuffer = new StringBuffer();
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		// For workOrderId 42 the body is "<workOrderId>42</workOrderId>".
		requestBuffer.append("<workOrderId>").append(workOrderId).append("</workOrderId>");			
		
		requestContext.setUrl(getUrl("/api/device/project/getWorkOrderProject.html"));
		
		return requestBuffer.toString();
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ProjectBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	protected BackendResponseEvent getResponseFromXml(long workOrderId, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector categoryDtos = new Vector();
		// A null or wrongly named element gives a status 2, code 16 error event directly, with no
		// cache fallback in this class.
		if (childElement == null) {
			return new ProjectBackendResponseEvent(getType(),
					2,
					16,
					"childElement is null", false);
		} else if (!childElement.getName().equals("project")) {
			return new ProjectBackendResponseEvent(getType(),
					2,
					16,
					"name is not \"customer\"", false);
		} else {
			
			// The whole reply element is handed over. Here the processor comes first in the
			// argument list, unlike the other XmlParsingUtil parse calls.
			ProjectDTO projectDTO = XmlParsingUtil.parseProjectXml(xmlProcessor, childElement);
			ProjectBackendResponseEvent projectBackenResponseRvent = new ProjectBackendResponseEvent(1);
			projectBackenResponseRvent.setType(getType());
			projectBackenResponseRvent.setProject(projectDTO);
			
			return projectBackenResponseRvent;
		}
	
	}

	@Override
	protected void updateCache(long workOrderId, BaseDTO dto, BackendResponseEvent responseEvent) {
		// Skips null events, any status other than 1, and events already from the cache, so a
		// cached project is not written back over itself. The cast relies on status 1 events being
		// the ProjectBackendResponseEvent built in getResponseFromXml.
		if (responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache()) {
			ProjectBackendResponseEvent eventProject = (ProjectBackendResponseEvent)responseEvent;
			try {
				// Exceptions from the cache write are swallowed; the response event is unaffected.
				mC.getMobiCacheService().setProject(eventProject.getProject());
			} catch (Exception e) {}
		}
	}

	public String getChildElementName() {
		return "project";
	}

	protected String getRequestElementName() {
		return "project";
	}

	protected int getType() {
		return 2049;
	}
	
	

}
