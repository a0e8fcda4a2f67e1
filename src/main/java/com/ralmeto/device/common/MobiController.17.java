package com.ralmeto.device.common;

import android.util.Log;
import com.ralmeto.device.common.dto.AssetTrackingTransactionDTO;
import com.ralmeto.device.common.dto.EntityFieldSelectionDTO;
import com.ralmeto.device.common.dto.EntityPreferenceDTO;
import com.ralmeto.device.common.dto.FormSearchDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.dto.LaborPreferenceDTO;
import com.ralmeto.device.common.dto.LocationModeDTO;
import com.ralmeto.device.common.dto.MobiRuleDTO;
import com.ralmeto.device.common.dto.MobiRuleEventTriggerDTO;
import com.ralmeto.device.common.dto.MobiRuleTypeBO;
import com.ralmeto.device.common.dto.NonAvailabilityDTO;
import com.ralmeto.device.common.dto.NonAvailabilitySearchDTO;
import com.ralmeto.device.common.dto.ProjectCrewTransactionDTO;
import com.ralmeto.device.common.dto.SearchEntityDTO;
import com.ralmeto.device.common.dto.TimeTrackingTransactionDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FilledFormListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectCrewBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.ralmeto.device.common.event.ui.EnableGpsNotificationEvent;
import com.ralmeto.device.common.event.ui.SyncProgressEvent;
import com.ralmeto.device.common.location.LocationService;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.location.MobiLocationStack;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.requestResponse.RequestResponseHandlerFactory;
import com.ralmeto.device.common.ui.FrontEndService;
import com.ralmeto.device.common.util.LocationUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

