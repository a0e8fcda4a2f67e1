/*
 * Fetches the filled forms for one entity by sending entityId, entityTypeId and optionId as XML
 * fragments to the filled-form list URL. getResponseFromXml expects an "ffList" element and parses
 * each "filledForm" child with XmlParsingUtil. It writes non-empty results straight into the cache
 * while building the event. No cache read happens on failure: getResponseFromCacheOrReturnError
 * always builds an error event from its arguments.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.FormSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FilledFormListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetEntityFilledFormListRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String URL_TAG = "/api/device/entity/filledForm/list.html";
	private static final String LOG_TAG = 
		GetEntityFilledFormListRequestResponseHandler.class.getName();
	
	protected boolean cache = true;
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long id) 
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		String xmlStr = null;
		FormSearchDTO formSearchDTO = (FormSearchDTO)dto;
		
		StringBuffer xmlBuffer = new StringBuffer();
		// Fragments are appended in a fixed order. For example, entity 12 of type 3 with option 0
		// gives <entityId>12</entityId><entityTypeId>3</entityTypeId><optionId>0</optionId>.
		xmlBuffer.append("<entityId>").append(formSearchDTO.getEntityId()).append("</entityId>");
		xmlBuffer.append("<entityTypeId>").append(formSearchDTO.getEntityTypeId()).append("</entityTypeId>");
		xmlBuffer.append("<optionId>").append(formSearchDTO.getOptionId()).append("</optionId>");

		requestContext.setUrl(getUrl(URL_TAG));
		
		xmlStr = xmlBuffer.toString();
		return xmlStr;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		final BackendResponseEvent ev = new FilledFormListBackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
		return ev;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		

		FilledFormDTO filledForm;
		FormSearchDTO formSearchDTO = (FormSearchDTO)dto;

		if (childElement == null) {
			return getResponseFromCacheOrReturnError(id, dto, 2,
					16, "childElement is null");
		}
		if (!childElement.getName().equals("ffList")) {
			return getResponseFromCacheOrReturnError(id, dto, 2,
					16, "name is not \"filledform\"");
		}

		Vector filledForms = new Vector();
		
		String name;

		int childCount = childElement.getChildCount();
		// Only element children named "filledForm" are parsed. Any other child of "ffList" is
		// skipped without an error.
		for (int i = 0; i < childCount; i++) {
			// 4: element node
			if (childElement.getType(i) != 4) {
				continue;
			}

			Element filledformelement = (Element) childElement.getChild(i);
			if (filledformelement == null) {
				continue;
			}

			name = filledformelement.getName();
			if (name.equals("filledForm")) {
				filledForm = XmlParsingUtil.parseFilledFormXml(filledformelement, xmlProcessor);
				// Every parsed form is given holder type 1 and reference id 0, replacing whatever
				// values the parser set.
				filledForm.setFormHolderType(1);
				filledForm.setRefId(0);
				filledForms.addElement(filledForm);
			}
		}
		
		FilledFormListBackendResponseEvent ev = new FilledFormListBackendResponseEvent(1);
		ev.setList(filledForms);
		
		
		// An empty list is never written, so the cache keeps its earlier contents. A storage
		// failure is ignored, and the event is still returned.
		if(filledForms.size() > 0)
		{
			try 
			{
				mC.getMobiCacheService().setFilledFormList(filledForms);
			} 
			catch (Exception e) {
			}
		}
		
		return ev;
	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode,
			String errorMessage)
	{
		FormSearchDTO formSearchDTO = (FormSearchDTO)dto;
		
		BackendResponseEvent ev = null;
		
		// The status, code and message come straight from the caller. In this class every caller
		// passes the same pair of values.
		ev = getResponseEvent(status, errorCode, errorMessage);
		return ev;
	}

	@Override
	public String getChildElementName() {
		// getResponseFromXml compares against this same "ffList" literal.
		return "ffList";
	}

	@Override
	protected String getRequestElementName() {
		return "fflist";
	}

	@Override
	protected int getType() {
		return 1638;
	}

}
