/*
 * Fetches the notes of one customer from the backend and turns the reply into a list of NotesDTO
 * objects. buildSubRequest puts the customer id in the URL and sends an empty body. The inherited
 * request flow then passes the reply element to getResponseFromXml. That method reads each note
 * element's attributes into a DTO and wraps the list in a NotesListBackendResponseEvent carrying
 * this handler's type. No cache is read or written here.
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

public class GetCustomerNotesRequestResponseHandler extends BackendRequestResponseHandler{

	
	private static final String LOG_TAG=GetCustomerNotesRequestResponseHandler.class.getName();
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto,
			long customerId) {
		mC.getLogService().debug(LOG_TAG,"-> buildRequest");
		// The customer id goes only into the path, e.g. id 42 gives
		// "/api/device/customer/42/notes.html", and the returned body is always empty.
		requestContext.setUrl(getUrl("/api/device/customer/"+customerId+"/notes.html"));
		StringBuffer sb = new StringBuffer();
		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		// Builds error events by wrapping the given status, code and message with this handler's
		// type and false as the last flag.
		return new NotesListBackendResponseEvent(getType(),status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long customerId, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector result=new Vector();
		// A null or wrongly named root returns a status 2 event with error code 16 at once, with
		// no cache fallback.
		if( childElement==null ) {
			return new NotesListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}
		if( ! childElement.getName().equals("cusNotes") ) {
			return new NotesListBackendResponseEvent(getType(), 2, 16, "name is not \"wolist\"", false);
		} else {
			Vector customers = new Vector();
			Element child;
			int count= childElement.getChildCount();
			for(int i=0; i< count; i++) {
				// 4 is the element node type
				if( childElement.getType(i) == 4 ) { 
					child=(Element)(childElement.getChild(i));
					if( child != null ) {
						// Children that are not elements, are null or have another name are
						// skipped, so the list holds only note entries in document order.
						if( child.getName().equals("note") ) {
							
							NotesDTO notedto=new NotesDTO();
							// A missing date attribute falls back to the current time and a
							// missing id falls back to 0; desc and uname are used as the processor
							// returns them.
							notedto.setCreatedDate(new Date(   xmlProcessor.getAttributeLongValue(child, "date", System.currentTimeMillis()) ));
							notedto.setDescription(xmlProcessor.getAttributeValue(child, "desc"));
							notedto.setNotesId(xmlProcessor.getAttributeLongValue(child, "id", 0));
							notedto.setUserName(xmlProcessor.getAttributeValue(child, "uname"));
							
							result.addElement(notedto);
						} 
					}
				}
			}
			NotesListBackendResponseEvent responseEvent = new NotesListBackendResponseEvent(1);
			responseEvent.setType(getType());
			responseEvent.setList(result);
			return responseEvent;
		}
	}

	@Override
	protected int getType() {
		return 1610;
	}


	@Override
	public String getChildElementName() {
		return "cusNotes";
	}

	@Override
	protected String getRequestElementName() {
		return "cusNotes";
	}


		
}
