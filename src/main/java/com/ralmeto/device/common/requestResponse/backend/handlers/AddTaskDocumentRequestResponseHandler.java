/*
 * Uploads a document attached to a task. The body carries the document content, name, type, note,
 * task id and extension. Response parsing comes from DocumentListsRequestResponseHandler, so only
 * the request side and the request element name differ here.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.network.RequestContext;

public class AddTaskDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler {

	private final static String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long taskId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer sb = new StringBuffer();
		DocumentDTO docDTO = (DocumentDTO) dto;
		// A null DTO still sets the URL below but sends an empty body.
		if (docDTO != null){
			sb.append("<content>");
			// Content, type and extension are appended as they are; only the name and the note
			// pass through xmlEncodeString.
			sb.append(docDTO.getDocumentContent());
			sb.append("</content>");
			
			sb.append("<name>");
			sb.append(xmlEncodeString(docDTO.getName()));
			sb.append("</name>");
	
			sb.append("<type>");
			sb.append(docDTO.getDocumentType());
			sb.append("</type>");
			
			sb.append("<note>");
			sb.append(xmlEncodeString(docDTO.getNote()));
			sb.append("</note>");
			
			// taskId is used here and again in the URL path.
			sb.append("<taskId>");
			sb.append(taskId);
			sb.append("</taskId>");
			
			sb.append("<ext>");
			sb.append(docDTO.getExtension());
			sb.append("</ext>");
		}
		
		// Set after the body so that the URL is applied even when the DTO is null.
		requestContext.setUrl(getUrl("/api/device/task/" + taskId + "/document/add.html"));
		return sb.toString();
	}

	protected String getRequestElementName() {
		return "taskDoc";
	}
}
