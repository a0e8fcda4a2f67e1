package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.ProjectDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

/**
 * Saves a project through the entity add request, which takes the entity type id and the id of
 * the entity to update, and writes each default form as a DefaultFilledForm element. Once the
 * backend accepts it, the project is cached and the success event carries it.
 */
public class EditProjectRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = EditProjectRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/entity/add.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		ProjectDTO dto = (ProjectDTO) requestDto;

		StringBuffer buffer = new StringBuffer();
		buffer.append("<entityTypeId>").append(EntityType.PROJECT.getId()).append("</entityTypeId>");
		buffer.append("<entityId>").append(dto.getProjectId()).append("</entityId>");
		buffer.append("<cStatusId>").append(dto.getCustomStatusId()).append("</cStatusId>");
		buffer.append("<categoryId>").append(dto.getCategoryId()).append("</categoryId>");
		buffer.append("<name>").append(xmlEncodeString(dto.getName())).append("</name>");
		if (dto.getDefaultFilledFormList() != null) {
			for (int i = 0; i < dto.getDefaultFilledFormList().size(); i++) {
				FilledFormDTO form = (FilledFormDTO) dto.getDefaultFilledFormList().get(i);
				buffer.append("<DefaultFilledForm>");
				buffer.append("<filledFormId>").append(form.getFilledFormId()).append("</filledFormId>");
				buffer.append("<formHolderTypeId>").append(form.getFormHolderType()).append("</formHolderTypeId>");
				buffer.append("<formId>").append(form.getFormId()).append("</formId>");
				if (form.getUpdatedFieldList() != null) {
					for (int j = 0; j < form.getUpdatedFieldList().size(); j++) {
						NameValueDTO nv = (NameValueDTO) form.getUpdatedFieldList().elementAt(j);
						buffer.append("<field name=\"").append(xmlEncodeString(nv.getName()));
						buffer.append("\" value=\"").append(xmlEncodeString(nv.getValue())).append("\"/>");
					}
				}
				buffer.append("</DefaultFilledForm>");
			}
		}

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
		mC.getMobiCacheService().setProject((ProjectDTO) dto);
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
