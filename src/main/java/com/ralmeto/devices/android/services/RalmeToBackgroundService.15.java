package com.ralmeto.devices.android.services;
import android.os.RemoteException;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.AvailableWorkOrderDTO;
import com.ralmeto.device.common.dto.ExpenseDTO;
import com.ralmeto.device.common.dto.ExpenseSearchDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.dto.GenericEntitySearchDTO;
import com.ralmeto.device.common.dto.InventoryLoadDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.ProjectDTO;
import com.ralmeto.device.common.dto.SalesAchievementDTO;
import com.ralmeto.device.common.dto.SalesRankDTO;
import com.ralmeto.device.common.dto.StockAuditDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BraintreeClientTokenBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.JobCostingBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.JobCostingListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.NotificationInfoBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.OfflineDataBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesAchievementListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesRankingListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockAuditBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SyncItemBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.sync.SyncableItem;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAvailableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpenseSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntitySearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadInventory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableOfflineData;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesAchievement;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesRank;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * Bridges parcelable arguments to MobiController calls and wraps each backend response in a
 * ParcelableEvent. Throughout, a status of 1 takes the success path with a converted payload, and
 * any other status returns the bare response with no payload.
 */
public class RalmeToBackgroundService extends BaseBackgroundService implements MobiEventListener {

    private static final String LOG_TAG;
    private MobiController mobiController;
    private final LogService logService = AndroidLogFactory.getLogService();

    public ParcelableEvent getSalesAchievementList(int scope,
                                                   int month,
                                                   int year) throws RemoteException {

        SalesAchievementListBackendResponseEvent event = null;
        if (mobiController != null) {
            event = mobiController.getSalesAchievementList(scope, month, year);
         
            // Any status other than 1 goes back as the bare response with no list attached.
            if (event.getStatus() != 1)
                return new ParcelableEvent<>(ParcelableEvent.class, event);
            else {
                List<ParcelableSalesAchievement> salesAchievementList = new ArrayList<>();

                // A null list from the backend becomes an empty list, so the success path always
                // carries a list.
                if (event.getSalesAchievementList() != null) {
                    for (int i = 0; i < event.getSalesAchievementList().size(); i++) {
                        SalesAchievementDTO salesAchievementDTO = event.getSalesAchievementList().get(i);
                        salesAchievementList.add(new ParcelableSalesAchievement(salesAchievementDTO));
                    }
                }
                return new ParcelableEvent<>(ParcelableSalesAchievement.class, salesAchievementList, event);
            }
        }
        // When no controller is set this returns null, not getNoMobicontrollerEvent(), so callers
        // of both sales list calls must handle null.
        return null;
    }

    public ParcelableEvent getSalesRankingList(int scope,
                                               int kpiId,
                                               int month,
                                               int year) throws RemoteException {

        SalesRankingListBackendResponseEvent event = null;

        if (mobiController != null) {

            event = mobiController.getSalesRankingList(scope, kpiId, month, year);
            if (event.getStatus() != 1)
                return new ParcelableEvent<>(ParcelableEvent.class, event);
            else {
                List<ParcelableSalesRank> salesRankingList = new ArrayList<>();
                // A null ranking list becomes an empty list on success.
                if (event.getSalesRankingList() != null) {
                    for (int i = 0; i < event.getSalesRankingList().size(); i++) {
                        SalesRankDTO salesRankDTO = event.getSalesRankingList().get(i);
                        salesRankingList.add(new ParcelableSalesRank(salesRankDTO));
                    }
                }
                return new ParcelableEvent<>(ParcelableSalesRank.class, salesRankingList, event);
            }
        }
        // Same null return as getSalesAchievementList when no controller is set.
        return null;
    }


    public ParcelableEvent changeWorkOrderBidStatus(ParcelableAvailableWorkOrder availableWorkOrderParcelable,
                                                    long bidStatusId) throws RemoteException {

        ParcelableEvent event = null;
       
        if (mobiController != null) {

            AvailableWorkOrderDTO availableWorkOrderDTO = availableWorkOrderParcelable.convertToDTO();
            WorkOrderBackendResponseEvent ev = mobiController.changeWorkOrderBidStatus(availableWorkOrderDTO, bidStatusId);
             
            // The declared type already matches, so this test is false only when the controller
            // returns null. That null is then wrapped with no payload.
            if (ev instanceof WorkOrderBackendResponseEvent) {
                WorkOrderBackendResponseEvent woEvent = (WorkOrderBackendResponseEvent) ev;
                if (woEvent.getStatus() != 1) {
                    // A failed status is tagged with ParcelableString as its payload type, though
                    // no payload is attached, unlike the other calls, which use ParcelableEvent.
                    event = new ParcelableEvent<>(ParcelableString.class, woEvent);
                } else {
                    event = new ParcelableEvent<>(ParcelableWorkOrder.class, new ParcelableWorkOrder(woEvent.getWorkOrder()), woEvent);

                }
            } else {
                event = new ParcelableEvent<>(ParcelableEvent.class, ev);
            }
        }
        // Both branches assign event whenever a controller is set, so it stays null only without
        // one. In that case the caller gets getNoMobicontrollerEvent() instead of null.
        return event == null ? getNoMobicontrollerEvent() : event;

    }

