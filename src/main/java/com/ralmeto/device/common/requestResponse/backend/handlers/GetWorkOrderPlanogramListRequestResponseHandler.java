/*
 * Posts a comma-separated list of work order ids and reads back a "planogramList" element. Its
 * children are split by name into planograms and planogram audits, each parsed by XmlParsingUtil.
 * When at least one planogram came back, both lists are written to the cache under key 0. Only the
 * planogram list goes into the returned event. A missing or wrongly named reply goes to
 * getResponseFromCacheOrReturnError with status 2 and code 16.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.MultiIdDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWorkOrderPlanogramListRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = GetWorkOrderPlanogramListRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/workOrder/planogram/list.html";

	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long requestId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer requestBuffer = new StringBuffer();

		// The dto must be a MultiIdDTO, or the cast throws ClassCastException. If
		// getCommaSeparatedIdList returns "5,7", the body is "<woIdList>5,7</woIdList>".
		MultiIdDTO multiIdDTO = (MultiIdDTO)dto;
		
		requestBuffer.append("<woIdList>")
		.append(multiIdDTO.getCommaSeparatedIdList())
		.append("</woIdList>");
		
		requestContext.setUrl(getUrl(URL_PATH));
				
		return requestBuffer.toString();
	}


	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO dto,GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		Vector planogramListDTO = new Vector();
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(requestId, dto,
					2,
					16, "childElement is null");
		} else if (!childElement.getName().equals("planogramList")) {
			return getResponseFromCacheOrReturnError(requestId, dto,
					2,
					16, "name is not \"planogramList\"");
		} else {
			
			Vector planogramAuditList = new Vector(); 
			int fieldCount = childElement.getChildCount();
			for (int i = 0; i < fieldCount; i++) {
				if (childElement.getType(i) == 4) {
					Element currentElement = (Element) childElement.getChild(i);
					if (currentElement != null) {
						// The two name tests are separate ifs, not else-if, but the names differ,
						// so each element lands in at most one list; other names are dropped.
						if (currentElement.getName().equals("planogram")) {
							planogramListDTO.addElement(XmlParsingUtil.parsePlanogramXml(currentElement, xmlProcessor));
						}

						if (currentElement.getName().equals("planogramAudit")) {
							planogramAuditList.addElement(XmlParsingUtil.parsePlanogramAuditXml(currentElement, xmlProcessor));
						}
					}
				}
			}
			
			ListBackendResponseEvent event = new ListBackendResponseEvent(getType(), 1);

			/* Save to cache */
			if (planogramListDTO.size() > 0 ) {
				try {
					mC.getMobiCacheService().setStorePlanogramList(0, planogramListDTO);
					mC.getMobiCacheService().setStorePlanogramAuditList(0, 0,  planogramAuditList);
				} catch (Exception e) {
				}
			} 
			
			// The event carries the planograms only; the parsed audits reach callers only through
			// the cache.
			event.setList(planogramListDTO);
			return event;
			
		}

	}

	/**
	 * Must match the name tested in getResponseFromXml.
	 */
	public String getChildElementName() {
		return "planogramList";
	}

	protected String getRequestElementName() {
		return "planogramList";
	}

	protected int getType() {
		return 1153;
	}

}
