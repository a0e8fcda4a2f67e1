/*
 * Builds an entity action update from an EntityActionUpdateDTO and posts it to the fixed URL_TAG
 * path, whatever id argument is passed. Each DTO field becomes one XML element, and an optional
 * list of entity ids is sent as one comma-joined element. No reply XML is read: on success the
 * handler returns the DTO it sent, wrapped in a status 1 event. Cache and error fallback are left
 * to the base class.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityActionUpdateDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityActionUpdateBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

/**
 * Handler for entity action update requests from UI and responses from backend.  
 * <br>Operates with: {@link EntityActionUpdateDTO}
 */
public class UpdateEntityActionRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = UpdateEntityActionRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/entityAction/update.html";
	
	protected boolean cache = true;

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDTO, long userId) {	
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer request = new StringBuffer();
		// A null DTO gives an empty request body, but the URL is still set below.
		if(requestDTO!=null) {
			EntityActionUpdateDTO dto = (EntityActionUpdateDTO)requestDTO;
			if (dto != null) {
				request.append("<entityActionUpdateId>").append(dto.getEntityActionUpdateId()).append("</entityActionUpdateId>");
				request.append("<entityId>").append(dto.getEntityId()).append("</entityId>");
				request.append("<entityTypeId>").append(dto.getEntityTypeId()).append("</entityTypeId>");
				request.append("<entityActionId>").append(dto.getEntityActionId()).append("</entityActionId>");
				request.append("<entityActionTypeId>").append(dto.getEntityActionTypeId()).append("</entityActionTypeId>");
				request.append("<filledFormId>").append(dto.getFilledFormId()).append("</filledFormId>");
				request.append("<customStatusId>").append(dto.getCustomStatusId()).append("</customStatusId>");
				request.append("<customerId>").append(dto.getInstallationCustomerId()).append("</customerId>");
				request.append("<timestamp>").append(dto.getTimestamp()).append("</timestamp>");
				request.append("<dueDate>").append(dto.getDueDate()).append("</dueDate>");
				// Only the two email fields are XML-encoded; every other value is appended as it
				// is.
				request.append("<toEmail>").append(xmlEncodeString(dto.getEmailTo())).append("</toEmail>");
				request.append("<ccEmail>").append(xmlEncodeString(dto.getEmailCc())).append("</ccEmail>");
				// A null list omits multipleIdList, and an empty list emits an empty element.
				if(dto.getEntityIdList()!=null) {
					StringBuilder sb = new StringBuilder();
					int separatorCount = dto.getEntityIdList().size();
					for(Long id: dto.getEntityIdList()) {
						sb.append(id.longValue());
						// separatorCount counts down from the list size, so a comma follows each
						// id except the last; ids 4 and 8 give 4,8.
						if(--separatorCount>0) {
							sb.append(",");
						}							
					}						
					request.append("<multipleIdList>").append(sb.toString()).append("</multipleIdList>");
				}
			}
		}
		// The URL never depends on the id argument, unlike the crew and delivery item handlers.
		requestContext.setUrl(getUrl(URL_TAG));
		return request.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new EntityActionUpdateBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
		
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		// childElement is ignored: the success event carries the submitted DTO, so callers see the
		// values they sent, not server data. The dto must be an EntityActionUpdateDTO or null, or
		// the cast throws.
		EntityActionUpdateBackendResponseEvent event = null;
		event = new EntityActionUpdateBackendResponseEvent(1);
		event.setType(getType());
		event.setEntityActionUpdateDTO((EntityActionUpdateDTO)dto);
		return event;
	}

	@Override
	public String getChildElementName() {
		return "updateEntityAction";
	}
	

	@Override
	protected String getRequestElementName() {
		// The request element name and the child element name are the same string.
		return "updateEntityAction";
	}

	@Override
	protected int getType() {
		return 1661;
	}

}
