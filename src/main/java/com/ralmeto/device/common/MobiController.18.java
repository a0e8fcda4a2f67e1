package com.ralmeto.device.common;

import android.util.Log;
import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.AvailableWorkOrderDTO;
import com.ralmeto.device.common.dto.DeviceEventDTO;
import com.ralmeto.device.common.dto.EntitySearchDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.LklSearchDTO;
import com.ralmeto.device.common.dto.MobiRuleDTO;
import com.ralmeto.device.common.dto.MobiRuleEventTriggerDTO;
import com.ralmeto.device.common.dto.MobiRuleTypeBO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderSearchDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomStatusListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.LastKnownLocationListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.ralmeto.device.common.form.workOrder.WorkOrderSearchForm;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.requestResponse.RequestResponseHandlerFactory;
import com.ralmeto.device.common.ui.FrontEndService;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.services.model.services.network.GcmUtility;
import com.ralmeto.devices.android.services.model.services.persistence.AndroidPersistenceService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * Front-end service and sensor listener that holds per-user settings and sends backend requests
 * through RequestResponseHandlerFactory handlers, each chosen by a numeric id. The current work
 * order and activity ids are kept in the persistence service, not in fields.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {
    private Random rand = new Random();
    private double defaultTaxRate;
    private boolean manageSalesOrderInventory;
    private boolean displayTabsForSalesAddProduct;
    private boolean manageWorkOrderInventory;
    private int hideFormsInWorkOrderScreen;
    private int workOrderInventoryType;
    private int salesOrderInventoryType;
    private int salesOrderCheckoutPayOption;
    private int workOrderInvoiceCheckoutPayOption;
    private int scanType;
    private int printerType;
    private int estimateExpDefaultDate;
    private boolean sendInvoiceEmailOptionAfterCheckout;
    private boolean sendSalesOrderEmailOptionAfterCheckout;
    private boolean sendEstimateEmailOptionAfterCheckout;
    private String paymentMethods;
    private String rennoniaPublicKey;
    private String rennoniaApiKey;
    private long userWarehouseId;
    private long truckWarehouseId;
    private boolean automatedSalesTax;
    protected PersistenceService persistenceService;

    private boolean pspdfAnnotations;

    /**
     * Checks the "no GPS for X minutes" rules against the given reading and sends a trigger for
     * each rule whose window has passed. It does nothing for a null reading or outside business
     * hours.
     */
    public void processMobiRulesForLocationNotRecieved(final MobiLocation reading) {
        if (reading != null) {
            // Each call starts its own thread. Calls close together can check rules at the same
            // time against the same cache.
            new Thread() {
                @Override
                public void run() {
                    boolean inBusinessHours = isInBusinessHours();
                    Log.d("MobiRules", "in process mobirules");
                    if (inBusinessHours) {
                        Vector<MobiRuleDTO> mobiRuleList = null;
                        try {
                            // If loading the rules fails, the error is only logged and no rule is
                            // checked for this reading.
                            mobiRuleList = getMobiCacheService().getMobiRules();
                        } catch (Exception e) {
                            Log.e("MobiRules", "Failed to get mobirules from db ", e);
                        }
                        if (mobiRuleList != null) {
                            for (int i = 0; i < mobiRuleList.size(); i++) {
                                MobiRuleDTO mobiRule = mobiRuleList.get(i);
                                // Only rules of type NO_GPS_X_MINUTES are handled here, and all
                                // others are skipped.
                                if (mobiRule.getType() == MobiRuleTypeBO.NO_GPS_X_MINUTES.getId()) {
                                    mobiRule.getLatitude();
                                    mobiRule.getLongitude();
                                    mobiRule.getRadius();
                                    int noGpsInXMinutes = mobiRule.getNoGpsXMinutes();
                                    MobiRuleEventTriggerDTO inProgress = getMobiCacheService().getMobiRuleInProgress(mobiRule.getId());
                                    long lastUpdateTimestamp = reading.getTimestamp();
                                    // A trigger newer than the reading takes precedence. This
                                    // keeps the rule from firing on every call while readings stay
                                    // stale.
                                    if (inProgress != null && inProgress.getTriggerTimestamp() > reading.getTimestamp()) {
                                        lastUpdateTimestamp = inProgress.getTriggerTimestamp();
                                    }
                                    // The window is measured from the later of the reading time
                                    // and the last trigger time. After firing, a rule therefore
                                    // waits a full noGpsXMinutes again before it can fire. The
                                    // product is int arithmetic: 15 minutes gives 900000 ms, and
                                    // it stays exact only up to 35791 minutes. A value of 0 fires
                                    // as soon as any time has passed.
                                    if (System.currentTimeMillis() - lastUpdateTimestamp > 60 * 1000 * noGpsInXMinutes) {
                                        if (inProgress == null) {
                                            inProgress = new MobiRuleEventTriggerDTO();
                                        }
                                        inProgress.setMobiRuleId(mobiRule.getId());
                                        // Setting the trigger time to now restarts the window for
                                        // the next call once the object is stored in the cache
                                        // below.
                                        inProgress.setTriggerTimestamp(System.currentTimeMillis());
                                        inProgress.setEnterTime(System.currentTimeMillis());
                                        // A reused in-progress object gets a fresh, empty property
                                        // map, so nothing from an earlier trigger is sent again.
                                        inProgress.setPropertyMap(new HashMap<>());
                                        // The trigger is sent before it is cached. If sending
                                        // throws, the add below is skipped and the thread ends.
                                        sendMobiRuleEventTrigger(inProgress);
                                        getMobiCacheService().addMobiRuleInProgress(inProgress);
                                        Log.d("MobiRules", "sending mobirule after noGpsInXMinutes");
                                    }
                                }
                            }
                        }
                    }
                }

            }.start();
        }
    }

    public double getDefaultTaxRate() {
        return defaultTaxRate;
    }

    public void setDefaultTaxRate(double defaultTaxRate) {
        this.defaultTaxRate = defaultTaxRate;
    }

    public boolean isAutomatedSalesTax() {
        return this.automatedSalesTax;
    }

    public void setAutomatedSalesTax(boolean automatedSalesTax) {
        this.automatedSalesTax = automatedSalesTax;
    }


    public boolean isPspdfAnnotations() {
        return pspdfAnnotations;
    }

    public void setPspdfAnnotations(boolean pspdfAnnotations) {
        this.pspdfAnnotations = pspdfAnnotations;
    }

    public void addDeviceEvent(int eventType) {
        DeviceEventDTO deviceEvent = new DeviceEventDTO(eventType);
        // The event time is the device clock at the moment of the call.
        deviceEvent.setTime(System.currentTimeMillis());
        persistenceService.addDeviceEvent(deviceEvent);
    }


    public void updateLiveTimestamp() {
        // Stores epoch milliseconds as a decimal string under LIVE_TIMESTAMP.
        persistenceService.persistData("LIVE_TIMESTAMP", "" + System.currentTimeMillis());
    }

    @Override
    public WorkOrderListBackendResponseEvent getAvailableWorkOrderList(WorkOrderSearchDTO search) {
        WorkOrderListBackendResponseEvent response = null;
        {
            response = (WorkOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(160, this)
                    .processRequestAndResponse(0L, search);
        }
        // Filled forms are loaded only for a non-empty list with status 1 that came from the
        // backend rather than the cache.
        if (response != null && response.getList() != null && response.getList().size() > 0 && response.getStatus() == 1 && !response.isFromCache()) {
            getFilledFormsForWorkOrderList(response.getList());
        }
        return response;
    }

    @Override
    public WorkOrderBackendResponseEvent changeWorkOrderBidStatus(AvailableWorkOrderDTO av, long workOrderId) {
        return (WorkOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(161, this)
                .processRequestAndResponse(workOrderId, av);
    }

    @Override
    public BackendResponseEvent askBidQuestion(NotesDTO bidQuestion, long workOrderId) {
        return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(165, this)
                .processRequestAndResponse(workOrderId, bidQuestion);
    }

    @Override
    public CategoryListBackendResponseEvent getEntityCategoryList(int entityType, long parentId) {
        EntitySearchDTO search = new EntitySearchDTO();
        search.setEntityTypeId(entityType);
        search.setOptionId(parentId);
        // Unlike the status list, the entity type is passed as the request key.
        return (CategoryListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(179, this)
                .processRequestAndResponse(entityType, search);
    }

    public CategoryListBackendResponseEvent getFormCategoryList() {
        EntitySearchDTO search = new EntitySearchDTO();
        int entityType = EntityType.FORMS.getId();
        search.setEntityTypeId(entityType);
        // Form categories are always requested at the top level, with option id 0.
        search.setOptionId(0L);
        return (CategoryListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(210, this)
                .processRequestAndResponse(entityType, search);
    }


    public ListBackendResponseEvent getEstimateTemplateList(boolean getFromCache) {
        // No entity type is set on this search, only the option id and the cache flag.
        EntitySearchDTO search = new EntitySearchDTO();
        search.setOptionId(0L);
        search.setGetFromCache(getFromCache);
        return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(325, this)
                .processRequestAndResponse(0L, search);
    }


    @Override
    public CustomStatusListBackendResponseEvent getEntityStatusList(int entityType, long parentId) {
        EntitySearchDTO search = new EntitySearchDTO();
        search.setEntityTypeId(entityType);
        search.setOptionId(parentId);
        if (entityType == EntityType.GENERIC_ENTITY.getId()) {
            // Here the parent id, not the entity type, is passed as the request key.
            return (CustomStatusListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(178, this)
                    .processRequestAndResponse(parentId, search);
        } else if (entityType == EntityType.PROSPECT.getId()) {
            return (CustomStatusListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(328, this)
                    .processRequestAndResponse(parentId, search);
        }
        return null;
    }

    @Override
    public LastKnownLocationListBackendResponseEvent getLastKnownLocations(LklSearchDTO search) {
        return (LastKnownLocationListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(197, this)
                .processRequestAndResponse(0L, search);
    }


    public boolean isManageSalesOrderInventory() {
        return manageSalesOrderInventory;
    }

    public int getSalesOrderInventoryType() {
        return salesOrderInventoryType;
    }

    public void setManageSalesOrderInventory(boolean manageSalesOrderInventory) {
        this.manageSalesOrderInventory = manageSalesOrderInventory;
    }

    public void setSalesOrderInventoryType(int salesOrderInventoryType) {
        this.salesOrderInventoryType = salesOrderInventoryType;
    }

    public void setSalesOrderCheckoutPayOption(int salesOrderCheckoutPayOption) {
        this.salesOrderCheckoutPayOption = salesOrderCheckoutPayOption;
    }

    public void setWorkOrderInvoiceCheckoutPayOption(int workOrderInvoiceCheckoutPayOption) {
        this.workOrderInvoiceCheckoutPayOption = workOrderInvoiceCheckoutPayOption;
    }


    public boolean isManageWorkOrderInventory() {
        return manageWorkOrderInventory;
    }

    public void setManageWorkOrderInventory(boolean manageWorkOrderInventory) {
        this.manageWorkOrderInventory = manageWorkOrderInventory;
    }

    public int getWorkOrderInventoryType() {
        return workOrderInventoryType;
    }

    public void setWorkOrderInventoryType(int workOrdeInventoryType) {
        this.workOrderInventoryType = workOrdeInventoryType;
    }

    public boolean isDisplayTabsForSalesAddProduct() {
        return displayTabsForSalesAddProduct;
    }

    public void setDisplayTabsForSalesAddProduct(boolean displayTabsForSalesAddProduct) {
        this.displayTabsForSalesAddProduct = displayTabsForSalesAddProduct;
    }


    public String getPaymentMethods() {
        return paymentMethods;
    }

    public String getRennoniaPublicKey() {
        return rennoniaPublicKey;
    }

    public String getRennoniaApiKey() {
        return rennoniaApiKey;
    }

    public void setPaymentMethods(String paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    private Vector genericEntityOptionList;

    public Vector getGenericEntityOptionList() {
        return genericEntityOptionList;
    }

    public void setGenericEntityOptionList(Vector genericEntityOptionList) {
        this.genericEntityOptionList = genericEntityOptionList;
    }

    private int ccProcessorType;

    public int getCcPrcoessorType() {
        return ccProcessorType;
    }

    public int getScanType() {
        return scanType;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public int isHideFormsInWorkOrderScreen() {
        return hideFormsInWorkOrderScreen;
    }

    public void setHideFormsInWorkOrderScreen(int hideFormsInWorkOrderScreen) {
        this.hideFormsInWorkOrderScreen = hideFormsInWorkOrderScreen;
    }

    public int getPrinterType() {
        return printerType;
    }

    public void setPrinterType(int printerType) {
        this.printerType = printerType;
    }

    /**
     * Ends the previously current activity, persists the new ids, then starts the new one. Ids of
     * 0 or less mean none, so passing 0, 0 only closes the current activity. Cache errors are
     * swallowed in both steps, so the new ids are persisted even when a cache update fails.
     */
    public void setCurrentActivity(long workOrderId, long activityId) {
        if (persistenceService != null) {
            //first set previous activity to false if available
            long currentWorkOrderId = getCurrentWorkOrderId();
            long currentActivityId = getCurrentActivityId();
            if (currentWorkOrderId > 0 && currentActivityId > 0) {
                try {
                    WorkOrderDTO workOrder = getMobiCacheService().getWorkOrder(currentWorkOrderId);
                    if (workOrder != null) {

                        // Staying on the same work order keeps its current-job flag set, and
                        // switching clears it on the old one.
                        if (currentWorkOrderId != workOrderId) {
                            workOrder.setCurrentJob(false);
                        }

                        ActivityDTO activity = workOrder.getActivityById(currentActivityId);
                        // An activity that already has an end time keeps it.
                        if (activity != null && activity.getActualEndTime() <= 0) {
                            activity.setActualEndTime(System.currentTimeMillis());
                            activity.setCurrentActivityFlag(false);
                        }
                    }
                    getMobiCacheService().setWorkOrder(workOrder);
                } catch (Throwable t) {
                }
            }
            // Ids are stored as decimal strings and read back by getCurrentWorkOrderId and
            // getCurrentActivityId.
            persistenceService.persistData("CURRENT_WORK_ORDER_ID", "" + workOrderId);
            persistenceService.persistData("CURRENT_ACTIVITY_ID", "" + activityId);

            //then mark new activity as true
            if (workOrderId > 0 && activityId > 0) {
                try {
                    WorkOrderDTO workOrder = getMobiCacheService().getWorkOrder(workOrderId);
                    if (workOrder != null) {
                        workOrder.setCurrentJob(true);
                        ActivityDTO activity = workOrder.getActivityById(activityId);
                        if (activity != null && activity.getActualStartTime() > 0) {
                            activity.setActualStartTime(System.currentTimeMillis());
                            activity.setCurrentActivityFlag(true);
                        }
                    }
                    getMobiCacheService().setWorkOrder(workOrder);
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Ends the current activity, if there is one, and resets both persisted ids to "0", which the
     * getters read as no current activity.
     */
    public void stopCurrentActivity() {

        if (persistenceService != null) {
            long currentWorkOrderId = getCurrentWorkOrderId();
            long currentActivityId = getCurrentActivityId();
            if (currentWorkOrderId > 0 && currentActivityId > 0) {
                try {
                    WorkOrderDTO workOrder = getMobiCacheService().getWorkOrder(currentWorkOrderId);
                    if (workOrder != null) {
                        workOrder.setCurrentJob(false);
                        ActivityDTO activity = workOrder.getActivityById(currentActivityId);
                        if (activity != null && activity.getActualEndTime() <= 0) {
                            activity.setActualEndTime(System.currentTimeMillis());
                            activity.setCurrentActivityFlag(false);
                        }
                    }
                    getMobiCacheService().setWorkOrder(workOrder);
                } catch (Throwable t) {
                }
            }
            persistenceService.persistData("CURRENT_WORK_ORDER_ID", "0");
            persistenceService.persistData("CURRENT_ACTIVITY_ID", "0");
        }
    }

    /**
     * Returns 0 when no persistence service is set, and 0 is also the fallback passed for the
     * stored value.
     */
    public long getCurrentActivityId() {
        if (persistenceService != null) {
            return StringUtil.getLongValue(persistenceService.getPersistedValue("CURRENT_ACTIVITY_ID"), 0L);
        }
        return 0;
    }

    public long getCurrentWorkOrderId() {
        if (persistenceService != null) {
            return StringUtil.getLongValue(persistenceService.getPersistedValue("CURRENT_WORK_ORDER_ID"), 0L);
        }
        return 0;
    }

    private long supervisorId;
    private String supervisorName;

    public long getSupervisorId() {
        return supervisorId;
    }

    public void setSupervisorId(long supervisorId) {
        this.supervisorId = supervisorId;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }


    private Vector allUserTypeList;
    private Vector allAssetTypeList;
    private long loadEventMobiformId;
    private long unloadEventMobiformId;

    public void setAllAssetTypeList(Vector allAssetTypeList) {
        this.allAssetTypeList = allAssetTypeList;
    }

    public void setAllUserTypeList(Vector allUserTypeList) {
        this.allUserTypeList = allUserTypeList;
    }

    public long getLoadEventMobiformId() {
        return loadEventMobiformId;
    }

    public long getUnloadEventMobiformId() {
        return unloadEventMobiformId;
    }

    public long getUserWarehouseId() {
        return userWarehouseId;
    }

    public long getTruckWarehouseId() {
        return truckWarehouseId;
    }

    public String getUserWarehouseName() {
        return userWarehouseName;
    }

    public String getTruckWarehouseName() {
        return truckWarehouseName;
    }

    private String userWarehouseName;
    private String truckWarehouseName;

    private LogService logService;

    public void setLogService(LogService logService) {
        this.logService = logService;
    }

    private long noProductCatalogId;

    public long getNoProductCatalogId() {
        return noProductCatalogId;
    }

    public void setNoProductCatalogId(long noProductCatalogId) {
        this.noProductCatalogId = noProductCatalogId;
    }

    private int subscriptionPlanTypeId;

    public int getSubscriptionPlanTypeId() {
        return subscriptionPlanTypeId;
    }

    public void setSubscriptionPlanTypeId(int subscriptionPlanTypeId) {
        this.subscriptionPlanTypeId = subscriptionPlanTypeId;
    }


    public Vector getAllUserTypeList() {
        return allUserTypeList;
    }

    public Vector getAllAssetTypeList() {
        return allAssetTypeList;
    }

    public boolean isSendInvoiceEmailOptionAfterCheckout() {
        return sendInvoiceEmailOptionAfterCheckout;
    }

    public void setSendInvoiceEmailOptionAfterCheckout(boolean sendInvoiceEmailOptionAfterCheckout) {
        this.sendInvoiceEmailOptionAfterCheckout = sendInvoiceEmailOptionAfterCheckout;
    }

    public boolean isSendSalesOrderEmailOptionAfterCheckout() {
        return sendSalesOrderEmailOptionAfterCheckout;
    }

    public void setSendSalesOrderEmailOptionAfterCheckout(boolean sendSalesOrderEmailOptionAfterCheckout) {
        this.sendSalesOrderEmailOptionAfterCheckout = sendSalesOrderEmailOptionAfterCheckout;
    }

    public boolean isSendEstimateEmailOptionAfterCheckout() {
        return sendEstimateEmailOptionAfterCheckout;
    }

    private long myCrewId;
    private long jobRoleId;
    private String jobRoleName;
    private long timeTrackingMobiFormId;
    private int userTimeTrackingRounding;
    private int assetTrackingRounding;

    public long getMyCrewId() {
        return myCrewId;
    }

    public long getJobRoleId() {
        return jobRoleId;
    }

    public String getJobRoleName() {
        return jobRoleName;
    }

    public long getTimeTrackingMobiFormId() {
        return timeTrackingMobiFormId;
    }

    public void setTimeTrackingMobiFormId(long timeTrackingMobiFormId) {
        this.timeTrackingMobiFormId = timeTrackingMobiFormId;
    }

    public int getUserTimeTrackingRounding() {
        return userTimeTrackingRounding;
    }

    public void setUserTimeTrackingRounding(int userTimeTrackingRounding) {
        this.userTimeTrackingRounding = userTimeTrackingRounding;
    }

    public int getAssetTrackingRounding() {
        return assetTrackingRounding;
    }

    public void setAssetTrackingRounding(int assetTrackingRounding) {
        this.assetTrackingRounding = assetTrackingRounding;
    }

    public void setMyCrewId(long myCrewId) {
        this.myCrewId = myCrewId;
    }

    public int getEstimateExpDefaultDate() {
        return estimateExpDefaultDate;
    }

    public void setEstimateExpDefaultDate(int estimateExpDefaultDate) {
        this.estimateExpDefaultDate = estimateExpDefaultDate;
    }


    public void setSendEstimateEmailOptionAfterCheckout(boolean sendEstimateEmailOptionAfterCheckout) {
        this.sendEstimateEmailOptionAfterCheckout = sendEstimateEmailOptionAfterCheckout;
    }

    /**
     * The cast throws ClassCastException unless the persistence service is an
     * AndroidPersistenceService.
     */
    public void storeRegistrationId(String registrationId) {
        ((AndroidPersistenceService) persistenceService).storeRegistrationId(null, registrationId);
    }

    /**
     * Posts the registration id up to two times and returns true on the first success. It blocks
     * the calling thread through the network posts and the sleep between attempts.
     */
    public boolean sendGcmRegIdToServer(final String regId, String deviceUUID, String backendURL) {
        Log.e("MobiDebug", "registration device (regId = " + regId + ", deviceTokenId =" + deviceUUID + ",serverIp =" + backendURL);
        Map map = new HashMap();
        String url = "https://" + backendURL + "/api/device/gcm/register.html";
        map.put("deviceTokenId", deviceUUID);
        map.put("regId", regId);
        // The first wait is 2000 to 2999 ms and doubles after each failed attempt. With two
        // attempts only one wait happens.
        long backoff = 2000 + rand.nextInt(1000); // Back off for 2 to 3 secs on first try
        final int MAX_RETRIES = 2;
        for (int i = 1; i <= MAX_RETRIES; i++) {
            Log.d("MobiDebug", "Attempt #" + i + " to register");
            try {
                GcmUtility.post(url, map);
                return true;
            } catch (IOException e) {
                Log.e("MobiDebug", "Failed to register on attempt  regId " + regId, e);
                // The last failure skips the wait and falls through to the failure report.
                if (i == MAX_RETRIES) {
                    break;
                }
                try {
                    Log.d("MobiDebug", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Log.d("MobiDebug", "Thread interrupted: abort remaining retries!");
                    Thread.currentThread().interrupt();
                    return false;
                }
                backoff *= 2;
            }

        }

        //if it doesn't work then send to the backend an event error with proper error

        new HashMap();
        map.put("deviceTokenId", deviceUUID);
        map.put("eventId", "26");

        // The failure report posts eventId "26" to the same URL. Its own failure is only logged,
        // and the method returns false either way.
        try {
            GcmUtility.post(url, map);
        } catch (Throwable t) {
            Log.d("MobiDebug", "Failed to post unable to register event");
        }
        return false;
    }

    public void processLoginEvent() {
    }


    @Override
    public MobiEvent getWorkOrderList(WorkOrderSearchForm searchForm) {
        return null;
    }

}
