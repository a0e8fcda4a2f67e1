package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

/**
 * Deletes a generic entity through the entity delete request, with the GENERIC_ENTITY type id.
 * Once the backend accepts it, the entity leaves the cache and the success event carries the
 * entity that was deleted.
 */
public class DeleteGenericEntityRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = DeleteGenericEntityRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/entity/delete.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		GenericEntityDTO dto = (GenericEntityDTO) requestDto;

		StringBuffer buffer = new StringBuffer();
		buffer.append("<entityId>").append(dto.getGenericEntityId()).append("</entityId>");
		buffer.append("<entityTypeId>").append(EntityType.GENERIC_ENTITY.getId()).append("</entityTypeId>");

		requestContext.setUrl(getUrl(URL_PATH));

		return buffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new GenericEntityBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		GenericEntityBackendResponseEvent event = new GenericEntityBackendResponseEvent(1);
		event.setType(getType());
		event.setGenericEntity((GenericEntityDTO) dto);
		return event;
	}

	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) throws Exception {
		mC.getMobiCacheService().removeGenericEntity((GenericEntityDTO) dto);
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
		return 1615;
	}
}
