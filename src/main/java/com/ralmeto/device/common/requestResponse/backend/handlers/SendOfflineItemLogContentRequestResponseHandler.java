/*
 * Sends the content of one offline item whose log entry already has a server id. buildSubRequest
 * prepends a geo tag when the cache holds one for the item. It then wraps the item's type-specific
 * XML in a CDATA section inside an offlineItemLog element that carries that id. getResponseFromXml
 * accepts a reply only when its child is named offlineItemLog. Afterwards, updateCache or
 * getResponseFromCacheOrReturnError clears the item's in-sync mark and, except after network
 * errors, removes the item from the sync service. removeSyncItem also reconciles customer ids and
 * filled forms.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.GeoTagDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlRequestUtil;
import com.ralmeto.device.common.sync.SyncableActionItem;
import com.ralmeto.device.common.sync.SyncableCustomerItem;
import com.ralmeto.device.common.sync.SyncableDeliveryItem;
import com.ralmeto.device.common.sync.SyncableFilledFormItem;
import com.ralmeto.device.common.sync.SyncableImageItem;
import com.ralmeto.device.common.sync.SyncableItem;
import com.ralmeto.device.common.sync.SyncablePlanogramAudit;
import com.ralmeto.device.common.sync.SyncableSignatureItem;
import com.ralmeto.device.common.sync.SyncableStoreAudit;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SendOfflineItemLogContentRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = SendOfflineItemLogContentRequestResponseHandler.class.getName();
    /**
     * Name returned by getChildElementName; it matches the element name that getResponseFromXml
     * checks for.
     */
    String childElementName = "offlineItemLog";
    /**
     * Set from the id attribute of the last accepted reply, and stays 0 until such a reply is
     * parsed.
     */
    private long offlineItemLogId = 0;

    public String getChildElementName() {
        return childElementName;
    }

    protected String getRequestElementName() {
        return "offlineItemLogContent";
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
        String data = null;
        // The geo tag is looked up by the item's syncable object id. When one exists, its request
        // XML is written before the offlineItemLog element as a sibling, not inside it.
        GeoTagDTO geoTag = mC.getMobiCacheService().getGeoTag(item.getSyncableObjId());
        if(geoTag!=null) {
            sb.append(createGeoTagRequest(geoTag));
        }

        // This id is stored on the item by SendOfflineItemLogRequestResponseHandler before that
        // handler calls sendOfflineItemLogContent.
        sb.append("<offlineItemLog id=\"")
                .append(item.getOfflineItemLogId())
                .append("\">");
        // Each type code picks the matching subclass cast and XmlRequestUtil serializer. For
        // example, type 3 is cast to SyncableCustomerItem and serialized from its CustomerDTO. An
        // item whose class does not match its type code throws ClassCastException at the cast.
        if (item.getSyncableType() == 1)  {
            SyncableFilledFormItem sxItem = (SyncableFilledFormItem) item;
            data = XmlRequestUtil.getSyncFilledFormXml(sxItem.getFilledFormDTO());
        }
        else if (item.getSyncableType() == 3)  {
            SyncableCustomerItem sxItem = (SyncableCustomerItem) item;
            data = XmlRequestUtil.getSyncCustomerXml(sxItem.getCustomerDTO());
        }
        else if (item.getSyncableType() == 9)  {
            SyncablePlanogramAudit sxItem = (SyncablePlanogramAudit) item;
            data = XmlRequestUtil.getSyncPlanogramAuditXml(sxItem.getPlanogramAuditDTO());
        }
        else if (item.getSyncableType() == 13)  {
            SyncableStoreAudit sxItem = (SyncableStoreAudit) item;
            data = XmlRequestUtil.getSyncStoreAuditXml(sxItem.getStoreAuditDTO());
        }
        else if (item.getSyncableType() == 12)  {
            SyncableDeliveryItem sxItem = (SyncableDeliveryItem) item;
            data = XmlRequestUtil.getSyncDeliveryItemXml(sxItem.getDeliveryItemDTO());
        }
        else if (item.getSyncableType() == 4)  {
            SyncableImageItem sxItem = (SyncableImageItem) item;
            data = XmlRequestUtil.getSyncImageXml(sxItem.getDocumentDTO());
        }
        else if (item.getSyncableType() == 5)  {
            SyncableSignatureItem sxItem = (SyncableSignatureItem) item;
            data = XmlRequestUtil.getSyncSignatureXml(sxItem.getSignatureDTO());
        }
        else if (item.getSyncableType() == 7)  {
            SyncableActionItem sxItem = (SyncableActionItem) item;
            data = XmlRequestUtil.getSyncActionItemXml(sxItem.getActionItemDTO());
        }
        else {
            data = "";
        }
        // The serialized payload goes inside CDATA so its own markup is carried as text of the
        // offlineItemLog element.
        sb.append("<![CDATA[")
            .append(data)
            .append("]]>")
            .append("</offlineItemLog>");

        requestContext.setUrl(getUrl("/api/device/offlineItem/new/logContent.html"));
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        new Vector<>();
        // Both rejections return status 2 with error code 16; only the message text tells a
        // missing child from a wrongly named one.
        if (childElement == null) {
            return new BackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        } else if (!childElement.getName().equals("offlineItemLog")) {
            return new BackendResponseEvent(getType(), 2, 16, "name is not \"offlineItem\"", false);
        } else {
            // A missing id attribute gives 0. The event returned here has status 1 and this
            // handler's type, and that status is what makes updateCache remove the item.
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
        SyncableItem item = (SyncableItem) dto;
        // Only a network error keeps the item: its in-sync mark is cleared so a later sync can
        // pick it up again. Every other outcome, whether failed or status 1, removes the item
        // through removeSyncItem. The two branches differ only in the failure log line.
        if (!event.isNetworkError()) {
            if (event.getStatus() != 1) {
                Log.d("OFFLINE", "sendSyncItem failed to send "
                        + item.getSyncableObjId() + " type "
                        + item.getSyncableType() + " key "
                        + item.getUniqueKey() + " created "
                        + item.getCreatedTime());
                removeSyncItem(id, dto, event);
            }
            else {
                removeSyncItem(id, dto, event);
            }
        }
        else {
            mC.getMobiCacheService().removeFromInSyncProcess(item.getUniqueKey());
        }

        return event;
    }
    /**
     * Clears the in-sync mark, deletes the item from the sync service, then repairs cached data
     * that depended on it. Everything after the mark is cleared sits in one Throwable catch, so a
     * failure there is only logged and the item is not re-added.
     */
    protected void removeSyncItem(long requestId, BaseDTO request, BackendResponseEvent event) {
        SyncableItem item = (SyncableItem) request;
        Log.d("OFFLINE", "in updateCache  syncitem  "
                + item.getSyncableObjId() + " type "
                + item.getSyncableType() + " key "
                + item.getUniqueKey() + " created "
                + item.getCreatedTime());
        mC.getMobiCacheService().removeFromInSyncProcess(item.getUniqueKey());
        try {
            mC.getMobiSyncService().removeSyncableItem(item);
            // For a customer item with status 1 and a CustomerBackendResponseEvent, a new local
            // customer is replaced by the server's copy. If the device record has id 7 and the
            // server returns 1042, the pair 7→1042 is stored, the local record is removed, and the
            // returned one is cached.
            if (item.getSyncableType() == 3)  {
                if(event.getStatus()==1) {
                    if(event instanceof CustomerBackendResponseEvent) {
                        CustomerDTO c = ((SyncableCustomerItem) item).getCustomerDTO();
                        CustomerDTO c2 = ((CustomerBackendResponseEvent) event).getCustomer();
                        if(c!=null && c2!=null) {
                            try {
                                if (c.isNewCustomer()) {
                                    mC.getMobiCacheService().putSyncIdRealCustomerId(c.getCustomerId(), c2.getCustomerId());
                                    mC.getMobiCacheService().removeCustomer(c);
                                    mC.getMobiCacheService().setCustomer(c2);
                                }
                            }
                            catch(Exception e) {
                                Log.e("SYNC", "process failed after customer sync", e);
                            }
                        }
                    }
                }
                else {
                    // On any status other than 1, the device's own customer copy is written back
                    // to the cache, again only when the event is a CustomerBackendResponseEvent.
                    if(event instanceof CustomerBackendResponseEvent)
                    {
                        CustomerDTO c = ((SyncableCustomerItem) item).getCustomerDTO();
                        try {
                           mC.getMobiCacheService().setCustomer(c);
                        }
                        catch(Exception e) {
                            Log.e("SYNC", "process failed after customer sync", e);
                        }
                    }
                }
            }
            else if (item.getSyncableType() == 1 && event.getStatus()==1)  {
                FilledFormDTO ff = ((SyncableFilledFormItem) item).getFilledFormDTO();
                if(ff!=null && ff.getFormHolderType()==2 && ff.getRefId()>-9223372034707292161L) {
                    long id = ff.getRefId();
                    id = mC.getMobiCacheService().getRealCustomerId(id);
                    if(id>0) {
                        ff.setRefId(id);
                        try {
                            mC.getMobiCacheService().setFilledForm(ff);
                        }
                        catch(Exception e) {
                            Log.e("SYNC", "process failed after customer sync", e);
                        }
                    }
                }
            }
        }
        catch (Throwable th) {
            Log.e("OFFLINE", "removeSyncItem failed to error  "
                    + event.getErrorCode() + " : " + event.getErrorDetails()
                    + " for syncitem " + item.getSyncableObjId() + " type "
                    + item.getSyncableType() + " key " + item.getUniqueKey()
                    + " created " + item.getCreatedTime(), th);
        }
    }
    /**
     * Clears the in-sync mark and removes the item only when the status is 1. removeSyncItem then
     * calls removeFromInSyncProcess again for the same key.
     */
    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
        SyncableItem item = (SyncableItem) dto;
        Log.d("OFFLINE", "in updateCache  syncitem  "
                + item.getSyncableObjId() + " type "
                + item.getSyncableType() + " key "
                + item.getUniqueKey() + " created "
                + item.getCreatedTime());
        mC.getMobiCacheService().removeFromInSyncProcess(item.getUniqueKey());
        if(responseEvent.getStatus()==1) {
            removeSyncItem(id, dto, responseEvent);
        }
    }
}
