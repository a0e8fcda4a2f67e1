package com.ralmeto.devices.android.services;
import android.os.RemoteException;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.ActivitySearchDTO;
import com.ralmeto.device.common.dto.DeviceMessageDTO;
import com.ralmeto.device.common.dto.MobiRuleDTO;
import com.ralmeto.device.common.dto.PoiLocationDTO;
import com.ralmeto.device.common.dto.PoiSearchDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.SalesOrderSearchDTO;
import com.ralmeto.device.common.dto.TaskCategoryDTO;
import com.ralmeto.device.common.dto.TimesheetDTO;
import com.ralmeto.device.common.dto.WorkOrderSearchDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FieldLookupBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.OfflineDataBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PoiBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PoiListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.ralmeto.device.common.event.response.SettingsResponseEvent;
import com.ralmeto.device.common.event.ui.CurrentLocationEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFieldLookup;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiRule;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableOfflineData;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePoiSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimesheet;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import java.util.ArrayList;
import java.util.List;

/**
 * Exposes MobiController operations as ParcelableEvent results. Every method follows one rule:
 * with no controller it returns getNoMobicontrollerEvent() instead of null, and a backend status
 * other than 1 returns the raw response wrapped with no payload.
 */
public class RalmeToBackgroundService extends BaseBackgroundService implements MobiEventListener {

    /**
     * Each method checks this for null first, except showLocalNotification and removeCache, which
     * call it directly.
     */
    private MobiController mobiController;

