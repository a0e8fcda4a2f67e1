/*
 * Uploads a signature captured on a work order form and queues it for a later upload when the
 * network call fails. buildSubRequest writes the signature content, form and entity ids as XML and
 * always targets the signature add endpoint. A reply with a "signature" child element copies the
 * server's id and url onto the request DTO, which is returned in a status-1 event. On a network
 * error, getResponseFromCacheOrReturnError gives the signature a unique key and a derived sync id.
 * It then adds the signature to sync storage and returns it marked as from cache and from sync.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SignatureDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SignatureBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.sync.SyncableSignatureItem;

import org.kxml.kdom.Element;

public class AddWorkOrderFormSignatureRequestResponseHandler extends BackendRequestResponseHandler {
    private final static String LOG_TAG = AddWorkOrderFormSignatureRequestResponseHandler.class.getName();
    
    /**
     * The signature content is appended without XML encoding, and a null signature sends an
     * empty body.
     */
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long workOrderId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        
        StringBuffer sb = new StringBuffer();
        
        SignatureDTO signatureDTO = (SignatureDTO) dto;
        
        if (signatureDTO != null) {
        	sb.append("<content>");
        	sb.append(signatureDTO.getContent());
        	sb.append("</content>");
        	
        	sb.append("<formId>");
        	sb.append(signatureDTO.getFormId());
        	sb.append("</formId>");
        	
        	sb.append("<property>");
        	sb.append(xmlEncodeString(signatureDTO.getPropertyName()));
        	sb.append("</property>");
        	
        	sb.append("<workOrderId>");
        	sb.append(workOrderId);
        	sb.append("</workOrderId>");
        	
        	sb.append("<formFieldId>");
        	sb.append(signatureDTO.getFormFieldId());
        	sb.append("</formFieldId>");
        	
        	sb.append("<invoiceId>");
        	sb.append(signatureDTO.getInvoiceId());
        	sb.append("</invoiceId>");
        	
        	sb.append("<entityId>");
        	sb.append(signatureDTO.getEntityId());
        	sb.append("</entityId>");
        	
        	sb.append("<entityTypeId>");
        	sb.append(signatureDTO.getEntityTypeId());
        	sb.append("</entityTypeId>");
        	
            sb.append("<serviceConnection>");
            sb.append(signatureDTO.isServiceConnection() ? "Y" : "N");
            sb.append("</serviceConnection>");
        }
        
        // The endpoint path has no work order in it; the id travels only in the body.
        requestContext.setUrl(getUrl("/api/device/signature/add.html"));
        
        return sb.toString();
    }
    
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new SignatureBackendResponseEvent(status, errorCode, errorMessage, false);
    }
    
    protected BackendResponseEvent getResponseFromXml(long workOrderId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        Element signature = childElement;
        // The request DTO is filled in place with the server's reply and returned, so the caller's
        // object gains the id and url.
        SignatureDTO signatureDTO = (SignatureDTO) dto;
        
        // A missing or misnamed element is handled as a failed call with status 2 and error code
        // 16, which goes through the offline fallback.
        if (signature == null) {
        	return getResponseFromCacheOrReturnError(workOrderId, dto, 2, 16, "childElement is null");
        } else if (!signature.getName().equals("signature")) {
            return getResponseFromCacheOrReturnError(workOrderId, dto, 2, 16, "name is not \"signature\"");
        } else {
        	// A missing id attribute gives 0; the url is stored as the processor returns it.
        	long signatureId = xmlProcessor.getAttributeLongValue(signature, "id", 0L);
            
            signatureDTO.setSignatureId(signatureId);
            String url = xmlProcessor.getAttributeValue(signature, "url");
            signatureDTO.setUrl(url);
        }
        
        SignatureBackendResponseEvent resp = new SignatureBackendResponseEvent(1);
        resp.setSignature(signatureDTO);
        return resp;
    }
    
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long workOrderId, BaseDTO dto, int status, int errorCode, String errorMessage) {
        SignatureBackendResponseEvent resp = null;
        
        // queue the signature in sync storage for a later upload
        if (status != 1 && isNetworkError(errorCode)) {
        	SyncableSignatureItem syncableSignatureItem = new SyncableSignatureItem();
        
            SignatureDTO signatureDTO = (SignatureDTO) dto;
            
            // The key joins form field id, current millis and token id with underscores, so
            // signatures for the same field taken at different times get different keys. Its hash
            // gives the sync id: either sign maps to Long.MAX_VALUE minus the absolute value. For
            // example, hash 7 or -7 gives 9223372036854775800.
            String signatureUniqueId = signatureDTO.getFormFieldId()+"_"+System.currentTimeMillis()+"_"+mC.getTokenId();
            int offset = signatureUniqueId.hashCode();
            
            long offSignatureId = 0;
            if (offset > 0) {
            	offSignatureId = Long.MAX_VALUE - offset;
            } else {
            	offSignatureId = Long.MAX_VALUE + offset;
            }
            
        	// The text key is stored on the DTO, while the derived number becomes the sync item's
        	// id.
        	signatureDTO.setUniqueId(signatureUniqueId);
        	syncableSignatureItem.setSyncableObjId(offSignatureId);
        	syncableSignatureItem.setCreatedTime(System.currentTimeMillis());
        	syncableSignatureItem.setSignatureDTO(signatureDTO);
        	
        	// Error code 31 counts no attempt and sets flag 0. Any other network error counts one
        	// attempt and sets flag 1. Both cases record the current time.
        	if (errorCode != 31) {                
	        	syncableSignatureItem.setAttemptCount(1);
	        	syncableSignatureItem.setFailedToUpdate(System.currentTimeMillis());
	            syncableSignatureItem.setFailedToSyncFlag(1);
        	} else {
        		syncableSignatureItem.setAttemptCount(0);
        		syncableSignatureItem.setFailedToUpdate(System.currentTimeMillis());
        		syncableSignatureItem.setFailedToSyncFlag(0);
        	}
        	
            try {
			
	        	mC.getMobiSyncService().addSyncableItem(syncableSignatureItem);
	        	
	        	resp = new SignatureBackendResponseEvent(1);
            } catch (Exception e) {
            	// resp is null when addSyncableItem throws, so the plain error event is returned.
            	if (resp == null) {
            		resp = (SignatureBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
            	}
            	return resp;
        	}
        	
        	// Runs only after a successful queue, so resp is set here.
        	try {
        		resp.setSignature(signatureDTO);
        		resp.setFromCache(true);
        		resp.setFromSync(true);
        	} catch (Exception e) {
        	}
        } 
    	// Non-network errors skip queuing and get the plain error event.
    	if (resp == null) {
    		resp = (SignatureBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
    	}

		return resp;
    }
    
    /**
     * Matches the element name getResponseFromXml checks.
     */
    public String getChildElementName() {
    	return "signature";
    }
    
    protected int getType() {
    	return 1158;
    }
    
    protected String getRequestElementName() {
    	return "woFormSig";
    }
}
