/*
 * Asks the backend to copy filled forms from one entity to another, sending the entity type,
 * source and target ids, an associated-forms flag and the form id list to a fixed URL.
 * getResponseEvent builds the status event with this handler's type.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityCopyFormsDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class CopyEntityFormsRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = CopyEntityFormsRequestResponseHandler.class.getName();

    @Override
    protected String getRequestElementName() {
        return "copyForms";
    }

    @Override
    protected int getType() {
        return 1652;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        EntityCopyFormsDTO entityCopyFormsDTO = (EntityCopyFormsDTO) dto;
        StringBuffer buffer = new StringBuffer();

        // associatedFlag is sent as Y or N; formIdList is appended as whatever string its value
        // converts to, and no value here is XML-encoded.
        buffer.append("<entityTypeId>").append(entityCopyFormsDTO.getEntityTypeId()).append("</entityTypeId>")
                .append("<fromId>").append(entityCopyFormsDTO.getFromEntityId()).append("</fromId>")
                .append("<associatedFlag>").append(entityCopyFormsDTO.isAssociatedForms() ? "Y" : "N").append("</associatedFlag>")
                .append("<toId>").append(entityCopyFormsDTO.getToEntityId()).append("</toId>")
                .append("<formIdList>").append(entityCopyFormsDTO.getFormIdList()).append("</formIdList>");

        // The URL holds no ids, so the entities are identified only by the body.
        requestContext.setUrl(getUrl("/api/device/copyFilledForms.html"));
        return buffer.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

}
