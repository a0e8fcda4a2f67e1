/*
 * Uploads a document to a work order and queues it for a later upload when the network call fails.
 * buildSubRequest writes the document's fields and content as XML and sets a URL that embeds the
 * work order id. On a network error, getResponseFromCacheOrReturnError wraps the document in a
 * sync item keyed by its own sync id. It then returns a one-element document list event marked as
 * from cache and from sync. When queuing throws or the error is not a network one, it returns the
 * plain error event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.sync.SyncableImageItem;

import java.util.Vector;

public class AddWorkOrderDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler {
    private final static String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

    /**
     * workOrderId goes both into the body and into the URL path. A null document sends an empty
     * body.
     */
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long workOrderId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        
        StringBuffer sb =new StringBuffer();
        
        DocumentDTO documentDTO = (DocumentDTO) dto;
        
        if (documentDTO != null) {
            sb.append("<documentId>");
            sb.append(documentDTO.getDocumentId());
            sb.append("</documentId>");
            
            sb.append("<name>");
            sb.append(xmlEncodeString(documentDTO.getName()));
            sb.append("</name>");
            
            sb.append("<type>");
            sb.append(documentDTO.getDocumentType());
            sb.append("</type>");
            
            sb.append("<note>");
            sb.append(xmlEncodeString(documentDTO.getNote()));
            sb.append("</note>");
            
            sb.append("<ext>");
            sb.append(documentDTO.getExtension());
            sb.append("</ext>");
            
            sb.append("<folderId>");
            sb.append(documentDTO.getFolderId());
            sb.append("</folderId>");
            
            sb.append("<serviceConnection>");
            // The boolean is sent as Y or N.
            sb.append(documentDTO.isServiceConnection() ? "Y" : "N");
            sb.append("</serviceConnection>");
            
            sb.append("<workOrderId>");
            sb.append(workOrderId);
            sb.append("</workOrderId>");
            
            sb.append("<content>");
            // The content is appended as returned, without the xmlEncodeString applied to the name
            // and note.
            sb.append(documentDTO.getDocumentContent());
            sb.append("</content>");
        }
        
        // The URL is built even when the document is null, so an empty body still goes to this
        // work order's endpoint.
        requestContext.setUrl(getUrl("/api/device/workOrder/" + workOrderId + "/document/add.html"));
        
        return sb.toString();
    }
    
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long workOrderId, BaseDTO dto, int status, int errorCode, String errorMessage) {
        DocumentListBackendResponseEvent resp = null;
        
        // queue the document in sync storage for a later upload
        if (status != 1 && isNetworkError(errorCode) && dto != null) {
        	SyncableImageItem syncableImageItem = new SyncableImageItem();
            
            DocumentDTO documentDTO = (DocumentDTO) dto;
            // The id passed in is copied onto the document, so the queued item carries its target
            // work order.
            documentDTO.setWorkOrderId(workOrderId);
            
        	// Each document gets its own sync id, so documents queued for the same work order do not
        	// replace one another.
        	syncableImageItem.setSyncableObjId(documentDTO.getSyncId());
        	syncableImageItem.setDocumentDTO(documentDTO);
        	syncableImageItem.setCreatedTime(System.currentTimeMillis());
        	
        	// Error code 31 queues the item with no attempt counted and flag 0. Any other network
        	// error counts as one failed attempt with flag 1. Both cases record the current time
        	// as the failure time.
        	if (errorCode != 31) {
        		syncableImageItem.setAttemptCount(1);
        		syncableImageItem.setFailedToUpdate(System.currentTimeMillis());
                syncableImageItem.setFailedToSyncFlag(1);
        	} else {
        		syncableImageItem.setAttemptCount(0);
        		syncableImageItem.setFailedToUpdate(System.currentTimeMillis());
        		syncableImageItem.setFailedToSyncFlag(0);
        	}
        	
            try {
        	
	        	mC.getMobiSyncService().addSyncableItem(syncableImageItem);
	        	
	        	resp = new DocumentListBackendResponseEvent(1);
	            
            } catch (Exception e) {
            	// resp is still null when addSyncableItem throws, so this returns the plain error
            	// event.
            	if (resp == null) {
            		resp = (DocumentListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
            	}
            	return resp;
            }
        	
        	// Reached only after queuing succeeded, so resp is non-null here; the list holds just
        	// this document.
        	try {
        		Vector v = new Vector();
        		
        		v.add(documentDTO);
        		resp.setList(v);
        		resp.setFromCache(true);
        		resp.setFromSync(true);
        	} catch (Exception e) {
        	}
        } 
    	// Covers non-network errors and a null document, which skip queuing.
    	if (resp == null) {
    		resp = (DocumentListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
    	}
    	
    	return resp;
    }
    
    protected String getRequestElementName() {
        return "woDoc";
    }
}
