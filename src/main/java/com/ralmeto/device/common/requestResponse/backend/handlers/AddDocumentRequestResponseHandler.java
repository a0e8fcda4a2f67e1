/*
 * Builds the XML body for adding a document, and takes the rest of its request and response
 * handling from DocumentListsRequestResponseHandler. Only the body and the request element name
 * are defined here.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.network.RequestContext;

public class AddDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler {

	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

	/**
	 * Unlike the entity variant, this method sets no URL on the request context.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer records = new StringBuffer();		
		DocumentDTO documentDTO = (DocumentDTO)dto;
	    // Casting null does not throw in Java, so a null dto produces an empty body.
	    if(dto != null){	            	      
		    
	    	// Name and note are XML-encoded. Content, type and extension are appended as is, so
	    	// the content must already be valid inside an XML element.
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
			   .append("</ext>");

	    }
		return records.toString();
	}

	protected String getRequestElementName() {
		return "addDoc";		
	}

}