    /**
     * Status 1 yields a ParcelableFieldLookup payload built from the response. Any other status
     * passes the response through so the caller can read its status.
     */
    public ParcelableEvent getFieldLookupValues(long mobiFormFieldId, String lookupString) throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            FieldLookupBackendResponseEvent ev = mobiController.getFieldLookupValues(mobiFormFieldId, lookupString);
            // Only status 1 counts as success here and in every method below. Any other value,
            // success-like or not, takes the payload-free branch.
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,ev);
            } else {
                event = new ParcelableEvent<ParcelableFieldLookup>(ParcelableFieldLookup.class, new ParcelableFieldLookup(ev.getFieldLookup()), ev);
            }
        }
        // The event stays null only when the controller is absent, so this fallback never hides a
        // backend failure.
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Same shape as getFieldLookupValues, but it calls the multiple-choice search on the
     * controller.
     */
    public ParcelableEvent searchFieldMultipleChoiceValues(long mobiFormFieldId, String searchString) throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            FieldLookupBackendResponseEvent ev = mobiController.searchFieldMultipleChoiceValues(mobiFormFieldId, searchString);
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,ev);
            } else {
                event = new ParcelableEvent<ParcelableFieldLookup>(ParcelableFieldLookup.class, new ParcelableFieldLookup(ev.getFieldLookup()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Builds a status snapshot. It may also refresh application settings as a side effect, so
     * callers that poll this can trigger updates.
     */
    public ParcelableEvent getConnectionStatus() throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            ParcelableStatus status = new ParcelableStatus();
            status.setConnectionStatus(mobiController.getConnectionStatus());
            status.setLastCommunicationTime(mobiController.getLastSuccessfulConnectionTime());
            // The location is optional here. Without this null check, a missing fix would reach
            // the ParcelableLocation constructor.
            CurrentLocationEvent currentLocation = mobiController.getCurrentLocation();
            if(currentLocation != null) status.setLocation(new ParcelableLocation(currentLocation));
            status.setLocationMode(mobiController.getLocationTrackingMode());


            // The settings refresh runs before the event is built, so the token read below comes
            // after any update.
            if (mobiController.isNeddToUpdateApplicationData()) {
                updateApplicationSettings();
            }

            // status 1 when a token is present, 3 otherwise
            String tokenId = mobiController.getTokenId();
            int status1 = (tokenId != null && tokenId.length()>0) ? 1 : 3;
            // The same event code 2015 is used by getStatus. Only the second argument differs
            // between the two methods.
            MobiEvent ev = new MobiEvent(2015,status1);
            ev.setConnectionStatus(mobiController.getConnectionStatus());
            event = new ParcelableEvent<ParcelableStatus>(ParcelableStatus.class,status, ev);

        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Like getConnectionStatus, but it adds offline data. It never checks the token or refreshes
     * settings, and it always reports 1.
     */
    public ParcelableEvent getStatus() throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            ParcelableStatus status = new ParcelableStatus();
            status.setConnectionStatus(mobiController.getConnectionStatus());
            status.setLastCommunicationTime(mobiController.getLastSuccessfulConnectionTime());
            // Unlike getConnectionStatus, this wraps the current location without a null check.
            status.setLocation(new ParcelableLocation(mobiController.getCurrentLocation()));
            status.setLocationMode(mobiController.getLocationTrackingMode());
            OfflineDataBackendResponseEvent offlineDataBackendResponseEvent = mobiController.getOfflineData();
            // Offline data is attached only when both the response and its payload are present.
            // Otherwise the field is left unset rather than filled with an empty object.
            if(offlineDataBackendResponseEvent != null && offlineDataBackendResponseEvent.getOfflineData() != null) {
                status.setOfflineData(new ParcelableOfflineData(offlineDataBackendResponseEvent.getOfflineData()));
            }

            MobiEvent ev = new MobiEvent(2015,1);
            ev.setConnectionStatus(mobiController.getConnectionStatus());
            event = new ParcelableEvent<ParcelableStatus>(ParcelableStatus.class,status, ev);

        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * This is fire-and-forget: nothing is returned, and the call does nothing when the controller
     * is absent.
     */
    public void runCommand(int commandId, boolean isNow) throws RemoteException {
        if (mobiController != null) {
            DeviceMessageDTO deviceMessageDTO = new DeviceMessageDTO();
            deviceMessageDTO.setCommandId(commandId);
            mobiController.runCommand(deviceMessageDTO, isNow);
        }
    }

    public void showLocalNotification(String message) throws RemoteException {
        mobiController.getUIEvents();
        SettingsResponseEvent settingsResponseEvent = mobiController.getSettings();
        // A null settings response passes null notification settings on, so notifyLocalMessage
        // must accept null there. A non-null response with null settings would still fail at
        // getSettingsDTO().
        notifyLocalMessage(settingsResponseEvent != null ? settingsResponseEvent.getSettingsDTO().getNotificationSettings() : null, message);
    }

    /**
     * This always returns success (MobiEvent 1, 1) with a ParcelableString payload. Only the
     * connection status reflects the controller's state.
     */
    public ParcelableEvent removeCache() throws RemoteException {
            // The heartbeat is sent before the cache is cleared, so it runs while the cached state
            // still exists.
            mobiController.sendHeartBeat();
            mobiController.removeCache();
            MobiEvent mobiEvent = new MobiEvent(1, 1);
            mobiEvent.setConnectionStatus(mobiController.getConnectionStatus());
            return new ParcelableEvent<ParcelableString>(ParcelableString.class, new ParcelableString(""), mobiEvent);
    }

    /**
     * The date string is passed into the search criteria unchanged; no parsing or validation
     * happens here.
     */
    public ParcelableEvent<ParcelableTimesheet> getTimesheetList(String date) throws RemoteException {
        ParcelableEvent event = null;
        if (mobiController != null) {
            ActivitySearchDTO criteria=new ActivitySearchDTO();
                criteria.setDate(date);
            ListBackendResponseEvent ev = mobiController.getTimesheetList(criteria);
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,ev);
            } else {
                List<ParcelableTimesheet> parcelableList = new ArrayList<ParcelableTimesheet>();
                // A null list on a successful response becomes an empty payload list, so callers
                // can iterate without a null check.
                if (ev.getList() != null) {
                    for (int i = 0; i < ev.getList().size(); i++) {
                        // Every element must be a TimesheetDTO; any other type throws
                        // ClassCastException here rather than being skipped.
                        TimesheetDTO lm = (TimesheetDTO) ev.getList().get(i);
                        parcelableList.add(new ParcelableTimesheet(lm));
                    }
                }
                event = new ParcelableEvent<ParcelableTimesheet>(ParcelableTimesheet.class, parcelableList, ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Copies the search form field by field into a PoiSearchDTO. A new field on
     * ParcelablePoiSearch is ignored until it is also copied here.
     */
    public ParcelableEvent searchPoi(ParcelablePoiSearch search) throws RemoteException {
        ParcelableEvent event = null;
        if (mobiController != null) {
            PoiSearchDTO poiSearchDTO = new PoiSearchDTO();
            poiSearchDTO.setAddress(search.getAddress());
            poiSearchDTO.setFromCurrentLocation(search.isFromCurrentLocation());
            poiSearchDTO.setLatitude(search.getLatitude());
            poiSearchDTO.setLongitude(search.getLongitude());
            poiSearchDTO.setRadius(search.getRadius());
            poiSearchDTO.setRowCount(search.getRowCount());
            poiSearchDTO.setName(search.getName());
            poiSearchDTO.setCategoryId(search.getCategoryId());
            poiSearchDTO.setNearBy(search.isNearBy());
            PoiListBackendResponseEvent ev = mobiController.searchPoi(poiSearchDTO);
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,ev);
            } else {
                List<ParcelablePoi> parcelableList = new ArrayList<ParcelablePoi>();
                if (ev.getList() != null) {
                    for (int i = 0; i < ev.getList().size(); i++) {
                        PoiLocationDTO lm = (PoiLocationDTO) ev.getList().get(i);
                        parcelableList.add(new ParcelablePoi(lm));
                    }
                }
                event = new ParcelableEvent<ParcelablePoi>(ParcelablePoi.class, parcelableList, ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    public ParcelableEvent editPoi(ParcelablePoi poi) throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            // The conversion runs only when the controller exists. The result of a successful edit
            // comes from the response, not from the input poi.
            PoiLocationDTO poiLocationDTO = poi.convertTo();
            PoiBackendResponseEvent ev = mobiController.editPoi(poiLocationDTO);
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,ev);
            } else {
                event = new ParcelableEvent<ParcelablePoi>(ParcelablePoi.class, new ParcelablePoi(ev.getPoi()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Mirrors editPoi but calls addPoi. The returned poi is whatever the backend sent back, which
     * may differ from the input.
     */
    public ParcelableEvent addPoi(ParcelablePoi poi) throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            PoiLocationDTO poiLocationDTO = poi.convertTo();
            PoiBackendResponseEvent ev = mobiController.addPoi(poiLocationDTO);
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,ev);
            } else {
                event = new ParcelableEvent<ParcelablePoi>(ParcelablePoi.class, new ParcelablePoi(ev.getPoi()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Same list conversion as getTimesheetList. Elements must be MobiRuleDTO.
     */
    public ParcelableEvent getDeviceActionMobiRuleList() throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            ListBackendResponseEvent ev = mobiController.getDeviceActionMobiRuleList();
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,ev);
            } else {
                List<ParcelableMobiRule> parcelableList = new ArrayList<ParcelableMobiRule>();
                if (ev.getList() != null) {
                    for (int i = 0; i < ev.getList().size(); i++) {
                        MobiRuleDTO lm = (MobiRuleDTO) ev.getList().get(i);
                        parcelableList.add(new ParcelableMobiRule(lm));
                    }
                }
                event = new ParcelableEvent<ParcelableMobiRule>(ParcelableMobiRule.class, parcelableList, ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Categories arrive as TaskCategoryDTO and are reduced to id/name pairs. Any other fields are
     * dropped.
     */
    public ParcelableEvent<ParcelableIdName> getPoiCategoryList() throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            CategoryListBackendResponseEvent ev = mobiController.getPoiCategoryList();
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,ev);
            } else {
                List<ParcelableIdName> parcelableList = new ArrayList<ParcelableIdName>();
                if (ev.getCategoryList() != null) {
                    for (int i = 0; i < ev.getCategoryList().size(); i++) {
                        TaskCategoryDTO lm = (TaskCategoryDTO) ev.getCategoryList().get(i);
                        parcelableList.add(new ParcelableIdName(lm.getTaskCategoryId(), lm.getTaskCategoryName()));
                    }
                }
                event = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class, parcelableList, ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * This reads the cached search locally, with no backend call and no status check, so the event
     * carries no backend status.
     */
    public ParcelableEvent getSavedWorkOrderSearch() throws RemoteException {
        ParcelableEvent event=null;
        if (mobiController != null) {
            WorkOrderSearchDTO searchCriteria = mobiController.getMobiCacheService().getWorkOrderSearch();
            // A missing cached search becomes an empty WorkOrderSearchDTO, so callers always get
            // criteria to fill a form.
            if(searchCriteria == null) {
                searchCriteria = new WorkOrderSearchDTO();
            }
            event = new ParcelableEvent<ParcelableWorkOrderSearch>(ParcelableWorkOrderSearch.class, new ParcelableWorkOrderSearch(searchCriteria));
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    public ParcelableEvent addSalesOrder(ParcelableSalesOrder salesOrder) throws RemoteException{
        // The conversion runs before the controller check. A null salesOrder throws here even when
        // the controller is absent, and the conversion runs even if its result is unused.
        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        ParcelableEvent event = null;

        if(mobiController != null) {
            SalesOrderBackendResponseEvent ev = mobiController.addSalesOrder(salesOrderDTO);
            if(ev.getStatus() != 1){
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            }else {
                event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, new ParcelableSalesOrder(ev.getSalesOrder()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Same flow as addSalesOrder but calls addOnlineSalesOrder on the controller; conversion also
     * runs before the null check.
     */
    public ParcelableEvent addOnlineSalesOrder(ParcelableSalesOrder salesOrder) throws RemoteException{
        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        ParcelableEvent event = null;

        if(mobiController != null) {
            SalesOrderBackendResponseEvent ev = mobiController.addOnlineSalesOrder(salesOrderDTO);
            if(ev.getStatus() != 1){
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            }else {
                event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, new ParcelableSalesOrder(ev.getSalesOrder()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Same flow as addSalesOrder, targeting a pending order. The returned order comes from the
     * response.
     */
    public ParcelableEvent updatePendingSalesOrder(ParcelableSalesOrder salesOrder) throws RemoteException {
        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        ParcelableEvent event = null;

        if(mobiController != null) {
            SalesOrderBackendResponseEvent ev = mobiController.updatePendingSalesOrder(salesOrderDTO);
            if(ev.getStatus() != 1){
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            }else {
                event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, new ParcelableSalesOrder(ev.getSalesOrder()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Same flow as addSalesOrder, calling editSalesOrder.
     */
    public ParcelableEvent editSalesOrder(ParcelableSalesOrder salesOrder) throws RemoteException {
        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        ParcelableEvent event = null;

        if(mobiController != null) {
            SalesOrderBackendResponseEvent ev = mobiController.editSalesOrder(salesOrderDTO);
            if(ev.getStatus() != 1){
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            }else {
                event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, new ParcelableSalesOrder(ev.getSalesOrder()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * The payment is carried inside the SalesOrderDTO. A successful response returns the whole
     * updated order.
     */
    public ParcelableEvent addSalesOrderPayment(ParcelableSalesOrder salesOrder) throws RemoteException {
        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        ParcelableEvent event = null;

        if(mobiController != null) {
            SalesOrderBackendResponseEvent ev = mobiController.addSalesOrderPayment(salesOrderDTO);
            if(ev.getStatus() != 1){
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            }else {
                event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, new ParcelableSalesOrder(ev.getSalesOrder()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Status 1 returns the order rebuilt from the response. Any other status returns the response
     * with no order.
     */
    public ParcelableEvent getSalesOrder(long salesOrderId) throws RemoteException{
        ParcelableEvent event = null;
        if(mobiController != null) {
            SalesOrderBackendResponseEvent ev = mobiController.getSalesOrder(salesOrderId);
            if (ev.getStatus() != 1) {
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            } else {
                event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, new ParcelableSalesOrder(ev.getSalesOrder()), ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Same list conversion pattern. Elements must be SalesOrderDTO, and a null list gives an empty
     * payload.
     */
    public ParcelableEvent getSalesOrderList(long customerId) throws RemoteException{
        ParcelableEvent event = null;
        if(mobiController != null){

            SalesOrderListBackendResponseEvent ev = mobiController.getSalesOrderList(customerId);

            if(ev.getStatus() != 1){
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            } else {
                List<ParcelableSalesOrder> salesOrderList = new ArrayList<ParcelableSalesOrder>();

                if(ev.getList() != null){
                    for(int x = 0; x < ev.getList().size(); x++){
                        SalesOrderDTO salesO = (SalesOrderDTO) ev.getList().get(x);
                        salesOrderList.add(new ParcelableSalesOrder(salesO));
                    }
                }
                 event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, salesOrderList, ev);
            }

        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    public ParcelableEvent searchSalesOrderList(ParcelableSalesSearchForm salesSearchForm) throws RemoteException{
        ParcelableEvent event = null;
        if(mobiController != null){
            // Unlike the add and edit methods, conversion here happens after the controller check,
            // so a null form is only touched when a controller exists.
            SalesOrderSearchDTO salesSearch = salesSearchForm.convertToSalesOrderSearchDTO();
            SalesOrderListBackendResponseEvent ev= mobiController.searchSalesOrderList(salesSearch);
            if(ev.getStatus() != 1){
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            }else {
                List<ParcelableSalesOrder> salesOrderList = new ArrayList<ParcelableSalesOrder>();
                if(ev.getList() != null){
                    for(int x = 0; x < ev.getList().size(); x++){
                        SalesOrderDTO salesOrderDTO = (SalesOrderDTO) ev.getList().get(x);
                        salesOrderList.add(new ParcelableSalesOrder(salesOrderDTO));
                    }
                }
                event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, salesOrderList, ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    /**
     * Same conversion as getSalesOrderList, but it asks the controller for pending orders only.
     */
    public ParcelableEvent getPendingSalesOrderList(long customerId) throws RemoteException{
        ParcelableEvent event = null;
        if(mobiController != null){
            SalesOrderListBackendResponseEvent ev = mobiController.getPendingSalesOrderList(customerId);
            if(ev.getStatus() != 1){
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, ev);
            }else {
                List<ParcelableSalesOrder> salesOrderList = new ArrayList<ParcelableSalesOrder>();
                if(ev.getList() != null){
                    for(int x = 0; x < ev.getList().size(); x++){
                        SalesOrderDTO salesOrderDTO = (SalesOrderDTO) ev.getList().get(x);
                        salesOrderList.add(new ParcelableSalesOrder(salesOrderDTO));
                    }
                }
                event = new ParcelableEvent<ParcelableSalesOrder>(ParcelableSalesOrder.class, salesOrderList, ev);
            }
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }

    public ParcelableEvent deleteSalesOrder(ParcelableSalesOrder salesOrder) throws RemoteException{
        ParcelableEvent event = null;
        if(mobiController != null){
            // The response is wrapped regardless of its status and never carries an order payload.
            // Callers must read the status themselves.
            event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, mobiController.deleteSalesOrder(salesOrder.convertToSalesOrderDTO()));
        }
        return event == null ? getNoMobicontrollerEvent() : event;
    }
}
