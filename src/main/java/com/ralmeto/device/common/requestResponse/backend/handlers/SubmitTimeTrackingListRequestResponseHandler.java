/*
 * Sends one time-tracking transaction to the backend's submit endpoint and, if the send fails with
 * a network error, hands the transaction to the sync service for a later retry. The request body
 * is the XML that XmlRequestUtil produces from the TimeTrackingTransactionDTO. A reply that
 * reaches getResponseFromXml becomes a status-1 event with an empty list. The failure path in
 * getResponseFromCacheOrReturnError queues the item and, when its list is empty, returns an error
 * event from getResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.TimeTrackingTransactionDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlRequestUtil;
import com.ralmeto.device.common.sync.SyncableTimeTracking;

import java.util.Calendar;
import java.util.Vector;

import org.kxml.kdom.Element;

public class SubmitTimeTrackingListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

    /**
     * dto must be a TimeTrackingTransactionDTO, or this cast throws ClassCastException.
     */
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
    	TimeTrackingTransactionDTO ttt = (TimeTrackingTransactionDTO) dto;
    	
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer xmlReq = new StringBuffer();
        xmlReq.append(XmlRequestUtil.getSyncTimeTrackingXml(ttt));
        // The body is only the serialised transaction; the endpoint written to the context does
        // not vary with the DTO.
        requestContext.setUrl(getUrl("/api/device/timeTracking/submit.html"));
        return xmlReq.toString();
    }    
    
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new TimeTrackingListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }
	
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		TimeTrackingListBackendResponseEvent responseEvent;
		
		Vector timeTrackingList = new Vector();
		
        // No data is read from childElement; success is reported as status 1 with an empty list.
        responseEvent = new TimeTrackingListBackendResponseEvent(1);
        responseEvent.setType(getType());
        responseEvent.setList(timeTrackingList);
    	return responseEvent;
    	}

    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
    	// The cast comes before any check, so a dto of another type throws ClassCastException even
    	// on this error path, while a null dto passes the cast and only skips queueing.
    	TimeTrackingTransactionDTO ttt = (TimeTrackingTransactionDTO) dto;    	
    	
		TimeTrackingListBackendResponseEvent responseEvent;

		Vector myTtList = new Vector();
		// fromDate and toDate bound the current day in the default time zone: hour, minute and
		// second are set but milliseconds stay as read, so at 09:05:40.120 they become
		// 00:00:00.120 and 23:59:59.120.
		Calendar now = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		long fromDate = now.getTimeInMillis();
		now.set(Calendar.HOUR_OF_DAY, 23);
		now.set(Calendar.MINUTE, 59);
		now.set(Calendar.SECOND, 59);
		long toDate = now.getTimeInMillis();
    	// NOTE: only add time tracking to the sync leader when a NETWORK issue occures.
		if ( (ttt != null) && (status != 1) && isNetworkError(errorCode)) {
        	try {
	        	SyncableTimeTracking stt = new SyncableTimeTracking();
	        	stt.setTimeTrackingDTO(ttt);
	        	mC.getMobiSyncService().addSyncableItem(stt);
        	} catch (Throwable e) {
        		// Exceptions and errors from building or adding the syncable item are discarded so
        		// the event is still returned.
        		;
        	}
    	}
    	
    	// With entries in the list the caller gets a status-1 event flagged true by its second
    	// constructor argument; an empty list leads to the error event.
    	if (myTtList.size() > 0) {
            responseEvent = new TimeTrackingListBackendResponseEvent(1, true);
            responseEvent.setList(myTtList);
    	} else {
            responseEvent = (TimeTrackingListBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
    	}
    	
    	return responseEvent;
    }

    
    public String getChildElementName() {
		return "submitTimeTrackingList";
	}

    protected String getRequestElementName() {
		return "submitTimeTrackingList";
	}
	
    protected int getType() {
    	return 1650;
    }    
        
}
