/*
 * Fetches the notes attached to one work order's location. buildSubRequest puts the work order id
 * into the URL and sends an empty body. getResponseFromXml turns each "note" child of the
 * "locNotes" reply element into a NotesDTO and returns them in a NotesListBackendResponseEvent
 * with status 1. Nothing here writes to or reads from the cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.NotesListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWorkOrderLocationNotesRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = GetWorkOrderLocationNotesRequestResponseHandler.class.getName();

	/**
	 * The work order id travels only in the URL path, so the request body is empty. For example,
	 * workOrderId 42 gives "/api/device/workOrder/42/location/notes.html".
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long workOrderId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl("/api/device/workOrder/" + workOrderId + "/location/notes.html"));
		return "";
	}

	/**
	 * Builds the error-form event from the given status, error code and message, stamped with this
	 * handler's type code.
	 */
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new NotesListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	/**
	 * A null or wrongly named child element returns an error event at once, with status 2 and code
	 * 16, and never falls back to the cache; only a "locNotes" element is parsed.
	 */
	protected BackendResponseEvent getResponseFromXml(long workOrderId, BaseDTO dto,GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		Vector notesDtos = new Vector();
		if (childElement == null) {
			return new CustomerListBackendResponseEvent(getType(),
					2,
					16,
					"childElement is null", false);
		} else if (!childElement.getName().equals("locNotes")) {
			return new CustomerListBackendResponseEvent(getType(),
					2,
					16,
					"name is not \"wolist\"", false);
		} else {
			
			Vector customersListDTO = new Vector();
			
			int fieldCount = childElement.getChildCount();
			for (int i = 0; i < fieldCount; i++) {
				// Only children whose type code is 4 are cast to Element, so text or other nodes
				// between notes are skipped instead of failing the cast.
				if (childElement.getType(i) == 4) {
					Element currentNoteElement = (Element) childElement.getChild(i);
					// Element children with any name other than "note" are ignored without error.
					if (currentNoteElement != null && currentNoteElement.getName().equals("note")) {
						NotesDTO notesDTO = new NotesDTO();
						// The "date" attribute is read as milliseconds into a Date; the third
						// argument is the fallback, so a note without a date gets the current time
						// as its creation date.
						notesDTO.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(currentNoteElement, "date", System.currentTimeMillis())));
						notesDTO.setDescription(xmlProcessor.getAttributeValue(currentNoteElement, "desc"));
						// A missing "id" or "woId" falls back to 0L.
						notesDTO.setNotesId(xmlProcessor.getAttributeLongValue(currentNoteElement, "id", 0L));
						notesDTO.setUserName(xmlProcessor.getAttributeValue(currentNoteElement, "uname"));
						notesDTO.setWorkOrderId(xmlProcessor.getAttributeLongValue(currentNoteElement, "woId", 0L));
						notesDtos.addElement(notesDTO);
					}
				}
			}

			// The one-argument constructor gets only the status, so the type is set separately. A
			// "locNotes" element with no note children still yields status 1 with an empty list.
			NotesListBackendResponseEvent customerBackendResponseEvent = new NotesListBackendResponseEvent(1);
			customerBackendResponseEvent.setType(getType());
			customerBackendResponseEvent.setList(notesDtos);
			return customerBackendResponseEvent;
			
		}

	
	}	
	
	/**
	 * Must match the name tested in getResponseFromXml; changing one without the other sends every
	 * reply down the error path.
	 */
	public String getChildElementName() {
		return "locNotes";
	}

	protected String getRequestElementName() {
		return "cusNotes";
	}

	/**
	 * Type code 1628 is stamped on every event this handler builds.
	 */
	protected int getType() {
		return 1628;
	}

}
