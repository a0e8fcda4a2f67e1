/*
 * Deletes a document attached to an entity, inheriting response handling from
 * DocumentListsRequestResponseHandler. The long argument is the entity id, and together with the
 * DocumentDTO's id it forms the delete URL. The body carries the entity id, the document id and
 * the entity type id.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.network.RequestContext;

public class DeleteEntityDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler {

    private static final String LOG_TAG =  DocumentListsRequestResponseHandler.class.getName();

    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long entityId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();

        DocumentDTO document = (DocumentDTO) dto;

        long documentId = 0L;

        // With a null DTO the body stays empty and the URL uses document id 0, e.g. entity 9 gives
        // .../entity/9/document/0/delete.html. With a DTO, the three elements are written in the
        // order entityId, documentId, entityTypeId.
        if (document != null) {
            documentId = document.getDocumentId();
        
            sb.append("<entityId>");
            sb.append(entityId);
            sb.append("</entityId>");

            sb.append("<documentId>");
            sb.append(document.getDocumentId());
            sb.append("</documentId>");

            sb.append("<entityTypeId>");
            sb.append(document.getEntityTypeId());
            sb.append("</entityTypeId>");
        }

        requestContext.setUrl(getUrl("/api/device/entity/" + entityId + "/document/" + documentId + "/delete.html"));
        return sb.toString();
    }

    protected String getRequestElementName() {
        return "delWoDoc";
    }
}
