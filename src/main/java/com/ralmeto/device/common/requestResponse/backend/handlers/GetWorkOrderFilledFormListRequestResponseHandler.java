/*
 * Fetches the filled forms of one work order. The work order id goes into the URL path, and the
 * form holder type from a MobiFormHolderTypeDTO goes into the body. Each "filledForm" child of a
 * "filledFormList" response is parsed by XmlParsingUtil.parseFilledFormXml. The handler overrides
 * neither getResponseFromCacheOrReturnError nor updateCache, so a missing or misnamed root is
 * handled by the base class version of that fallback.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.MobiFormHolderTypeDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWorkOrderFilledFormListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetWorkOrderFilledFormListRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long workOrderId) {

		mC.getLogService().debug(LOG_TAG, "-> " + "buildRequest");

		// Example: workOrderId 12 gives "/api/device/workOrder/12/filledForm/list.html".
		String uri = "/api/device/workOrder/" + workOrderId + "/filledForm/list.html";

		requestContext.setUrl(getUrl(uri));

		StringBuffer sb = new StringBuffer();

		// dto must be a MobiFormHolderTypeDTO, or the cast fails. Its form holder type is sent
		// in formHolderTypeId.
		MobiFormHolderTypeDTO mobiFormHolderTypeDto = (MobiFormHolderTypeDTO)dto;

		// StringBuffer.append writes the value's text form. Example: a form holder type of 3 gives
		// "<formHolderTypeId>3</formHolderTypeId>".
		sb.append("<formHolderTypeId>").append(mobiFormHolderTypeDto.getFormHolderType()).append("</formHolderTypeId>");

		return sb.toString();
	}


	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage){
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}


	/**
	 * A null or misnamed root goes to the inherited fallback with status 2 and code 16.
	 * Non-element children and elements not named "filledForm" are skipped.
	 */
	protected BackendResponseEvent getResponseFromXml(long workOrderId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector workOrderFilledFormList = new Vector();
		if(childElement == null){
			return getResponseFromCacheOrReturnError(workOrderId, dto, 2, 16, "childElement is null");
		}
		if(!childElement.getName().equals("filledFormList")){
			return getResponseFromCacheOrReturnError(workOrderId, dto, 2, 16, "name is not \"filledFormList\"");
		}


		int wofilledFormCount = childElement.getChildCount();

		for(int j=0; j<wofilledFormCount; j++) {
			// 4 marks an element node
			if(childElement.getType(j) != 4)
				continue;

			Element woFilledFormElement = (Element)childElement.getChild(j);

			if(woFilledFormElement == null){
				continue;
			}
			else if(!woFilledFormElement.getName().equals("filledForm")){
				continue;
			}

			workOrderFilledFormList.addElement(XmlParsingUtil.parseFilledFormXml(woFilledFormElement, xmlProcessor));
		}

		// The type is passed only to the constructor, with no setType call afterwards as in the
		// warehouse and user-type handlers.
		ListBackendResponseEvent responseEvent = new ListBackendResponseEvent(getType(), 1);
		responseEvent.setList(workOrderFilledFormList);
		return responseEvent;
	}

	public String getChildElementName() {
		return "filledFormList";
	}

	protected String getRequestElementName() {
		return "filledFormList";
	}

	protected int getType(){
		return 1153;
	}
}
