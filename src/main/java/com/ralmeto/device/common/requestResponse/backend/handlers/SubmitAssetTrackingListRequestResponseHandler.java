/*
 * Submits one asset-tracking transaction to the backend and, when the submit fails with a network
 * error, queues that transaction with the sync service so it can be sent later. buildSubRequest
 * serialises the AssetTrackingTransactionDTO through XmlRequestUtil and sets the submit URL on the
 * request context. getResponseFromXml answers a reply with a status-1 event holding an empty list.
 * getResponseFromCacheOrReturnError does the queueing, then returns an error event from
 * getResponseEvent unless its local list has entries.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.AssetTrackingTransactionDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlRequestUtil;
import com.ralmeto.device.common.sync.SyncableAssetTracking;

import java.util.Calendar;
import java.util.Vector;

import org.kxml.kdom.Element;

public class SubmitAssetTrackingListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

    /**
     * dto must be an AssetTrackingTransactionDTO, or this cast throws ClassCastException.
     */
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
    	AssetTrackingTransactionDTO att = (AssetTrackingTransactionDTO) dto;
    	
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer xmlReq = new StringBuffer();
        xmlReq.append(XmlRequestUtil.getSyncAssetTrackingXml(att));
        requestContext.setUrl(getUrl("/api/device/assetTracking/submit.html"));
        return xmlReq.toString();
    }    
    
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new TimeTrackingListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }
	
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		TimeTrackingListBackendResponseEvent responseEvent;
		
		Vector list = new Vector();
		
        // The reply element is not parsed; any reply reaching this method becomes a status-1 event
        // whose list is empty.
        responseEvent = new TimeTrackingListBackendResponseEvent(1);
        responseEvent.setType(getType());
        responseEvent.setList(list);
    	return responseEvent;
    	}

    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
    	AssetTrackingTransactionDTO att = (AssetTrackingTransactionDTO) dto;    	
    	
		TimeTrackingListBackendResponseEvent responseEvent;

		Vector assetList = new Vector();
		// now is moved to today's 00:00:00 and then 23:59:59 in the default time zone, but
		// milliseconds keep their current value, so a call at 14:30:12.345 gives 00:00:00.345 and
		// 23:59:59.345.
		Calendar now = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		long fromDate = now.getTimeInMillis();
		now.set(Calendar.HOUR_OF_DAY, 23);
		now.set(Calendar.MINUTE, 59);
		now.set(Calendar.SECOND, 59);
		long toDate = now.getTimeInMillis();

    	// queue the item for later sync when a network error occurred
    	if ( (att != null) && (status != 1) && isNetworkError(errorCode)) {
        	try {
	        	SyncableAssetTracking stt = new SyncableAssetTracking();
	        	stt.setAssetTrackingDTO(att);
	        	mC.getMobiSyncService().addSyncableItem(stt);
        	} catch (Throwable e) {
        		;
        	}
    	}
    	
    	
    	// A non-empty list yields a status-1 event built with true as the second constructor
    	// argument; otherwise the event carries the status, error code and message passed in.
    	if (assetList.size() > 0) {
            responseEvent = new TimeTrackingListBackendResponseEvent(1, true);
            responseEvent.setList(assetList);
    	} else {
            // The cast relies on getResponseEvent in this class creating a
            // TimeTrackingListBackendResponseEvent.
            responseEvent = (TimeTrackingListBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
    	}
    	
    	return responseEvent;
    }

    
    public String getChildElementName() {
		return "submitTimeTrackingList";
	}

    protected String getRequestElementName() {
		return "submitAssetTrackingList";
	}
	
    protected int getType() {
    	return 1650;
    }    
        
}
