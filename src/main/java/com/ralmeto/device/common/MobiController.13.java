package com.ralmeto.device.common;

import android.util.Log;

import com.ralmeto.device.common.cache.MobiCacheService;
import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.InventoryLoadDTO;
import com.ralmeto.device.common.dto.PoiLocationDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.billing.LoadEventDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PoiBackendResponseEvent;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.requestResponse.RequestResponseHandlerFactory;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendOfflineItemLogContentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendOfflineItemLogRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendSyncItemListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendSyncItemRequestResponseHandler;
import com.ralmeto.device.common.sync.MobiSyncService;
import com.ralmeto.device.common.sync.SyncableActionItem;
import com.ralmeto.device.common.sync.SyncableItem;
import com.ralmeto.device.common.sync.SyncableItemList;
import com.ralmeto.device.common.ui.FrontEndService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Front-end entry point that keeps the most recent GPS and network fixes from the sensor callbacks
 * and drives the offline sync run. POI requests use those fixes, and sync pushes the queued
 * offline work to the backend.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {

    private static final String LOG_TAG;

    /**
     * Only these two fixes are read when a POI asks for the current location. GPS is preferred,
     * and the network fix is the fallback.
     */
    protected MobiLocation lastGpsLocation;
    protected MobiLocation lastNetworkLocation;

    @Override
    public PoiBackendResponseEvent addPoi(PoiLocationDTO poiLocationDTO){
        PoiBackendResponseEvent poiBackendResponseEvent = null;
        boolean currentLocation = false;
        AddressDTO addressDTO = poiLocationDTO.getAddress();
        if (addressDTO != null && poiLocationDTO.getAddress().isCurrentLocation()) {
            // A GPS fix counts only if it is valid and no older than 15 minutes. Otherwise a
            // network fix is accepted up to 30 minutes old, because network positions are the less
            // precise source.
            if (lastGpsLocation != null && lastGpsLocation.isValid() && lastGpsLocation.isWitInLastMinutes(15 /* min */)) {
                addressDTO.setLatitude(lastGpsLocation.getLatitude());
                addressDTO.setLongitude(lastGpsLocation.getLongitude());
            } else if (lastNetworkLocation != null && lastNetworkLocation.isValid() && lastNetworkLocation.isWitInLastMinutes(30/* min */)) {
                addressDTO.setLatitude(lastNetworkLocation.getLatitude());
                addressDTO.setLongitude(lastNetworkLocation.getLongitude());
            } else {
                // No usable fix means no request at all. The error event goes back to the caller
                // without the handler being called, so the POI is never saved with stale or empty
                // coordinates.
                return new PoiBackendResponseEvent(1628, 2, 7,
                        "Unable to get your current location", currentLocation);
            }
        }
        poiBackendResponseEvent = (PoiBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(113, this)
                .processRequestAndResponse(0L, poiLocationDTO);
        return poiBackendResponseEvent;
    }

    @Override
    public PoiBackendResponseEvent editPoi(PoiLocationDTO poiLocationDTO){
        PoiBackendResponseEvent poiBackendResponseEvent = null;
        boolean currentLocation = false;
        AddressDTO addressDTO = poiLocationDTO.getAddress();
        if (addressDTO != null && poiLocationDTO.getAddress().isCurrentLocation()) {
            if (lastGpsLocation != null && lastGpsLocation.isValid() && lastGpsLocation.isWitInLastMinutes(15 /* min */)) {
                addressDTO.setLatitude(lastGpsLocation.getLatitude());
                addressDTO.setLongitude(lastGpsLocation.getLongitude());
            } else if (lastNetworkLocation != null && lastNetworkLocation.isValid() && lastNetworkLocation.isWitInLastMinutes(30/* min */)) {
                addressDTO.setLatitude(lastNetworkLocation.getLatitude());
                addressDTO.setLongitude(lastNetworkLocation.getLongitude());
            } else {
                return new PoiBackendResponseEvent(1628, 2, 7,
                        "Unable to get your current location", currentLocation);
            }
        }
        poiBackendResponseEvent = (PoiBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(114, this)
                .processRequestAndResponse(0L, poiLocationDTO);
        return poiBackendResponseEvent;
    }

    /**
     * Returns the queued items of the given type whose failed flag is 1. The list is never null.
     * If reading the queue throws, the items collected so far are returned, which may be none.
     */
    public ListBackendResponseEvent getSyncErrorList(int type){
        Vector syncItems = new Vector();
        try {
            Vector list = mobiSyncService.getSyncableItemList();
            if (list != null) {
                for(int i=0;i<list.size();i++){
                    SyncableItem syncableItem = (SyncableItem) list.get(i);
                    if(syncableItem.getSyncableType() == type && syncableItem.isFailedToSyncFlag() == 1){
                        syncItems.add(syncableItem);
                    }
                }
            }
        } catch (Throwable ex){
        }
        ListBackendResponseEvent listBackendResponseEvent = new ListBackendResponseEvent(1401, 1, false);
        listBackendResponseEvent.setList(syncItems);
        return listBackendResponseEvent;
    }

    /**
     * Single-run guard for sendMobiSyncItems. It is set before the worker thread starts and
     * cleared by the worker when a run completes. While it is set, further calls only log and
     * return.
     */
    private volatile boolean inSyncProcess = false;
    /**
     * Returns at once, and the work runs on a new background thread. With networkMode 2, only auto
     * sync may run, and manual requests are refused. When logoutCleanup is true, logoutCleanup()
     * runs after the sync steps complete.
     */
    public void sendMobiSyncItems(final boolean logoutCleanup, final boolean autoSync)
    {
        if (networkMode == 2 && autoSync == false) {
            Log.d("OFFLINE", " In offline mode cannot do sync process");
        } else {

            Log.e("OFFLINE", "In sendMobiSyncItems(" + logoutCleanup + ")");
            if (inSyncProcess == false) {
                Log.d("OFFLINE", "InSyncProcess sendMobiSyncItems(" + logoutCleanup + ")");
                inSyncProcess = true;
                Thread thread = new Thread() {
                    public void run() {
                        try {
                            // The queue is read in pages of 10, and a full page means there may be
                            // more. With 23 items the reads are at offsets 0, 10 and 20 (3 items),
                            // and then the loop stops. With exactly 20 items, a third read at
                            // offset 20 returns an empty page that ends it.
                            boolean bMoreItems = true;
                            int offset = 0;
                            // fetch the sync queue in pages of 10 items
                            while (bMoreItems) {
                                Log.e("OFFLINE", "in run sendMobiSyncItems(" + logoutCleanup + ")");
                                Log.e("MobiDebug", "in sendSync items  10 offset " + offset);
                                Vector syncableItems = null;
                                try {
                                    // A failed read ends paging, but the rest of this pass still
                                    // runs with no queue items. The cache-backed lists below are
                                    // re-read and sent on every page pass, not once per run.
                                    syncableItems = mobiSyncService.getSyncableItemList(10, offset);
                                    if (syncableItems != null) {
                                        Log.e("MobiDebug", "size sendSync items  10 offset " + offset + " size " + syncableItems.size());
                                        if (syncableItems.size() >= 10) {
                                            offset += 10;
                                            bMoreItems = true;
                                        } else {
                                            bMoreItems = false;
                                        }
                                    } else {
                                        bMoreItems = false;
                                    }
                                } catch (Throwable ex) {
                                    Log.e("MobiController", "Error in getting syncable item list", ex);
                                    bMoreItems = false;
                                }

                                if (syncableItems != null) {
                                    Log.d("OFFLINE", "syncableItems size " + syncableItems.size());
                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if(syncableItem != null) {
                                            syncableItem.setAutoSync(autoSync);
                                            // Types left out here are sent after the cache lists,
                                            // in a fixed order. A new ordered type must be added
                                            // both to this exclusion and to a loop below.
                                            // Otherwise it is sent twice, or sent before the items
                                            // it follows.
                                            if (syncableItem.getSyncableType() != 1
                                                    && syncableItem.getSyncableType() != 4
                                                    && syncableItem.getSyncableType() != 5
                                                    && syncableItem.getSyncableType() != 7
                                                    && syncableItem.getSyncableType() != 11
                                                    && syncableItem.getSyncableType() != 12
                                                    && syncableItem.getSyncableType() != 14
                                                    && syncableItem.getSyncableType() != 15
                                                    && syncableItem.getSyncableType() != 16) { //these types are sent below, in order
                                                sendSyncableItem(syncableItem);
                                            }
                                        }
                                    }
                                } else {
                                    Log.d("OFFLINE", "syncableItems is null");
                                }
                                // Each cache list is read in its own try, so one failing read does
                                // not stop the other kinds from being sent.
                                List pendingEstimateList = null;
                                try {
                                    pendingEstimateList = mobiCacheService.getPendingEstimateList();
                                } catch (Exception ex) {
                                    Log.e(LOG_TAG, "Error in getSyncItems getEstimateList ", ex);
                                }

                                if (pendingEstimateList != null) {
                                    Log.d("OFFLINE", " pending estimateList " + pendingEstimateList.size());
                                    for (Iterator iterator = pendingEstimateList.iterator(); iterator.hasNext(); ) {
                                        EstimateDTO estimateDTO = (EstimateDTO) iterator.next();
                                        estimateDTO.setAutoSync(autoSync);
                                        Log.d("OFFLINE", " adding pending estimate  " + estimateDTO.toJson());
                                        addEntity(EntityType.ESTIMATE.getId(), estimateDTO);
                                    }
                                } else {
                                    Log.d("OFFLINE", "pending estimateList is null");
                                }

                                List userPendingOrderList = null;
                                try {
                                    userPendingOrderList = mobiCacheService.getUserPendingOrderList();
                                } catch (Exception ex) {
                                    Log.e(LOG_TAG, "Error in getSyncItems getUserPendingOrderList ");
                                }

                                if (userPendingOrderList != null) {
                                    Log.d("OFFLINE", "sales orders" + userPendingOrderList.size());
                                    for (Iterator iterator = userPendingOrderList.iterator(); iterator.hasNext(); ) {
                                        SalesOrderDTO salesOrderDTO = (SalesOrderDTO) iterator.next();
                                        // Only orders still flagged needToSync are resent, so
                                        // orders that were already accepted are not posted again.
                                        if (salesOrderDTO.isNeedToSync()) {
                                            salesOrderDTO.setAutoSync(autoSync);
                                            addSalesOrder(salesOrderDTO);
                                        } else {
                                            Log.d("OFFLINE", "sales orders is not needToSync ");
                                        }
                                    }
                                } else {
                                    Log.d("OFFLINE", "sales orders is null");
                                }

                                List onlineSalesOrderList = null;
                                try {
                                    // These are the pending online orders, sent through
                                    // addOnlineSalesOrder rather than addSalesOrder.
                                    onlineSalesOrderList = mobiCacheService.getPendingOnlineOrderList(true);
                                } catch (Exception ex) {
                                    Log.e(LOG_TAG, "Error in getSyncItems onlineSalesOrderList ");
                                }

                                if (onlineSalesOrderList != null) {
                                    Log.d("OFFLINE", "sales orders" + onlineSalesOrderList.size());
                                    for (Iterator iterator = onlineSalesOrderList.iterator(); iterator.hasNext(); ) {
                                        SalesOrderDTO salesOrderDTO = (SalesOrderDTO) iterator.next();
                                        if (salesOrderDTO.isNeedToSync()) {
                                            salesOrderDTO.setAutoSync(autoSync);
                                            addOnlineSalesOrder(salesOrderDTO);
                                        } else {
                                            Log.e("OFFLINE", "sales orders needToSync status " + salesOrderDTO.isNeedToSync());
                                        }
                                    }
                                } else {
                                    Log.d("OFFLINE", "sales orders is null");
                                }

                                List workOrders = null;
                                try {
                                    workOrders = mobiCacheService.getWorkOrderListNeedToSync();
                                } catch (Exception ex) {
                                    Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderList ");
                                }
                                if (workOrders != null) {
                                    Log.d("OFFLINE", "work orders size " + workOrders.size());
                                    for (Iterator iterator = workOrders.iterator(); iterator.hasNext(); ) {
                                        WorkOrderDTO workOrder = (WorkOrderDTO) iterator.next();
                                        if (workOrder.isNeedToSync()) {
                                            workOrder.setAutoSync(autoSync);
                                            // New work orders are created on the backend, and
                                            // existing ones are updated. Sending an existing order
                                            // as new would create a second order.
                                            if (workOrder.isNewWorkOrder()) {
                                                Log.d("OFFLINE", "sending new work order " + workOrder.getWorkOrderId());
                                                addWorkOrder(workOrder);
                                            } else {
                                                Log.d("OFFLINE", "sending update work order " + workOrder.getWorkOrderId());
                                                updateWorkOrder(workOrder);
                                            }
                                        }
                                    }
                                } else {
                                    Log.d("OFFLINE", "work orders is null");
                                }

                                List loadEventDTOList = null;
                                try {
                                    loadEventDTOList = mobiCacheService.getPendingLoadEventList(true);
                                } catch (Exception ex) {
                                    Log.e(LOG_TAG, "Error in getSyncItems loadEventList ");
                                }
                                if (loadEventDTOList != null) {
                                    Log.d("OFFLINE", "load events " + loadEventDTOList.size());
                                    for (Iterator iterator = loadEventDTOList.iterator(); iterator.hasNext(); ) {
                                        LoadEventDTO loadEventDTO = (LoadEventDTO) iterator.next();
                                        // Load events do not have autoSync set here, unlike the
                                        // other kinds.
                                        if (loadEventDTO.isNeedToSync()) {
                                            sendDeliveryEvent(loadEventDTO);
                                        }
                                    }
                                }

                                List loadInventoryEventDTOs = null;
                                try {
                                    loadInventoryEventDTOs = mobiCacheService.getLoadInventoryEvents(true);
                                } catch (Exception ex) {
                                    Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderList ");
                                }
                                if (loadInventoryEventDTOs != null) {
                                    Log.d("OFFLINE", "inventoryLoad size " + loadInventoryEventDTOs.size());
                                    for (Iterator iterator = loadInventoryEventDTOs.iterator(); iterator.hasNext(); ) {
                                        InventoryLoadDTO inventoryLoadDTO = (InventoryLoadDTO) iterator.next();
                                        // Every inventory load returned is sent, with no
                                        // needToSync check.
                                        loadInventory(inventoryLoadDTO);
                                    }
                                } else {
                                    Log.d("OFFLINE", "work orders is null");
                                }

                                List<SalesOrderReturnDTO> salesOrderReturnDTOList = null;
                                try {
                                    salesOrderReturnDTOList = mobiCacheService.getPendingSalesOrderReturnList();
                                } catch (Exception ex) {
                                    Log.e(LOG_TAG, "Error in getSyncItems getUserPendingOrderList ");
                                }

                                if (salesOrderReturnDTOList != null) {
                                    Log.d("OFFLINE", "sales orders" + salesOrderReturnDTOList.size());
                                    for (Iterator iterator = salesOrderReturnDTOList.iterator(); iterator.hasNext(); ) {
                                        SalesOrderReturnDTO salesOrderReturnDTO = (SalesOrderReturnDTO) iterator.next();
                                        if (salesOrderReturnDTO.isNeedToSync()) {
                                            salesOrderReturnDTO.setAutoSync(autoSync);
                                            // A positive salesOrderId ties the return to an
                                            // existing order. Zero or a negative value sends it as
                                            // a standalone return.
                                            if (salesOrderReturnDTO.getSalesOrderId() > 0) {
                                                addSalesOrderReturn(salesOrderReturnDTO);
                                            } else {
                                                addSalesReturn(salesOrderReturnDTO);
                                            }
                                        } else {
                                            Log.d("OFFLINE", "sales orders is not needToSync ");
                                        }
                                    }
                                } else {
                                    Log.d("OFFLINE", "sales orders is null");
                                }

                                // Queue items are now sent in the order of the comments below:
                                // forms, images, signatures, then action items as one batch, then
                                // types 15, 16, 11 and 12, and 14 last. Reordering these loops
                                // changes what the backend receives first.
                                if (syncableItems != null) {

                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if (syncableItem != null && syncableItem.getSyncableType() == 1) { //Sending form first
                                            Log.d("OFFLINE", "sending form " + syncableItem.getSyncableObjId()
                                                    + " type " + syncableItem.getSyncableType() + " key " + syncableItem.getUniqueKey() + " created " + syncableItem.getCreatedTime());
                                            sendSyncableItem(syncableItem);
                                        }
                                    }

                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if (syncableItem != null && syncableItem.getSyncableType() == 4) { //Sending image second
                                            Log.d("OFFLINE", "sending image  " + syncableItem.getUniqueKey());
                                            sendSyncableItem(syncableItem);
                                        }
                                    }

                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if (syncableItem != null && syncableItem.getSyncableType() == 5) { //Sending signature third
                                            Log.d("OFFLINE", "sending signature  " + syncableItem.getUniqueKey());
                                            sendSyncableItem(syncableItem);
                                        }
                                    }

                                    // Type 7 items are not sent one by one. They are collected
                                    // here and posted in a single list request.
                                    List<SyncableItem> actionItemList = new ArrayList<SyncableItem>();
                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if (syncableItem != null && syncableItem.getSyncableType() == 7) { //Sending actionItem fourth
                                            Log.d("OFFLINE", "sending actionItem  " + syncableItem.getUniqueKey());
                                            actionItemList.add(syncableItem);
                                        }
                                    }
                                    if (actionItemList.size() > 0) {

                                        // action items go out as one list, oldest result first
                                        Collections.sort(actionItemList, new Comparator<SyncableItem>() {
                                            @Override
                                            public int compare(SyncableItem lhs, SyncableItem rhs) {
                                                SyncableActionItem syncableActionItem1 = (SyncableActionItem) lhs;
                                                SyncableActionItem syncableActionItem2 = (SyncableActionItem) rhs;

                                                ActionItemDTO actionItemDTO1 = syncableActionItem1.getActionItemDTO();
                                                ActionItemDTO actionItemDTO2 = syncableActionItem2.getActionItemDTO();
                                                if (actionItemDTO1 != null && actionItemDTO1.getCurrentActionItemResult() != null
                                                        && actionItemDTO2 != null && actionItemDTO2.getCurrentActionItemResult() != null) {
                                                    long timestamp1 = actionItemDTO1.getCurrentActionItemResult().getTimestamp();
                                                    long timestamp2 = actionItemDTO2.getCurrentActionItemResult().getTimestamp();

                                                    if (timestamp1 <= timestamp2) {
                                                        return -1;
                                                    } else {
                                                        return 1;
                                                    }
                                                }
                                                return 0;
                                            }
                                        });

                                        SyncableItemList syncableItemList = new SyncableItemList();
                                        syncableItemList.setSyncableItemList(actionItemList);
                                        // Only non-empty batches are sent, so no list request goes
                                        // out when this page holds no action items.
                                        sendSyncableItemList(syncableItemList);
                                    }


                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if (syncableItem != null && syncableItem.getSyncableType() == 15) { //Sending invoice fifth
                                            Log.d("OFFLINE", "sending invoice  " + syncableItem.getUniqueKey());
                                            sendSyncableItem(syncableItem);
                                        }
                                    }

                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if (syncableItem != null && syncableItem.getSyncableType() == 16) { //Sending payment sixth
                                            Log.d("OFFLINE", "sending payment  " + syncableItem.getUniqueKey());
                                            sendSyncableItem(syncableItem);
                                        }
                                    }

                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if (syncableItem != null && (syncableItem.getSyncableType() == 11
                                                || syncableItem.getSyncableType() == 12)) {
                                            Log.d("OFFLINE", "sending signature  " + syncableItem.getUniqueKey());
                                            sendSyncableItem(syncableItem);
                                        }
                                    }

                                    for (int i = 0; i < syncableItems.size(); i++) {
                                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                                        if (syncableItem != null && syncableItem.getSyncableType() == 14) { //Sending type 14 last
                                            Log.d("OFFLINE", "sending signature  " + syncableItem.getUniqueKey());
                                            sendSyncableItem(syncableItem);
                                        }
                                    }
                                }
                            }
                            // Status-change event lists are sent once per run, after all pages, so
                            // they follow the items they refer to.
                            Log.d("OFFLINE", "sending work order status change event list  ");
                            sendWorkOrderStatusChangeEventList();
                            sendActivityStatusChangeEventList();
                            inSyncProcess = false;
                            Log.d("OFFLINE", " sync process is done");
                            // Runs after inSyncProcess is cleared, so a sync started from the
                            // cleanup is not refused as already running.
                            if (logoutCleanup){
                                logoutCleanup();
                            }
                        }
                        catch (Throwable ex)
                        {

                        }
                    }
                };
                thread.start();

            } else {
                Log.d("OFFLINE", " Already inSync Process");
            }
        }
    }


    /**
     * A previously failed item that is past both limits is not retried. Instead its offline log
     * goes to the backend. Both limits must be exceeded: with syncMaxAttemptCount 3 and
     * syncMaxDelay 86400000, an item with 4 attempts created two days ago sends a log, while 4
     * attempts created an hour ago is retried. This method always returns true.
     */
    private boolean sendSyncableItem(SyncableItem syncableItem){
        SendSyncItemRequestResponseHandler sendSyncItemRequestResponseHandler = new SendSyncItemRequestResponseHandler();
        sendSyncItemRequestResponseHandler.setMobiController(this);
        boolean sendLog = false;
        try{
            // Anything thrown while checking the limits leaves sendLog false, so the item takes
            // the normal retry path.
            if(syncableItem.isFailedToSyncFlag()==1) {
                long now = System.currentTimeMillis();
                // The age test takes createdTime in epoch milliseconds, on the same clock as
                // System.currentTimeMillis(), and syncMaxDelay in milliseconds.
                if (syncableItem.getAttemptCount()>syncMaxAttemptCount && ((now - syncableItem.getCreatedTime()) > syncMaxDelay)) {
                    sendLog = true;
                }
            }
        }catch(Throwable ex){}

        if(sendLog == false) {
            Log.d("OFFLINE", "Removed syncitem " + syncableItem.getSyncableObjId() + " type " + syncableItem.getSyncableType() + " key " + syncableItem.getUniqueKey() + " created " + syncableItem.getCreatedTime());
            // The item is registered as in sync before the request is made.
            mobiCacheService.addInSyncProcess(syncableItem);
            MobiEvent backendResponseEvent = null;
            Log.e("MobiDebug", "sending sync item " + syncableItem.getSyncableObjId());
            backendResponseEvent = sendSyncItemRequestResponseHandler.processRequestAndResponse(syncableItem.getSyncableObjId(), syncableItem);
            // A non-success status is only logged here, and the item is not retried within this
            // run. A null response is not logged.
            if (backendResponseEvent != null && backendResponseEvent.getStatus() != 1) {
                Log.e("OFFLINE", "Removed syncitem failed to send " + syncableItem.getSyncableObjId() + " type " + syncableItem.getSyncableType() + " key " + syncableItem.getUniqueKey() + " created " + syncableItem.getCreatedTime());
            }
        }else{
            Log.e("OFFLINE", "sending log request as number of tires seems to completed. " + syncableItem.getOfflineItemLogId());
            // A positive log id means a log entry already exists, so only its content is sent.
            // Otherwise the log entry is created first.
            if (syncableItem.getOfflineItemLogId()>0) {
                sendOfflineItemLogContent(syncableItem );
            } else {
                sendOfflineItemLog(syncableItem );
            }
        }
        return true;
    }

    /**
     * The whole list goes in one request, with id 0. This method always returns true, whatever the
     * response.
     */
    private boolean sendSyncableItemList(SyncableItemList syncableItemList){
        SendSyncItemListRequestResponseHandler sendSyncItemListRequestResponseHandler = new SendSyncItemListRequestResponseHandler();
        sendSyncItemListRequestResponseHandler.setMobiController(this);
        sendSyncItemListRequestResponseHandler.processRequestAndResponse(0, syncableItemList);
        return true;
    }


    private MobiSyncService mobiSyncService;
    private MobiCacheService mobiCacheService;
    /**
     * A value of 2 blocks manual sync; auto sync runs in any mode.
     */
    private int networkMode;
    /**
     * Milliseconds. Compared against the age of a queued item.
     */
    private long syncMaxDelay;
    /**
     * An item must exceed this attempt count, not merely reach it, before a log is sent instead of
     * a retry.
     */
    private int syncMaxAttemptCount;

    /**
     * Creates the backend log for an item that has run out of retries. The response event is
     * returned to the caller.
     */
    public BackendResponseEvent sendOfflineItemLog(SyncableItem syncableItem){
        SendOfflineItemLogRequestResponseHandler sendOfflineItemLogRequestResponseHandler = new SendOfflineItemLogRequestResponseHandler();
        sendOfflineItemLogRequestResponseHandler.setMobiController(this);
        BackendResponseEvent backendResponseEvent = null;
        backendResponseEvent = (BackendResponseEvent) sendOfflineItemLogRequestResponseHandler.processRequestAndResponse(0, syncableItem);
        return backendResponseEvent;
    }

    /**
     * Sends log content for an item whose log entry already exists.
     */
    public BackendResponseEvent sendOfflineItemLogContent(SyncableItem syncableItem){
        SendOfflineItemLogContentRequestResponseHandler sendOfflineItemLogRequestResponseHandler = new SendOfflineItemLogContentRequestResponseHandler();
        sendOfflineItemLogRequestResponseHandler.setMobiController(this);
        BackendResponseEvent backendResponseEvent = null;
        backendResponseEvent = (BackendResponseEvent) sendOfflineItemLogRequestResponseHandler.processRequestAndResponse(0, syncableItem);
        return backendResponseEvent;
    }

    /**
     * Unlike getSyncErrorList, this returns null when the queue read throws an Exception, so
     * callers must check for null.
     */
    public Vector getMobiSyncItems(){
        Vector syncItems = null;
        try{
            syncItems = mobiSyncService.getSyncableItemList();
        }catch(Exception ex ){
        }
        return syncItems;
    }

}
