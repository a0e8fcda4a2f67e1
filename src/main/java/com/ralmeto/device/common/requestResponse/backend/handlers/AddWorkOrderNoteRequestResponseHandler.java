/*
 * Sends a new note for a work order: buildSubRequest writes the note's id, XML-encoded text and
 * visibility flag and sets a URL containing the work order id, and failures produce a generic
 * BackendResponseEvent carrying this handler's type.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class AddWorkOrderNoteRequestResponseHandler extends BackendRequestResponseHandler {
    private final static String LOG_TAG = AddWorkOrderNoteRequestResponseHandler.class.getName();

    /**
     * workOrderId appears only in the URL path. custVisible is the inverse of the internal-note
     * flag: an internal note is sent as N.
     */
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long workOrderId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        
        // Cast and read without a null check, so dto must be a non-null NotesDTO.
        NotesDTO note = (NotesDTO) dto;
        StringBuffer result = new StringBuffer();
        
        result.append("<noteId>");
        result.append(note.getNotesId());
        result.append("</noteId>");
        
        result.append("<note>");
        result.append(xmlEncodeString(note.getDescription()));
        result.append("</note>");
        
        result.append("<custVisible>");
        result.append(note.isInternalNote() ? "N" : "Y");
        result.append("</custVisible>");
        
        requestContext.setUrl(getUrl("/api/device/workOrder/" + workOrderId + "/notes/add.html"));
        
        return result.toString();
    }
    
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
    	// Errors here use the base event class, tagged with the value from getType().
    	return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }
    
    protected int getType() {
        return 1150; 
    }

    protected String getRequestElementName() {
        return "addNote";
    }
}
