/*
 * Builds the XML body and URL for attaching a document to a given entity, reusing the rest of
 * DocumentListsRequestResponseHandler. It writes the same document fields as the plain
 * add-document handler, plus the entity id and entity type.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.network.RequestContext;

public class AddEntityDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler {

	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

	/**
	 * The long argument is the entity id. It goes into both the body and the URL path, while the
	 * entity type comes from the DTO.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long entityId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer records = new StringBuffer();		
		DocumentDTO documentDTO = (DocumentDTO)dto;
	    // A null dto still gets a URL, but the body is empty.
	    if(dto != null){	            	      
		    
	    	// Content, type and extension are appended unencoded; only name and note go through
	    	// xmlEncodeString.
	    	records.append("<content>")
			   .append(documentDTO.getDocumentContent())  
			   .append("</content>")
		    	
			   .append("<name>")
			   .append(xmlEncodeString(documentDTO.getName()))              
			   .append("</name>")
		          
			   .append("<type>")
			   .append(documentDTO.getDocumentType())
			   .append("</type>")
		          
			   .append("<note>")
			   .append(xmlEncodeString(documentDTO.getNote()))
			   .append("</note>")
			   
			   .append("<ext>")
			   .append(documentDTO.getExtension())
			   .append("</ext>")
			   
			   .append("<entityId>")
			   .append(entityId)
			   .append("</entityId>")
			   
			   .append("<entityTypeId>")
			   .append(documentDTO.getEntityTypeId())
			   .append("</entityTypeId>");

	    }
	    // For entity 7 the URL becomes "/api/device/entity/7/document/add.html". It is set even
	    // when the body is empty.
	    requestContext.setUrl(getUrl("/api/device/entity/"+entityId+"/document/add.html"));
		return records.toString();
	}

	protected String getRequestElementName() {
		return "woDoc";
	}
}