    public ParcelableEvent askBidQuestion(String question,
                                          long workOrderId) throws RemoteException {


        ParcelableEvent event = null;
       
        if (mobiController != null) {

            // The question text travels as the description of a new note attached to the work
            // order.
            NotesDTO notesDTO = new NotesDTO();
            notesDTO.setDescription(question);

            BackendResponseEvent ev = mobiController.askBidQuestion(notesDTO, workOrderId);
            // The response is returned as is whatever its status, with no payload.
            event = new ParcelableEvent<>(ParcelableEvent.class, ev);
        }
        return event == null ? getNoMobicontrollerEvent() : event;

    }

    public ParcelableEvent getBrainTreeClientToken(long customerId) throws RemoteException {


        ParcelableEvent event = null;
    
        if (mobiController != null) {
            BraintreeClientTokenBackendResponseEvent ev = mobiController.getBraintreeClientToken(customerId);
            // As in changeWorkOrderBidStatus, only a null response reaches the else branch. That
            // branch returns an empty token string along with the null response.
            if (ev instanceof BraintreeClientTokenBackendResponseEvent) {
                BraintreeClientTokenBackendResponseEvent bev = (BraintreeClientTokenBackendResponseEvent) ev;
                event = new ParcelableEvent<>(ParcelableString.class, new ParcelableString(bev.getClientToken()), bev);
            } else {
                event = new ParcelableEvent<>(ParcelableString.class, new ParcelableString(""), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    public ParcelableEvent getGenericEntityList(ParcelableGenericEntitySearch searchParcelable) throws RemoteException {

        ParcelableEvent event = null;

        if (mobiController != null) {
            GenericEntitySearchDTO searchDTO = searchParcelable.convertToGenericEntitySearchDTO();
            long start = System.currentTimeMillis();

            GenericEntityListBackendResponseEvent backendResponseEvent = mobiController.searchGenericEntityList(searchDTO);
            // Logs the elapsed milliseconds of the search call alone, excluding the parcelable
            // conversion that follows.
            logService.debug(LOG_TAG, "TimeForCustomerList:" + (System.currentTimeMillis() - start));
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                List<ParcelableGenericEntity> list = new ArrayList<>();
                // A null list from the backend yields an empty list payload on success.
                if (backendResponseEvent.getList() != null) {
                    logService.error(LOG_TAG, "event :" + backendResponseEvent.getList().size());
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                        GenericEntityDTO eventDTO = backendResponseEvent.getList().get(i);
                        list.add(new ParcelableGenericEntity(eventDTO));
                    }
                }
                event = new ParcelableEvent<>(ParcelableGenericEntity.class, list, backendResponseEvent);


            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    public ParcelableEvent getGenericEntity(long id) throws RemoteException {

        ParcelableEvent event = null;
       
        if (mobiController != null) {
            GenericEntityBackendResponseEvent backendResponseEvent = mobiController.getGenericEntity(id);
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableGenericEntity entity = new ParcelableGenericEntity(backendResponseEvent.getGenericEntity());
                event = new ParcelableEvent<>(ParcelableGenericEntity.class, entity, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    
    public ParcelableEvent getOfflineData() throws RemoteException {

        ParcelableEvent event = null;
     
        if (mobiController != null) {
            OfflineDataBackendResponseEvent backendResponseEvent = mobiController.getOfflineData();
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                // On success the payload wraps the offline data carried by the response.
                ParcelableOfflineData offlineData = new ParcelableOfflineData(backendResponseEvent.getOfflineData());
                event = new ParcelableEvent<>(ParcelableOfflineData.class, offlineData, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    /**
     * Pushes pending sync items through the controller with both flags false. Requires
     * mobiController to be set, because there is no getNoMobicontrollerEvent fallback here.
     */
    public ParcelableEvent sendOfflineData() throws RemoteException {
   

        mobiController.sendMobiSyncItems(false, false);
        MobiEvent event = new MobiEvent(1, 1);
        event.setConnectionStatus(mobiController.getConnectionStatus());
        // The result is the service's current status from getStatus(), not a response to the send
        // itself.
        return getStatus();

    }

    /**
     * Requires mobiController to be set, because there is no fallback event. The success payload
     * is the sync item returned by the backend, not the one sent.
     */
    public ParcelableEvent sendSyncItem(ParcelableSyncItem syncItemParcelable) throws RemoteException {
        
        SyncableItem syncableItem = syncItemParcelable.convertToSyncableItem();
        SyncItemBackendResponseEvent event = mobiController.sendSyncItem(syncableItem);
        if (event.getStatus() != 1)
            return new ParcelableEvent<>(ParcelableEvent.class, event);
        else
            return new ParcelableEvent<>(ParcelableSyncItem.class, new ParcelableSyncItem(event.getSyncItem()), event);
    }

    public ParcelableEvent loadInventory(ParcelableLoadInventory loadInventoryParcelable) throws RemoteException {

        ParcelableEvent event = null;

        if (mobiController != null) {

            InventoryLoadDTO load = loadInventoryParcelable.convertToDTO();

            BackendResponseEvent backendResponseEvent = mobiController.loadInventory(load);
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                // The success payload is rebuilt from the request DTO, not from the response, so
                // the caller gets back what it sent. The response contributes only its status.
                ParcelableLoadInventory loadInventory = new ParcelableLoadInventory(load);
                event = new ParcelableEvent<>(ParcelableLoadInventory.class, loadInventory, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    public ParcelableEvent addGenericEntity(ParcelableGenericEntity entity) throws RemoteException {
        ParcelableEvent event = null;
       
        if (mobiController != null) {
            GenericEntityDTO entityDTO = entity.convertToDTO();

            AddressDTO addressDTO = entityDTO.getAddress();

            // An address flagged as current location takes the last valid GPS fix, or else the
            // last valid network fix. If neither is valid, the coordinates stay as the caller sent
            // them. The entity must carry a non-null address, since it is dereferenced here.
            if (addressDTO.isCurrentLocation()) {
                MobiLocation mobiLocation = mobiController.getLastGpsLocation();
                if (mobiLocation != null && mobiLocation.isValid()) {
                    addressDTO.setLatitude(mobiLocation.getLatitude());
                    addressDTO.setLongitude(mobiLocation.getLongitude());
                } else {
                    mobiLocation = mobiController.getLastNetworkLocation();
                    if (mobiLocation != null && mobiLocation.isValid()) {
                        addressDTO.setLatitude(mobiLocation.getLatitude());
                        addressDTO.setLongitude(mobiLocation.getLongitude());
                    }
                }
                entityDTO.setAddress(addressDTO);
            }

            GenericEntityBackendResponseEvent backendResponseEvent = mobiController.addGenericEntity(entityDTO);

            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableGenericEntity parcelableGenericEntity = new ParcelableGenericEntity(backendResponseEvent.getGenericEntity());
                event = new ParcelableEvent<>(ParcelableGenericEntity.class, parcelableGenericEntity, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    public ParcelableEvent editGenericEntity(ParcelableGenericEntity entity) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            GenericEntityDTO entityDTO = entity.convertToDTO();
            AddressDTO addressDTO = entityDTO.getAddress();

            // Same fill order as in addGenericEntity: GPS first, then network, otherwise the sent
            // coordinates are kept. The address must be non-null.
            if (addressDTO.isCurrentLocation()) {
                MobiLocation mobiLocation = mobiController.getLastGpsLocation();
                if (mobiLocation != null && mobiLocation.isValid()) {
                    addressDTO.setLatitude(mobiLocation.getLatitude());
                    addressDTO.setLongitude(mobiLocation.getLongitude());
                } else {
                    mobiLocation = mobiController.getLastNetworkLocation();
                    if (mobiLocation != null && mobiLocation.isValid()) {
                        addressDTO.setLatitude(mobiLocation.getLatitude());
                        addressDTO.setLongitude(mobiLocation.getLongitude());
                    }
                }
                entityDTO.setAddress(addressDTO);
            }

            GenericEntityBackendResponseEvent backendResponseEvent = mobiController.editGenericEntity(entityDTO);

            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableGenericEntity parcelableGenericEntity = new ParcelableGenericEntity(backendResponseEvent.getGenericEntity());
                event = new ParcelableEvent<>(ParcelableGenericEntity.class, parcelableGenericEntity, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    public ParcelableEvent getNotificationInfo() throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            NotificationInfoBackendResponseEvent backendResponseEvent = mobiController.getNotificationInfo();
            // The response is wrapped as is whatever its status.
            event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            // The notification info is cached on the application object only when both the
            // response and its DTO are present. A missing value leaves the previously cached one
            // in place.
            if (backendResponseEvent != null && backendResponseEvent.getNotificationInfoDTO() != null) {
                ((RalmeToAndroidApplication)getApplication()).setNotificaitonInfo(backendResponseEvent.getNotificationInfoDTO());
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    public ParcelableEvent deleteGenericEntity(ParcelableGenericEntity entity) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            GenericEntityDTO entityDTO = entity.convertToDTO();
            // On success the payload is the entity as returned by the backend, not the one sent.
            GenericEntityBackendResponseEvent backendResponseEvent = mobiController.deleteGenericEntity(entityDTO);
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableGenericEntity parcelableGenericEntity = new ParcelableGenericEntity(backendResponseEvent.getGenericEntity());
                event = new ParcelableEvent<>(ParcelableGenericEntity.class, parcelableGenericEntity, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    public ParcelableEvent deleteProject(ParcelableProject project) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            ProjectDTO projectDTO = project.convertToDTO();
            // On success the payload is the project as returned by the backend.
            ProjectBackendResponseEvent backendResponseEvent = mobiController.deleteProject(projectDTO);
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableProject parcelableProject = new ParcelableProject(backendResponseEvent.getProject());
                event = new ParcelableEvent<>(ParcelableProject.class, parcelableProject, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;


    }

    

    public ParcelableEvent addJobCosting(ParcelableExpense jobCosting) throws RemoteException {
        // The DTO conversion runs before the controller check, so it happens even when the call
        // ends with getNoMobicontrollerEvent().
        ExpenseDTO jobCostingDTO = jobCosting.convertToDTO();

        ParcelableEvent event = null;
       
        if (mobiController != null) {
            JobCostingBackendResponseEvent backendResponseEvent = mobiController.addJobCosting(jobCostingDTO);
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableExpense parcelableJobCosting = new ParcelableExpense(backendResponseEvent.getJobCosting());
                event = new ParcelableEvent<>(ParcelableExpense.class, parcelableJobCosting, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;

    }

    public ParcelableEvent editJobCosting(ParcelableExpense jobCosting) throws RemoteException {
        // The conversion runs before the controller check, as in addJobCosting.
        ExpenseDTO jobCostingDTO = jobCosting.convertToDTO();

        ParcelableEvent event = null;
       
        if (mobiController != null) {
            JobCostingBackendResponseEvent backendResponseEvent = mobiController.editJobCosting(jobCostingDTO);
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableExpense parcelableJobCosting = new ParcelableExpense(backendResponseEvent.getJobCosting());
                event = new ParcelableEvent<>(ParcelableExpense.class, parcelableJobCosting, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;

    }


    public ParcelableEvent getJobCosting(long jobCostingId) throws RemoteException {

        ParcelableEvent event = null;
     
        if (mobiController != null) {
            JobCostingBackendResponseEvent backendResponseEvent = mobiController.getJobCosting(jobCostingId);
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableExpense jobCosting = new ParcelableExpense(backendResponseEvent.getJobCosting());
                event = new ParcelableEvent<>(ParcelableExpense.class, jobCosting, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;

    }

    public ParcelableEvent searchJobCostingList(ParcelableExpenseSearchForm searchParcelable) throws RemoteException {
        ParcelableEvent event = null;
      
       
        if (mobiController != null) {
      
            ExpenseSearchDTO searchDTO = searchParcelable.convertToDTO();
            JobCostingListBackendResponseEvent backendResponseEvent = mobiController.searchJobCostingList(searchDTO);

            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
               
                List<ParcelableExpense> list = new ArrayList<>();
                // A null list from the backend yields an empty list payload on success.
                if (backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                        ExpenseDTO eventDTO = backendResponseEvent.getList().get(i);
                        list.add(new ParcelableExpense(eventDTO));
                    }
                }
                event = new ParcelableEvent<>(ParcelableExpense.class, list, backendResponseEvent);


            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;
    }

    public ParcelableEvent deleteJobCosting(ParcelableExpense jobCosting) throws RemoteException {
        ParcelableEvent event = null;
      
        if (mobiController != null) {

            JobCostingBackendResponseEvent backendResponseEvent = mobiController.deleteJobCosting(jobCosting.convertToDTO());
            // Deletion returns the bare response regardless of status, with no job costing
            // payload.
            event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
        }

        return event == null ? getNoMobicontrollerEvent() : event;
    }

    

    public ParcelableEvent updateStockAudit(ParcelableStockAudit stockAudit) throws RemoteException {
        // The conversion runs before the controller check, so it happens even when no controller
        // is set.
        StockAuditDTO stockAuditDTO = stockAudit.convertToDTO();
        
        ParcelableEvent event = null;
    
        if (mobiController != null) {
            StockAuditBackendResponseEvent backendResponseEvent = mobiController.updateStockAudit(stockAuditDTO);
            if (backendResponseEvent.getStatus() != 1)
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResponseEvent);
            else {
                ParcelableStockAudit parcelableStockAudit = new ParcelableStockAudit(backendResponseEvent.getStockAudit());
                event = new ParcelableEvent<>(ParcelableStockAudit.class, parcelableStockAudit, backendResponseEvent);
            }
        }

        return event == null ? getNoMobicontrollerEvent() : event;
    }
  }
