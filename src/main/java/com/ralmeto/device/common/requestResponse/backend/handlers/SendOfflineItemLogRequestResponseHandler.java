/*
 * First step of reporting an offline item. A self-closing offlineItemLog element describes the
 * item's type, creation time, last failed attempt, attempt count and last error, preceded by the
 * cached geo tag if one exists. When the reply has an offlineItemLog child, its id attribute is
 * kept in offlineItemLogId. updateCache then stores that id on the item, re-adds the item to the
 * sync service and hands it to sendOfflineItemLogContent for the second step. Because the field
 * links getResponseFromXml to the later updateCache, both must run in that order on the same
 * instance.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.GeoTagDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.sync.SyncableItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SendOfflineItemLogRequestResponseHandler  extends BackendRequestResponseHandler {
    private static final String LOG_TAG = SendOfflineItemLogRequestResponseHandler.class.getName();
    String childElementName = "offlineItemLog";
    /**
     * Zero until a reply is parsed, and a zero value stops updateCache from passing the item on.
     * It is only assigned in getResponseFromXml and never reset, so an earlier reply's id stays
     * until the next accepted reply overwrites it.
     */
    private long offlineItemLogId = 0;
    public String getChildElementName() {
        return childElementName;
    }

    protected String getRequestElementName() {
        return "offlineItemLogList";
    }

    protected int getType() {
        return 0;
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer sb = new StringBuffer();
        SyncableItem item = (SyncableItem) dto;

        GeoTagDTO geoTag = mC.getMobiCacheService().getGeoTag(item.getSyncableObjId());
        if(geoTag!=null) {
            sb.append(createGeoTagRequest(geoTag));
        }
        sb.append("<offlineItemLog ")
            .append(" deviceCacheTypeId=\"")
                .append(item.getSyncableType())
            .append("\"")
            .append(" deviceCreated=\"")
                .append(item.getCreatedTime())
            .append("\"")
            .append(" lastAttempt=\"")
                .append(item.getFailedToUpdate())
            .append("\"")
            .append(" attemptCount=\"")
                .append(item.getAttemptCount())
            .append("\"")
            .append(" errorMessage=\"")
                .append(xmlEncodeString(item.getSyncFailErrorCode()+":"+item.getSyncFailErrorMessage()))
            .append("\" />");
        requestContext.setUrl(getUrl("/api/device/offlineItem/log.html"));
        return sb.toString();

    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        new Vector<>();
        if (childElement == null) {
            return new BackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        } else if (!childElement.getName().equals("offlineItemLog")) {
            return new BackendResponseEvent(getType(), 2, 16, "name is not \"offlineItem\"", false);
        } else {
            // A missing id attribute yields 0, which later makes updateCache skip the content
            // step.
            offlineItemLogId = xmlProcessor.getAttributeLongValue(childElement, "id", 0L);
            BackendResponseEvent event = new BackendResponseEvent(1);
            event.setType(getType());
            return event;
        }
    }
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
        Log.e("OFFLINE", " in getResponseFromCacheOrReturnError ");
        BackendResponseEvent event = new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
        SyncableItem item = (SyncableItem)dto;
        // On a status other than 1, only a log line is written and this method leaves the in-sync
        // mark alone. On status 1, updateCache is run here directly.
        if (event.getStatus() != 1) {
            Log.d("OFFLINE", "sendSyncItem failed to send " + item.getSyncableObjId() +
                    " type " + item.getSyncableType() + " key " +
                    item.getUniqueKey() + " created " +
                    item.getCreatedTime());
        }
        else {
            updateCache(id, dto, event);
        }
        return event;

    }
    @Override
    protected void updateCache(long id, BaseDTO dto,
           BackendResponseEvent responseEvent) {
       SyncableItem item = (SyncableItem) dto;
        Log.d("OFFLINE", "in updateCache  syncitem  "
                + item.getSyncableObjId() + " type "
                + item.getSyncableType() + " key "
                + item.getUniqueKey() + " created "
                + item.getCreatedTime());
       mC.getMobiCacheService().removeFromInSyncProcess(item.getUniqueKey());

       // A failed status is only logged; the item is neither re-added nor passed on.
       if (responseEvent.getStatus() != 1) {
           Log.d("OFFLINE", "sendSyncItem failed to send "
                   + item.getSyncableObjId() + " type "
                   + item.getSyncableType() + " key "
                   + item.getUniqueKey() + " created "
                   + item.getCreatedTime());
       } else {
           try {
               // The log id is set on the item and the item is re-added before the content handler
               // is called. Any exception from these three calls is caught and logged, so the
               // caller still receives the original event.
               if(offlineItemLogId>0) {
                   item.setOfflineItemLogId(offlineItemLogId);
                   mC.getMobiSyncService().addSyncableItem(item);
                   mC.sendOfflineItemLogContent(item);
               }
           } catch (Throwable th) {
               Log.e("OFFLINE", "removeSyncItem failed to error  "
                       + responseEvent.getErrorCode() + " : " + responseEvent.getErrorDetails()
                       + " for syncitem " + item.getSyncableObjId() + " type "
                       + item.getSyncableType() + " key " + item.getUniqueKey()
                       + " created " + item.getCreatedTime(), th);
           }
       }
   }
}
