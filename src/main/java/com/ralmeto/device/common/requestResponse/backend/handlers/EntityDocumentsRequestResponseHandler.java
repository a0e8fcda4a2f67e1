/*
 * Asks the backend for the documents of a single entity by reusing the document list handler with
 * its own request. The body carries the entity id and the entity type id, and the same entity id
 * is also put into the endpoint path. Response parsing comes from
 * DocumentListsRequestResponseHandler.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntitySearchDTO;
import com.ralmeto.device.common.network.RequestContext;

public class EntityDocumentsRequestResponseHandler extends DocumentListsRequestResponseHandler
{

	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class
			.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer xml = new StringBuffer();
		EntitySearchDTO entitySearchDTO = (EntitySearchDTO) dto;
		xml.append("<entityId>").append(entitySearchDTO.getEntityId())
				.append("</entityId>");

		xml.append("<entityTypeId>").append(entitySearchDTO.getEntityTypeId())
				.append("</entityTypeId>");

		// The entity id is concatenated into the URL path as well as the body, so both carry the
		// same value.
		requestContext
				.setUrl(getUrl("/api/device/entity/"
						+ entitySearchDTO.getEntityId()
						+ "/document/list.html"));
		return xml.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "entityDocList";
	}

}
