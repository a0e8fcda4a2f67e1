/*
 * Builds the XML body and target URL for adding a note to one customer. buildSubRequest casts the
 * DTO to a note, writes its id and encoded description, and sets a URL that contains the customer
 * id on the request context. Failures become plain backend events tagged with this handler's type.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class AddCustomerNoteRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = AddCustomerNoteRequestResponseHandler.class.getName();
	
	/**
	 * The long argument is the customer id. Only the description goes through xmlEncodeString; the
	 * numeric note id is appended as is.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long customerId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest"); 
		StringBuffer records = new StringBuffer();
		NotesDTO note = (NotesDTO)dto;			
		records.append("<noteId>")
			   .append(note.getNotesId())
			   .append("</noteId>")			   
			   .append("<note>")
			   .append(xmlEncodeString(note.getDescription()))
			   .append("</note>");		
		// The URL goes onto the passed request context rather than being returned, so the body and
		// the URL travel separately. For example, customer 42 gives
		// "/api/device/customer/42/notes/add.html".
		requestContext.setUrl(getUrl("/api/device/customer/"+customerId+"/notes/add.html"));
		return records.toString();
	}
	
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	protected String getRequestElementName() {
		return "addNote";		
	}

	protected int getType() {
		return 1618;
	}	
}
