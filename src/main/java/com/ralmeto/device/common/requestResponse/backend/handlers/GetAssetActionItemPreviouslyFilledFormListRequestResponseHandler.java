/*
 * Asks the backend for the forms already filled for one action item on an asset, and returns them
 * as a list event. buildSubRequest puts the asset id into the URL path and the action item id,
 * description and work order id into the body. getResponseFromXml checks for an "ffList" element
 * and parses each "filledForm" child with XmlParsingUtil. On a missing or misnamed element it
 * hands the error to the inherited getResponseFromCacheOrReturnError, and no cache update is made
 * here.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetAssetActionItemPreviouslyFilledFormListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetAssetActionItemPreviouslyFilledFormListRequestResponseHandler.class.getName();

	@Override
	protected int getType() {
		// Type code carried by every event this handler builds.
		return 1153;
	}

	@Override
	protected String getRequestElementName() {
		return "filledFormList";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long assetId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// The long argument is the asset id and becomes a path segment; for example, 42 gives
		// "/api/device/asset/42/actionItem/filledForms.html".
		requestContext.setUrl(getUrl("/api/device/asset/" + assetId + "/actionItem/filledForms.html"));
		StringBuffer buffer = new StringBuffer();
		// dto must be an ActionItemDTO. Only the description goes through xmlEncodeString;
		// the ids are appended as they are.
		buffer.append("<actionItemId>").append(((ActionItemDTO) dto).getActionItemId()).append("</actionItemId>");
		buffer.append("<actionItemName>").append(xmlEncodeString(((ActionItemDTO) dto).getDesc())).append("</actionItemName>");
		buffer.append("<workOrderId>").append(((ActionItemDTO)dto).getWorkOrderId()).append("</workOrderId>");
		return buffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long assetId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		Vector listItems = new Vector();
		
		if (childElement == null) {
			// Failure goes through the inherited cache-or-error helper with status 2 and code 16;
			// what it returns is decided there.
			return getResponseFromCacheOrReturnError(assetId, dto, 2, 16, "childElement is null");
		}
		
		if (!childElement.getName().equals("ffList")) {
			return getResponseFromCacheOrReturnError(assetId, dto, 2, 16, "name is not \"filledFormList\"");
		}
		
		int childcount = childElement.getChildCount();
		// Only element children named "filledForm" are parsed; everything else is skipped. An
		// "ffList" with no such children yields a successful empty list.
		for (int i = 0; i < childcount; i++) {
			// type 4 marks element nodes
			if (childElement.getType(i) == 4) {
				Element ffElement = (Element) childElement.getChild(i);
				if (ffElement != null) {
					String name1 = ffElement.getName();
					if (name1.equals("filledForm")) {
						listItems.addElement(XmlParsingUtil.parseFilledFormXml(ffElement, xmlProcessor));
					}
				}
			}
		}

		// This constructor takes the type directly, so no separate setType call is needed.
		ListBackendResponseEvent listBackendResponseEvent = new ListBackendResponseEvent(getType(), 1);
		listBackendResponseEvent.setList(listItems);
		return listBackendResponseEvent;
	}

	@Override
	public String getChildElementName() {
		// Expected reply element name, matching the check in getResponseFromXml.
		return "ffList";
	}
}
