/*
 * Builds the request body and URL for editing a document attached to an entity, under the element
 * name woDoc. Everything else, including response handling, comes from
 * DocumentListsRequestResponseHandler.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.network.RequestContext;

public class EditEntityDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler {
	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();
	
	public EditEntityDocumentRequestResponseHandler()
	{
		
	}
		/**
		 * The last argument is treated as the entity id and is written both into the body and into
		 * the URL path. For example, 42 gives /api/device/entity/42/document/edit.html.
		 */
		@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long entityId) {
	mC.getLogService().debug(LOG_TAG,"-> buildRequest");
		StringBuffer requestCommand = new StringBuffer();
		DocumentDTO documentDTO = (DocumentDTO) dto;
		// A null DTO yields an empty body, but the URL is still set below.
		if(documentDTO != null){
			requestCommand.append("<").append("documentId").append(">")
			.append(documentDTO.getDocumentId())
			.append("</").append("documentId").append(">");
			
			// The document content is appended as it is, without xmlEncodeString, unlike name and
			// note.
			requestCommand.append("<").append("content").append(">");
			requestCommand
					.append(documentDTO.getDocumentContent());
			requestCommand.append("</").append("content").append(">");
			
			requestCommand.append("<").append("name").append(">")
			.append(xmlEncodeString(documentDTO.getName()))
			.append("</").append("name").append(">");
			
			requestCommand.append("<").append("type").append(">")
			.append(documentDTO.getDocumentType())
			.append("</").append("type").append(">");
			
			requestCommand.append("<").append("note").append(">")
			.append(xmlEncodeString(documentDTO.getNote()))
			.append("</").append("note").append(">");
			
			requestCommand.append("<").append("ext").append(">")
			.append(documentDTO.getExtension())
			.append("</").append("ext").append(">");
			
			// entityId comes from the method argument, not from the DTO, while entityTypeId is
			// read from the DTO.
			requestCommand.append("<").append("entityId").append(">")
			.append(entityId)
			.append("</").append("entityId").append(">");
			
			requestCommand.append("<").append("entityTypeId").append(">")
			.append(documentDTO.getEntityTypeId())
			.append("</").append("entityTypeId").append(">");
		}
		requestContext.setUrl(getUrl("/api/device/entity/"
					+ entityId + "/document/edit.html"));

		return requestCommand.toString();
	
	}
	
		
	
	@Override
	protected String getRequestElementName() {
		return "woDoc";
	}

}