/**
 * Front-end facade implementing FrontEndService and SensorCallbackListener. It routes UI requests
 * to backend request handlers and holds session settings such as network mode, location mode and
 * lock flags.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {

    private String workOrderListTemplateText;
    private List<LaborPreferenceDTO> laborPreferenceDTOList;
    private MobiController_TimerTask_AutoSync autoSyncTimerTask;
    private List<EntityPreferenceDTO> entityPreferenceDTOList;
    private List<EntityFieldSelectionDTO> entityFieldSelectionDTOList;
    private Timer autoSyncTimer;
    protected PersistenceService persistenceService;
    private int offlineAutoSyncIntervalInMin;
    private boolean neddToUpdateApplicationData = false;
    private boolean manualLocationTracking = true;
    private boolean gpsEnabled = true;

    private boolean captureNetworkLoc = false;
    private boolean salesOrderStoreInventory = false;
    protected LocationService locationService;
    private MobiLocationStack gpsLocationStack;
    private MobiEventListener listener = null;
    private long assignedStoreId = 0;
    private long assignedCustomerId = 0;
    private boolean checkGpsNetworkProvidersOnStartTask = false;
    private boolean backgroundCheckGpsEnableNotification = false;
    private long shutdownTime;
    private boolean lockStatus;
    private boolean passwordLockStatus;


    private boolean settingsDisabledStatus;
    private int networkMode;
    protected LocationModeDTO locationMode;

    /**
     * Each backend call in this class picks a handler by its numeric code and casts the result. A
     * handler returning another event type throws ClassCastException. Searches pass 0 as the
     * entity id.
     */
    public TimeTrackingListBackendResponseEvent searchTimeTracking(SearchEntityDTO searchEntityDTO) {
        TimeTrackingListBackendResponseEvent backendEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(301, this).processRequestAndResponse(0, searchEntityDTO);
        return backendEvent;
    }

    public TimeTrackingListBackendResponseEvent searchAssetTracking(SearchEntityDTO searchEntityDTO) {
        TimeTrackingListBackendResponseEvent backendEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(356, this).processRequestAndResponse(0, searchEntityDTO);
        return backendEvent;
    }

    public TimeTrackingListBackendResponseEvent updateEntityTimeTrackingList(TimeTrackingTransactionDTO timeTrackingTransactionDTO, long entityId) {
        TimeTrackingListBackendResponseEvent backendEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(217, this).processRequestAndResponse(entityId, timeTrackingTransactionDTO);
        return backendEvent;
    }

    public TimeTrackingListBackendResponseEvent updateEntityAssetTrackingList(AssetTrackingTransactionDTO assetTrackingTransactionDTO, long entityId) {
        TimeTrackingListBackendResponseEvent backendEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(354, this).processRequestAndResponse(entityId, assetTrackingTransactionDTO);
        return backendEvent;
    }

    public TimeTrackingListBackendResponseEvent submitTimeTrackingList(TimeTrackingTransactionDTO timeTrackingTransactionDTO, long entityId) {
        TimeTrackingListBackendResponseEvent backendEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(352, this).processRequestAndResponse(entityId, timeTrackingTransactionDTO);
        return backendEvent;
    }

    public TimeTrackingListBackendResponseEvent submitAssetTrackingList(AssetTrackingTransactionDTO assetTrackingTransactionDTO, long entityId) {
        TimeTrackingListBackendResponseEvent backendEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(358, this).processRequestAndResponse(entityId, assetTrackingTransactionDTO);
        return backendEvent;
    }

    public ProjectBackendResponseEvent updateProjectCrew(ProjectCrewTransactionDTO projectCrewTransactionDTO, long entityId) {
        ProjectBackendResponseEvent backendEvent = (ProjectBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(218, this).processRequestAndResponse(entityId, projectCrewTransactionDTO);
        return backendEvent;
    }

    public ProjectCrewBackendResponseEvent updateCrew(ProjectCrewTransactionDTO projectCrewTransactionDTO, long entityId) {
        ProjectCrewBackendResponseEvent backendEvent = (ProjectCrewBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(351, this).processRequestAndResponse(entityId, projectCrewTransactionDTO);
        return backendEvent;
    }

    public ObjectBackendResponseEvent addNonAvailability(NonAvailabilityDTO nonAvailabilityDTO) {
        ObjectBackendResponseEvent backendEvent = (ObjectBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(286, this).processRequestAndResponse(0, nonAvailabilityDTO);
        return backendEvent;
    }

    public ObjectBackendResponseEvent deleteNonAvailability(NonAvailabilityDTO nonAvailabilityDTO) {
        ObjectBackendResponseEvent backendEvent = (ObjectBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(289, this).processRequestAndResponse(0, nonAvailabilityDTO);
        return backendEvent;
    }

    public ListBackendResponseEvent getNonAvailabilityList(NonAvailabilitySearchDTO searchDTO) {
        ListBackendResponseEvent backendEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(287, this).processRequestAndResponse(0, searchDTO);
        return backendEvent;
    }

    public GenericEntityBackendResponseEvent addGenericEntityAssociation(GenericEntityDTO genericEntityDTO) {
        // The entity id comes from the DTO, so a null genericEntityDTO throws before any request
        // is made.
        GenericEntityBackendResponseEvent backendEvent = (GenericEntityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(323, this).processRequestAndResponse(genericEntityDTO.getGenericEntityId(), genericEntityDTO);
        return backendEvent;
    }

    public GenericEntityBackendResponseEvent deleteGenericEntityAssociation(GenericEntityDTO genericEntityDTO) {
        // Uses the same DTO-supplied entity id as the add call, with the same null rule.
        GenericEntityBackendResponseEvent backendEvent = (GenericEntityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(324, this).processRequestAndResponse(genericEntityDTO.getGenericEntityId(), genericEntityDTO);
        return backendEvent;
    }

    public boolean isCaptureNetworkLoc() {
        return captureNetworkLoc;
    }

    public void setCaptureNetworkLoc(boolean captureNetworkLoc) {
        this.captureNetworkLoc = captureNetworkLoc;
    }

    public long getAssignedStoreId() {
        return assignedStoreId;
    }

    public void setAssignedStoreId(long assignedStoreId) {
        this.assignedStoreId = assignedStoreId;
    }

    public long getAssignedCustomerId() {
        return assignedCustomerId;
    }

    public void setAssignedCustomerId(long assingedCustomerId) {
        this.assignedCustomerId = assingedCustomerId;
    }

    public boolean isSalesOrderStoreInventory() {
        return salesOrderStoreInventory;
    }

    public void setSalesOrderStoreInventory(boolean salesOrderStoreInventory) {
        this.salesOrderStoreInventory = salesOrderStoreInventory;
    }

    public int getNetworkMode() {
        return networkMode;
    }

    // Network mode 1 is online, 2 is offline.
    public void setNetworkMode(int networdMode) {
        Log.d("OFFLINE", "changing network mode to " + networdMode);
        // Only the exact 2-to-1 and 1-to-2 transitions start or stop work. Setting the same mode
        // again, or changing from the default 0, only stores the value.
        if (this.networkMode == 2 && networdMode == 1) {
            // The auto-sync Timer and its task are cancelled and dropped so no scheduled sync runs
            // after going online. A cancelled java.util.Timer cannot schedule again, so the next
            // 1-to-2 switch builds a new one.
            if (autoSyncTimer != null) {
                autoSyncTimer.cancel();
                autoSyncTimer = null;
            }
            if (autoSyncTimerTask != null) {
                autoSyncTimerTask.cancel();
                autoSyncTimerTask = null;
            }
            Log.d("OFFLINE", "offline going to online " + networdMode);
            // networkMode is set to online before the sync thread starts, so sendMobiSyncItems
            // runs with the controller already online.
            this.networkMode = networdMode;
            // Posts an in-progress event at 5 percent so the UI shows the sync before the
            // background send begins.
            SyncProgressEvent syncProgressEvent = new SyncProgressEvent();
            syncProgressEvent.setSyncInProgress(true);
            syncProgressEvent.setCompletionPercentage(5);
            addUIEvent(syncProgressEvent);
            // The send runs on its own thread so setNetworkMode returns without waiting for it.
            new Thread() {

                @Override
                public void run() {
                    Log.d("OFFLINE", "starting send sync items ");
                    sendMobiSyncItems(false, false);
                }
            }.start();


        } else if (this.networkMode == 1 && networdMode == 2) {

            Log.d("OFFLINE", "online going to offline " + networdMode + " autoSync " + offlineAutoSyncIntervalInMin);
            // An interval of 0 or less disables auto-sync while offline.
            if (offlineAutoSyncIntervalInMin > 0) {
                Log.d("OFFLINE", "starting  autoSync " + offlineAutoSyncIntervalInMin);
                autoSyncTimer = new Timer();
                autoSyncTimerTask = new MobiController_TimerTask_AutoSync(this, offlineAutoSyncIntervalInMin);
                Log.d("OFFLINE", "starting  autoSync  interval " + autoSyncTimerTask.getAutoSyncInterval());
                // The first run comes after one full interval, then it repeats at that interval
                // until the controller goes online again.
                autoSyncTimer.schedule(autoSyncTimerTask, autoSyncTimerTask.getAutoSyncInterval(), autoSyncTimerTask.getAutoSyncInterval());
            }
        }
        if (this.networkMode != networdMode) {
            neddToUpdateApplicationData = true;
        }
        this.networkMode = networdMode;
    }


    public long getShutdownTime() {
        return shutdownTime;
    }


    public void shutdown() {

        // The shutdown flag is persisted before the listener is told, so it is stored even if the
        // listener call fails. The listener is optional.
        persistenceService.persistData("SHUTDOWN_MODE", "1");
        if (listener != null) {
            listener.shutdown();
        }
    }

    public FilledFormListBackendResponseEvent searchFilledFormList(FormSearchDTO formSearchDTO) {

        FilledFormListBackendResponseEvent backendEvent = (FilledFormListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(152, this).processRequestAndResponse(0, formSearchDTO);
        return backendEvent;
    }

    @Override
    public FilledFormListBackendResponseEvent getEntityFilledFormList(FormSearchDTO formSearchDTO) {
        FilledFormListBackendResponseEvent backendEvent = (FilledFormListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(211, this).processRequestAndResponse(0, formSearchDTO);
        return backendEvent;
    }

    public List<EntityPreferenceDTO> getEntityPreferenceDTOList() {
        return entityPreferenceDTOList;
    }

    public void setEntityPreferenceDTOList(
            List<EntityPreferenceDTO> entityPreferenceDTOList) {
        this.entityPreferenceDTOList = entityPreferenceDTOList;
    }

    public List<EntityFieldSelectionDTO> getEntityFieldSelectionDTOList() {
        return entityFieldSelectionDTOList;
    }

    public void setEntityFieldSelectionDTOList(
            List<EntityFieldSelectionDTO> entityFieldSelectionDTOList) {
        this.entityFieldSelectionDTOList = entityFieldSelectionDTOList;
    }

    public List<LaborPreferenceDTO> getLaborPreferenceDTOList() {
        return laborPreferenceDTOList;
    }

    public String getWorkOrderListTemplateText() {
        return workOrderListTemplateText;
    }

    public void setWorkOrderListTemplateText(String workOrderListTemplateText) {
        this.workOrderListTemplateText = workOrderListTemplateText;
    }

    /**
     * Shows the enable-location prompt only when the token is valid and manual location tracking
     * is on. locationMode must be non-null here.
     */
    public void enableGpsNotification() {
        if (isTokenValid() && manualLocationTracking) {
            boolean showNotification = true;
            // This local shadows the gpsEnabled field; the field is neither read nor changed here.
            boolean gpsEnabled = false;
            boolean networkEnabled = false;
            // GPS is queried only for location mode types 1 and 2; for any other type it counts as
            // disabled.
            if (locationMode.getLocationModeType() == 1 || locationMode.getLocationModeType() == 2) {
                if (locationService != null) {
                    gpsEnabled = locationService.isGpsEnabled();
                }
            }
            // Network is queried only when the network location mode is 2. With any other value
            // networkEnabled stays false and the prompt is always shown.
            if (locationService != null && locationMode.getNetworkLocationMode() == 2) {
                networkEnabled = locationService.isNetworkEnabled();
            }
            // The prompt is suppressed only when both providers are on. With either one off, the
            // event reports which one.
            if (gpsEnabled && networkEnabled) {
                showNotification = false;
            }
            if (showNotification) {
                EnableGpsNotificationEvent event = new EnableGpsNotificationEvent();
                event.setGpsEnabled(gpsEnabled);
                event.setNetworkEnabled(networkEnabled);
                addUIEvent(event);
            }
        }
    }

    public boolean isCheckGpsNetworkProvidersOnStartTask() {
        return checkGpsNetworkProvidersOnStartTask;
    }

    public void setCheckGpsNetworkProvidersOnStartTask(boolean checkGpsNetworkProvidersOnStartTask) {
        this.checkGpsNetworkProvidersOnStartTask = checkGpsNetworkProvidersOnStartTask;
    }

    public boolean isBackgroundCheckGpsEnableNotification() {
        return backgroundCheckGpsEnableNotification;
    }

    public void setBackgroundCheckGpsEnableNotification(boolean backgroundCheckGpsEnableNotification) {
        this.backgroundCheckGpsEnableNotification = backgroundCheckGpsEnableNotification;
    }


    /**
     * Evaluates geofence rules against the averaged location from gpsLocationStack. Each call
     * starts a fresh thread, so the caller never waits on the rule cache or the server send.
     * Nothing happens when the average is null or invalid. gpsLocationStack must be set before
     * this is called.
     */
    public void processMobiRulesForLocation() {
        MobiLocation newAverageLocation = gpsLocationStack.getAverageLocation();
        if (newAverageLocation != null && newAverageLocation.isValid()) {

            Log.d("MobiRules", "new average lcoation " + newAverageLocation.getLatitude() + "," + newAverageLocation.getLongitude() + " is valid " + newAverageLocation.isValid());
            new Thread() {
                public void run() {
                    Log.d("MobiRules", "in process mobirules");
                    Vector mobiRules = null;
                    try {
                        mobiRules = getMobiCacheService().getMobiRules();
                    } catch (Exception e) {
                        Log.e("MobiRules", "Failed to get mobirules from db ", e);
                    }
                    if (mobiRules != null) {
                        for (int i = 0; i < mobiRules.size(); i++) {
                            MobiRuleDTO mobiRuleDTO = (MobiRuleDTO) mobiRules.get(i);
                            long mobiRuleId = mobiRuleDTO.getId();

                            // Enter rule: the first fix inside the circle records enterTime. The
                            // trigger is sent once the user has stayed inside longer than
                            // waitTime. It then stays in progress, marked as sent, until a fix
                            // falls outside and removes it, so a later re-entry starts a new wait.
                            if (mobiRuleDTO.getType() == MobiRuleTypeBO.USER_ENTERING_CIRCULAR_AREA_X_METERS_AROUND_LOCATION_Y.getId()) {
                                double latPoint = mobiRuleDTO.getLatitude();
                                double lngPoint = mobiRuleDTO.getLongitude();
                                int radius = mobiRuleDTO.getRadius();
                                int waitTime = mobiRuleDTO.getWaitTime();
                                // -500 marks an unset coordinate
                                if (latPoint != -500 && lngPoint != -500 && radius > 0) {
                                    LocationUtil locationUtil = new LocationUtil();
                                    double distance = locationUtil.calculateDistance(latPoint, lngPoint, newAverageLocation.getLatitude(), newAverageLocation.getLongitude());
                                    MobiRuleEventTriggerDTO triggerInProgress = getMobiCacheService().getMobiRuleInProgress(mobiRuleDTO.getId());
                                    // The distance from LocationUtil is compared directly with the
                                    // rule radius, so both must be in the same unit. A point
                                    // exactly on the edge counts as inside.
                                    if (distance <= radius) {
                                        Log.d("MobiRules", "WaitTime is : " + waitTime + " " + mobiRuleDTO.getId());
                                        if (triggerInProgress != null) {
                                            if (triggerInProgress.getSentTriggerToServer() <= 0) {
                                                // waitTime is minutes, compared in milliseconds with
                                                // a strict less-than. For waitTime 5 the limit is
                                                // 300000 ms, so a fix exactly 300000 ms after entry
                                                // still waits and a later one fires. The product is
                                                // int arithmetic and wraps for waitTime above 35791.
                                                if ((waitTime * 60 * 1000) < (System.currentTimeMillis() - triggerInProgress.getEnterTime())) {
                                                    //waitTime is in minutes
                                                    sendMobiRuleEventTrigger(triggerInProgress);
                                                    // The sent timestamp is what keeps this trigger from
                                                    // being sent again while the user stays inside.
                                                    triggerInProgress.setSentTriggerToServer(System.currentTimeMillis());
                                                    Log.d("MobiRules", "sending mobirule after waitTime" + mobiRuleDTO.getId());
                                                } else {
                                                    Log.d("MobiRules", "Waiting untill mobirule waititme is passed " + mobiRuleDTO.getId());
                                                }
                                            } else {
                                                Log.d("MobiRules", "Already executed just wait to go out  " + mobiRuleDTO.getId());
                                            }
                                        } else {
                                            Log.d("MobiRules", "adding mobirule to progress list " + mobiRuleDTO.getId());
                                            MobiRuleEventTriggerDTO mobiRuleEventTriggerDTO = new MobiRuleEventTriggerDTO();
                                            mobiRuleEventTriggerDTO.setMobiRuleId(mobiRuleDTO.getId());
                                            mobiRuleEventTriggerDTO.setTriggerTimestamp(System.currentTimeMillis());
                                            mobiRuleEventTriggerDTO.setEnterTime(System.currentTimeMillis());
                                            Map<String, String> triggerPropMap = new HashMap<String, String>();
                                            triggerPropMap.put("LATITUDE", "" + latPoint);
                                            triggerPropMap.put("LONGITUDE", "" + lngPoint);
                                            // RADIUS carries the measured distance at the moment
                                            // of entry, not the configured radius.
                                            triggerPropMap.put("RADIUS", "" + distance);
                                            mobiRuleEventTriggerDTO.setPropertyMap(triggerPropMap);

                                            getMobiCacheService().addMobiRuleInProgress(mobiRuleEventTriggerDTO);
                                        }
                                    } else {
                                        if (triggerInProgress != null) {
                                            Log.d("MobiRules", "removing mobirule from progress list " + mobiRuleDTO.getId());
                                            // Leaving the circle discards the trigger whether or
                                            // not it was sent, so an unfinished wait starts over
                                            // on re-entry.
                                            getMobiCacheService().removeMobiRuleInProgress(mobiRuleDTO.getId());
                                        }
                                    }


                                } else {
                                    Log.d("MobiRules", "The following mobirule is NOT valid, the trigger id is: " + mobiRuleDTO.getId());
                                }
                            } else if (mobiRuleDTO.getType() == MobiRuleTypeBO.USER_EXITING_CIRCULAR_AREA_X_METERS_AROUND_LOCATION_Y.getId()) {
                                double latPoint = mobiRuleDTO.getLatitude();
                                double lngPoint = mobiRuleDTO.getLongitude();
                                int radius = mobiRuleDTO.getRadius();
                                int waitTime = mobiRuleDTO.getWaitTime();
                                if (latPoint != -500 && lngPoint != -500 && radius > 0) {
                                    LocationUtil locationUtil = new LocationUtil();
                                    MobiRuleEventTriggerDTO triggerInProgress = getMobiCacheService().getMobiRuleInProgress(mobiRuleDTO.getId());
                                    double distance = locationUtil.calculateDistance(latPoint, lngPoint, newAverageLocation.getLatitude(), newAverageLocation.getLongitude());
                                    if (distance <= radius) {
                                        Log.d("MobiRules", "WaitTime is : " + waitTime + " " + mobiRuleDTO.getId());
                                        if (triggerInProgress != null) {

                                            Log.d("MobiRules", "adding mobirule to progress list " + mobiRuleDTO.getId());
                                            MobiRuleEventTriggerDTO mobiRuleEventTriggerDTO = new MobiRuleEventTriggerDTO();
                                            mobiRuleEventTriggerDTO.setMobiRuleId(mobiRuleDTO.getId());
                                            mobiRuleEventTriggerDTO.setTriggerTimestamp(System.currentTimeMillis());
                                            mobiRuleEventTriggerDTO.setEnterTime(System.currentTimeMillis());
                                            Map<String, String> triggerPropMap = new HashMap<String, String>();
                                            triggerPropMap.put("LATITUDE", "" + latPoint);
                                            triggerPropMap.put("LONGITUDE", "" + lngPoint);
                                            triggerPropMap.put("RADIUS", "" + distance);
                                            mobiRuleEventTriggerDTO.setPropertyMap(triggerPropMap);


                                            getMobiCacheService().addMobiRuleInProgress(mobiRuleEventTriggerDTO);
                                        }
                                    } else {

                                        if (triggerInProgress != null) {
                                            // exitTime is stamped only once, so repeated outside
                                            // fixes do not restart the wait.
                                            if (triggerInProgress.getExitTime() <= 0) {
                                                triggerInProgress.setExitTime(System.currentTimeMillis());
                                            }
                                            if (triggerInProgress.getSentTriggerToServer() <= 0) {
                                                // Same minute-to-millisecond rule as the enter case,
                                                // measured from exitTime. With waitTime 0 the
                                                // trigger cannot fire in the pass that stamps
                                                // exitTime, because the difference is 0 and the test
                                                // is strict. It fires on a later outside fix
                                                // instead.
                                                if ((waitTime * 60 * 1000) < (System.currentTimeMillis() - triggerInProgress.getExitTime())) {
                                                    //waitTime is in minutes
                                                    sendMobiRuleEventTrigger(triggerInProgress);
                                                    triggerInProgress.setSentTriggerToServer(System.currentTimeMillis());
                                                    Log.d("MobiRules", "sending mobirule after waitTime " + mobiRuleDTO.getId());
                                                } else {
                                                    Log.d("MobiRules", "Waiting untill mobirule waititme is passed " + mobiRuleDTO.getId());
                                                }
                                            } else {
                                                // A trigger already sent is dropped on the next
                                                // outside fix, so the rule can fire again after the
                                                // user returns.
                                                getMobiCacheService().removeMobiRuleInProgress(mobiRuleDTO.getId());
                                                Log.d("MobiRules", " already executed removing mobirule from progress list " + mobiRuleDTO.getId());
                                            }
                                        }
                                    }
                                } else {
                                    Log.d("MobiRules", "The following mobirule is NOT valid, the trigger id is: " + mobiRuleDTO.getId());
                                }
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Send the MobiRules trigger to the server
     *
     * @param triggerInProgress the mobi rule that is done.
     * @return BackendResponseEvent
     */
    private BackendResponseEvent sendMobiRuleEventTrigger(MobiRuleEventTriggerDTO triggerInProgress) {
        // Sent with entity id 0. The callers ignore the returned event, and this runs on the
        // rule-processing thread.
        BackendResponseEvent responseEvent = (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(158, this).processRequestAndResponse(0, triggerInProgress);
        return responseEvent;
    }

    public boolean getLockStatus() {
        return lockStatus;
    }

    public boolean getPasswordLockStatus() {
        return passwordLockStatus;
    }

    /**
     * The in-memory flag changes first and is then persisted as "1" or "0". persistenceService
     * must be set before this or the other persisted setters are called.
     */
    public void setLockStatus(boolean lockStatus) {
        this.lockStatus = lockStatus;
        if (lockStatus) {
            persistenceService.persistData("APP_LOCK_STATUS", "1");
        } else {
            persistenceService.persistData("APP_LOCK_STATUS", "0");
        }
    }

    public boolean getSettingsDisabledStatus() {
        return settingsDisabledStatus;
    }

    /**
     * Persisted as "1" or "0" under its own key, following the same order as the lock setter.
     */
    public void setSettingsDisabledStatus(boolean settingsDisabledStatus) {
        this.settingsDisabledStatus = settingsDisabledStatus;
        if (settingsDisabledStatus) {
            persistenceService.persistData("SETTINGS_DISABLED_STATUS", "1");
        } else {
            persistenceService.persistData("SETTINGS_DISABLED_STATUS", "0");
        }
    }

    /**
     * Stored under a key separate from the plain lock flag, so the two lock states are kept
     * independently.
     */
    public void setPasswordLockStatus(boolean lockStatus) {
        this.passwordLockStatus = lockStatus;
        if (lockStatus) {
            persistenceService.persistData("APP_PASSWORD_LOCK_STATUS", "1");
        } else {
            persistenceService.persistData("APP_PASSWORD_LOCK_STATUS", "0");
        }
    }

}
