package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.ProjectDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

/**
 * Deletes a project through the entity delete request, with the PROJECT type id.
 * Once the backend accepts it, the project leaves the cache and the success event carries the
 * project that was deleted.
 */
public class DeleteProjectRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = DeleteProjectRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/entity/delete.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		ProjectDTO dto = (ProjectDTO) requestDto;

		StringBuffer buffer = new StringBuffer();
		buffer.append("<entityId>").append(dto.getProjectId()).append("</entityId>");
		buffer.append("<entityTypeId>").append(EntityType.PROJECT.getId()).append("</entityTypeId>");

		requestContext.setUrl(getUrl(URL_PATH));

		return buffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ProjectBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		ProjectBackendResponseEvent event = new ProjectBackendResponseEvent(1);
		event.setType(getType());
		event.setProject((ProjectDTO) dto);
		return event;
	}

	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) throws Exception {
		mC.getMobiCacheService().removeProject((ProjectDTO) dto);
	}

	@Override
	public String getChildElementName() {
		return "entity";
	}

	@Override
	protected String getRequestElementName() {
		return "entity";
	}

	@Override
	protected int getType() {
		return 2049;
	}
}
