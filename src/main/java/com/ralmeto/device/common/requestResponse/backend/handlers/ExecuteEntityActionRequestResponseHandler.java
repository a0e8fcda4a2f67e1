/*
 * Executes one entity action on the server. The request body carries the action, entity type,
 * entity reference and action type ids from an EntityActionDTO, plus the separate entityId, and
 * the target URL is derived from the action id in the same call. The reply's entityActionResponse
 * element is reduced to a single id attribute, which is returned in an IdBackendResponseEvent
 * tagged with type 1301. Error replies use a plain BackendResponseEvent that carries the same
 * type, so both outcomes can be matched by getType.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.IdBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class ExecuteEntityActionRequestResponseHandler extends
		BackendRequestResponseHandler
{
	private static final String URL_PATH = "/api/device/entityAction/execute.html";
	private static final String LOG_TAG = ExecuteEntityActionRequestResponseHandler.class
			.getName();

	/**
	 * dto must be an EntityActionDTO or the cast fails. The entityId element comes from entityId,
	 * not from a DTO field.
	 */
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long entityId)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		EntityActionDTO executeEntityActionDTO = (EntityActionDTO) dto;

		StringBuffer requestBody = new StringBuffer();
		requestBody.append("<entityActionId>" + executeEntityActionDTO.getEntityActionId() + "</entityActionId>");
		requestBody.append("<entityTypeId>" + executeEntityActionDTO.getEntityTypeId() + "</entityTypeId>");
		requestBody.append("<entityRefId>" + executeEntityActionDTO.getEntityRefId() + "</entityRefId>");
		requestBody.append("<entityActionTypeId>" + executeEntityActionDTO.getEntityActionTypeId() + "</entityActionTypeId>");
		requestBody.append("<entityId>" + entityId + "</entityId>");

		// The URL is set on requestContext as a side effect of building the body; action id 12
		// gives /api/device/entityAction/12/execute.html.
		String eaUrlPath = "/api/device/entityAction/" + executeEntityActionDTO.getEntityActionId() + "/execute.html";	
		requestContext.setUrl(getUrl(eaUrlPath));

		return requestBody.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage)
	{
		BackendResponseEvent backendResponseEvent = new BackendResponseEvent(
				getType(), status, errorCode, errorMessage, false);
		return backendResponseEvent;
	}

	@Override
	public String getChildElementName()
	{
		return "entityActionResponse";
	}

	@Override
	protected int getType()
	{
		return 1301;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long entityId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement)
	{
		Vector possibleOptions = new Vector();
		long artifactId = 0;
		// A missing child element does not produce an error event here: artifactId stays 0 and the
		// same event is built as for a present element.
		if ( childElement != null){
		
			// An element without an id attribute also yields 0.
			artifactId = xmlProcessor.getAttributeLongValue(childElement, "id", 0);
			
		}
		
		
		IdBackendResponseEvent backendResponseEvent = new IdBackendResponseEvent(
				1);

		backendResponseEvent.setType(getType());
		backendResponseEvent.setId(artifactId);

		return backendResponseEvent;
	}

	/**
	 * The request element is named executeEntityAction, which differs from the
	 * entityActionResponse element expected back.
	 */
	protected String getRequestElementName()
	{
		StringBuffer requestBody = new StringBuffer();
		requestBody.append("executeEntityAction");

		return requestBody.toString();
	}

}
