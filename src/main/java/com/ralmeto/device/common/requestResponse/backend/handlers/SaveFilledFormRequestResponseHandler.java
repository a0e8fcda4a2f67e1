/*
 * Saves a filled form to the server for a work order and keeps a local copy queued for sync when
 * the network fails. buildSubRequest writes the form header and its updated fields, then picks a
 * sync id. It removes any queued copy for that id before sending, then targets the work order's
 * form edit URL. A good answer is parsed by getResponseFromXml into a
 * FilledFormBackendResponseEvent, and updateCache stores it in the cache. On a failed status with
 * a network error, getResponseFromCacheOrReturnError re-queues the form, caches it, and may link
 * it to its work order. It then returns a status 1 event flagged as from cache, which updateCache
 * skips.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FilledFormBackendResponseEvent;
import com.ralmeto.device.common.event.ui.SyncErrorNotifyEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncableFilledFormItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SaveFilledFormRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = SaveFilledFormRequestResponseHandler.class.getName();

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long workOrderId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // The caller must pass a FilledFormDTO; the workOrderId parameter is used as the form's
        // ref id and in the URL.
        FilledFormDTO formDTO = (FilledFormDTO)dto;
        StringBuffer rd = new StringBuffer();

        rd.append("<filledFormId>");
        rd.append(formDTO.getFilledFormId());
        rd.append("</filledFormId>");
        
        long syncId = formDTO.getSyncId();
        Log.e("MobiDebug", " filledFormId " + formDTO.getFilledFormId() + " syncId " + syncId);

        rd.append("<deviceTransactionId>");
        // The form's sync id is sent as deviceTransactionId, so the server sees the device-side id
        // even before a server id exists.
        rd.append(syncId);  
        rd.append("</deviceTransactionId>");
        
        
        rd.append("<formHolderTypeId>");
        rd.append(formDTO.getFormHolderType());        
        rd.append("</formHolderTypeId>");
        
        rd.append("<filledDuration>");
        rd.append(formDTO.getTimeTookToFill());
        rd.append("</filledDuration>");

        rd.append("<filledDate>");
        rd.append(formDTO.getFilledDate());
        rd.append("</filledDate>");
        
        rd.append("<formId>");
        rd.append(formDTO.getFormId());
        rd.append("</formId>");

        rd.append("<relatedWorkOrderId>");
        rd.append(formDTO.getRelatedWorkOrderId());
        rd.append("</relatedWorkOrderId>");

        // A null field list sends only the header elements; each field is written as a
        // self-closing element with encoded name and value attributes.
        if (formDTO.getUpdatedFieldList() != null) {
            for (int i = 0; i < formDTO.getUpdatedFieldList().size(); ++i) {
                NameValueDTO n = (NameValueDTO)formDTO.getUpdatedFieldList().elementAt(i);
                rd.append("<field name=\"");
                rd.append(xmlEncodeString(n.getName()));
                rd.append("\" value=\"");
                rd.append(xmlEncodeString(n.getValue()));
                rd.append("\"");
                rd.append("/>");
            }
        }
        
        SyncableFilledFormItem sfi = new SyncableFilledFormItem();
        formDTO.setRefId(workOrderId);
        // With no sync id, a positive filledFormId is used instead. For example, syncId 0 and
        // filledFormId 55 give 55, so the queued item for that form is still found.
        if (syncId == 0)
        {
        	if (formDTO.getFilledFormId() > 0)
        	{
        		syncId = formDTO.getFilledFormId();
        	}
        	else
        	{
        	    syncId = formDTO.getSyncId();
        	}
        }
        sfi.setSyncableObjId(syncId);
        sfi.setFilledFormDTO(formDTO);
        try
        {
        	Log.e("MobiDebug", "Removing form  syncId " + sfi.getSyncableObjId());
        	// Any queued copy with this sync id is removed before the send. If the send fails with
        	// a network error, getResponseFromCacheOrReturnError queues it again; exceptions from
        	// the removal are ignored.
        	mC.getMobiSyncService().removeSyncableItem(sfi);
        }
        catch (Exception e)
        {
        	
        }
        // workOrderId is in the path, followed by the form id.
        requestContext.setUrl(getUrl("/api/device/workOrder/" + workOrderId + "/form/" + formDTO.getFormId() + "/edit.html"));
        
        return rd.toString();
    }
    
    /**
     * st is set when the handler object is created, so the time logged in getResponseFromXml runs
     * from construction, not from the start of the request.
     */
    private long st = System.currentTimeMillis();

    @Override
    public String getChildElementName() {
        return "filledForm";
    }

    @Override
    protected String getRequestElementName() {
        return "updateWOForm";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new FilledFormBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }
    
    @Override
    protected BackendResponseEvent getResponseFromXml(long workOrderId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
    	Log.e("MOBITRACK", "Time took for getFilledForm() network call" + (System.currentTimeMillis() - st));
        Vector workOrderDTOList = new Vector();
        // Both a missing child and a wrongly named child go through
        // getResponseFromCacheOrReturnError with code 16, so they are saved offline only if
        // isNetworkError accepts that code.
        if (childElement == null) return getResponseFromCacheOrReturnError(workOrderId, dto, 2, 16, "Error response from server");
        if (!childElement.getName().equals("filledForm")) return getResponseFromCacheOrReturnError(workOrderId, dto, 2, 16, "Error repsonse from server");
        
        long tim = System.currentTimeMillis();
        FilledFormDTO wo = XmlParsingUtil.parseFilledFormXml(childElement, xmlProcessor);
        Log.e("MOBITRACK", "Time took for getFilledForm() parsing " + (System.currentTimeMillis() - tim));
        // The second constructor argument is false here, and updateCache checks isFromCache before
        // it writes anything.
        FilledFormBackendResponseEvent ev = new FilledFormBackendResponseEvent(1, false);
        ev.setFilledForm(wo);

        return ev;
    }
    
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long workOrderId, BaseDTO dto, int status, int errorCode, String errorMessage) {
        long syncId;
        FilledFormDTO r = null;
        FilledFormBackendResponseEvent  ffbr =  null;
        // The offline path runs only for a failed status whose error code isNetworkError accepts;
        // every other case falls through to a plain error event.
        if (status != 1 && isNetworkError(errorCode)) {
            r = (FilledFormDTO)dto;
            SyncableFilledFormItem sfi = new SyncableFilledFormItem();
            r.setRefId(workOrderId);
        	// A form already known to the server keeps its id as the sync id. A new form takes its
        	// local sync id as both filledFormId and syncable item id, and gets the current time
        	// and user as filler.
        	if (r.getFilledFormId() > 0)
        	{
        		syncId = r.getFilledFormId();
        	}
        	else
        	{
        		syncId = r.getSyncId(); 
        		Log.e("MobiDebug", "syncId in getResponseFromCacheOrReturnError()" + syncId);
        	    r.setFilledFormId(syncId);
        	    r.setSyncableItemId(syncId);
        	    r.setFilledDate(System.currentTimeMillis());
        	    r.setFilledByUserId(mC.getUserId());
        	    r.setFilledByUserName(mC.getUserName());
        		
        	}
            sfi.setSyncableObjId(syncId);
            sfi.setFilledFormDTO(r);
            sfi.setFailedToSyncFlag(1);
            sfi.setSyncFailErrorMessage(errorMessage);
            sfi.setSyncFailErrorCode(errorCode);
            sfi.setFailedToUpdate(System.currentTimeMillis());
            sfi.setCreatedTime(System.currentTimeMillis());
             
            if(!isNetworkError(errorCode)){
                SyncErrorNotifyEvent ev = new SyncErrorNotifyEvent(sfi);
                Log.e("OFFLINE", " adding SyncErrorNotifyEvent in getResponseFromCacheOrReturnError ");
                mC.addUIEvent(ev);
            }      
            try {
				// An item already queued under this form's syncable item id with type 1 is removed
				// first, so the add below does not leave two entries; any Throwable here is
				// ignored.
				if(r.getSyncableItemId() != 0){
					try{
						SyncableFilledFormItem uptodateSyncableFilledFormItem = (SyncableFilledFormItem)mC.getMobiSyncService().getSyncableItem(r.getSyncableItemId(), 1);
						if(uptodateSyncableFilledFormItem != null){
							mC.getMobiSyncService().removeSyncableItem(uptodateSyncableFilledFormItem); 
					}
					}catch (Throwable t){
						// ignore any exception
					}
				}
				// error code 31 is the offline mode: store the item without flagging it as failed
				if(errorCode != 31){
					// This sets the attempt count to 1, marks the item failed and stamps the
					// failure time; the other branch stores it with zero attempts and no failure
					// flag.
					sfi.setAttemptCount(1);
					sfi.setFailedToUpdate(System.currentTimeMillis());
					sfi.setFailedToSyncFlag(1);
				}else{
					sfi.setAttemptCount(0);
					sfi.setFailedToUpdate(System.currentTimeMillis());
					sfi.setFailedToSyncFlag(0);
	            }
				Log.e("OFFLINE", " adding form syncId in getResponseFromCacheOrReturnError " + r.getSyncId());
				mC.getMobiSyncService().addSyncableItem(sfi);
				r.setRefId(workOrderId);
				// The form is cached with its ref id, so later reads for this work order see the
				// unsent form.
				mC.getMobiCacheService().setFilledForm(r);
	            if(r.getGeoTag() != null) {
                    // The geotag is stored under the sync id, the same key as the queued item.
                    mC.getMobiCacheService().setGeoTag(sfi.getSyncableObjId(), r.getGeoTag());        
	            }
    		    // For holder types 3 and 4, the cached work order also records the
    		    // formId-to-filledFormId link, and it is written back so the form shows as filled.
    		    if(r.getFormHolderType() == 3 || r.getFormHolderType() == 4){
    		    	WorkOrderDTO woToUpdate = mC.getMobiCacheService().getWorkOrder(workOrderId);
    		        if(woToUpdate != null){
    		    	    woToUpdate.addFormFilledId(r.getFormId(),r.getFilledFormId());
    			        mC.getMobiCacheService().setWorkOrder(woToUpdate);
    		        }
    	        }	    		
			    // The event reports status 1 with fromCache and fromSync set; updateCache skips
			    // events from cache, because the form was already cached above.
			    ffbr =  new FilledFormBackendResponseEvent(1);
                ffbr.setFromCache(true);
                ffbr.setFromSync(true);	
                ffbr.setFilledForm(r);
            } catch (Exception e) {
            	// Any exception leaves ffbr null, so the caller gets the original error event
            	// below instead of the offline success.
            	Log.e("MobiDebug", "Error in saving form offline ", e);
            }
        }
        if  (ffbr == null) {
            return (FilledFormBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
        }
        return ffbr;
    }


    protected void updateCache(long workOrderId, BaseDTO dto, BackendResponseEvent responseEvent) {
        // Only successful events that came from the server are cached. A response holder type of 0
        // is replaced by the one from the request, and cache exceptions are swallowed.
        if (responseEvent.getStatus() == 1) {
            FilledFormBackendResponseEvent fbre = (FilledFormBackendResponseEvent)responseEvent;
           
            if (!fbre.isFromCache()) {
                FilledFormDTO formDTO = fbre.getFilledForm();
                FilledFormDTO r = (FilledFormDTO)dto;
                
                try{
                    if (formDTO.getFormHolderType() == 0) {
                        formDTO.setFormHolderType(r.getFormHolderType());
                    }
                    formDTO.setRefId(workOrderId);
                    mC.getMobiCacheService().setFilledForm(formDTO);
                }catch (Exception e) {}
            }
        }
    }
    
    @Override
    protected int getType() {
        return 1155;
    }
    
}
