package com.ralmeto.device.common;

import android.util.Log;
import com.ralmeto.device.common.dto.LocationModeDTO;
import com.ralmeto.device.common.dto.NotificationDTO;
import com.ralmeto.device.common.dto.SettingsDTO;
import com.ralmeto.device.common.dto.UserAccessDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.ui.BusinessHoursEvent;
import com.ralmeto.device.common.event.ui.LoginRequestEvent;
import com.ralmeto.device.common.event.ui.NotificationListUpdateUIEvent;
import com.ralmeto.device.common.event.ui.SyncProgressEvent;
import com.ralmeto.device.common.event.ui.UIEvent;
import com.ralmeto.device.common.location.LocationService;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.ui.FrontEndService;
import java.util.Timer;
import java.util.Vector;

public class MobiController implements FrontEndService, SensorCallbackListener{

	private static final String LOG_TAG = MobiController.class.getSimpleName();
	
	private String tokenId = null;
	private Vector uiEvents;
	protected UserAccessDTO userAccess;
	private SettingsDTO settings;
	protected LocationModeDTO locationMode;
	private BusinessHoursDTO businessHours;
	private BusinessHoursEvent unprocessedBusinessHoursEvent = null;
	
	private boolean manualLocationTracking = true;
	protected LocationService locationService;
	
	private Timer locationsCollectionTimer;
	private Timer heartbeatTimer;
	private Timer watchDogTimer;
	private long lastHeartBeatTime = System.currentTimeMillis();

	private Timer frequencyLocationModeTaskTimer;
	private MobiController_TimerTask_FrequencyLocationMode frequencyLocationModeTask;
	
	protected MobiLocation lastNetworkLocation;
	
	protected PersistenceService persistenceService;
	
	private boolean running;

	private boolean remoteGpsOnDemand;
	private boolean remoteNetworkOnDemand;	
	private boolean workOrderSignatureOption;
	private boolean calendarTimeInMilitary;
	private boolean showProductImagesInDevice;
	private boolean hideWorkOrderStatusIfCustomStatusPresent;


 /**
  * A null stored value returns the default. With a true default, anything but "false" (any case)
  * stays true; with a false default, only "true" (any case) turns it on.
  */
 public boolean getBooleanOtpion(String name,boolean defaultVal){
         
         String valueStr = persistenceService.getPersistedValue(name);
         if(valueStr != null){
                 if(defaultVal){
                         defaultVal = !"false".equalsIgnoreCase(valueStr);
                 }else{
                         defaultVal = "true".equalsIgnoreCase(valueStr);
                 }
         }
         return defaultVal; 
 }

	/**
	 * This takes the pending event: the caller gets a copy and the slot is cleared, so a second
	 * call returns null until generateBusinessHoursEvent runs again.
	 */
	public synchronized BusinessHoursEvent getBusinessHoursEvent() {
		BusinessHoursEvent temp = null;
		if (unprocessedBusinessHoursEvent != null) {
			temp = (BusinessHoursEvent) unprocessedBusinessHoursEvent.copy();
		}
		unprocessedBusinessHoursEvent = null;
		return temp;
	}
	
	public MobiLocation getLastNetworkLocation() {
		return lastNetworkLocation;
	}
	
	/**
	 * With no business hours loaded, any pending event is kept as it is.
	 */
	public synchronized void generateBusinessHoursEvent() {
		if (businessHours != null) {
			unprocessedBusinessHoursEvent = businessHours
					.generateBusinessHoursEvent();
		}
	}
	public String getPrinterAddress(){
		if(settings!=null) return settings.getPrinterMacAddress();
		else return null;
	}
public SettingsDTO getSettingsDTO() {
		return  settings;
	
	}
	/**
	 * The timers are cancelled without null checks, so they must have been created before stop is
	 * called.
	 */
	@Override
	public synchronized void stop() {
		Log.i(LOG_TAG, "Entry MobiController.stop()");
		
		stopServices();
			
		// A cancelled Timer cannot schedule again, so a restart needs new Timer instances.
		locationsCollectionTimer.cancel();
		heartbeatTimer.cancel();
		watchDogTimer.cancel();
		running = false;
		Log.i(LOG_TAG, "Exit MobiController.stop()");
	}

	public UserAccessDTO getUserAccess(){
		return userAccess;
	}
	
	private void startServices() {
		Log.i(LOG_TAG, "Entry MobiController.startServices()");
		
		startLocationService(true);
		Log.i(LOG_TAG, "Exit MobiController.startServices()");
	}
	
	public void enableLocationProviders() {
		if (isTokenValid() && manualLocationTracking) {
			int locationModeType = locationMode.getLocationModeType();
			if(locationModeType == 1||
					   locationModeType == 2||
					   locationModeType == 6) {
						locationService.enableGpsProvider();
					} 
		}
	}

	public void enableLocationProviderNotification() {
		if (isTokenValid() && manualLocationTracking) {
			int locationModeType = locationMode.getLocationModeType();
			if(locationModeType == 1||
					   locationModeType == 2||
					   locationModeType == 6) {
						locationService.enableGpsProvider();
					} 
		}
	}
	
	public void startLocationService( boolean sendEvent) {
		if (isTokenValid()) {
			int locationModeType = locationMode.getLocationModeType();
			switch(locationModeType){
				// Modes 1 and 2 share this branch, and GPS starts only inside business hours.
				case 1:
				case 2:
					if (isBusinessHours() && manualLocationTracking) {
						startGpsListener(sendEvent);
						Log.d(LOG_TAG, "Start Gps Listener");
					}
				 break;
				case 3:
					//do nothing
					break;
				// A new Timer is made on every start because stopLocationService cancels the
				// previous one. With delay 0, the first run is immediate.
				case 4:
					frequencyLocationModeTaskTimer = new Timer();
					frequencyLocationModeTask = new MobiController_TimerTask_FrequencyLocationMode(this);
					int frequencyInMinutes = (locationMode.getFrequencyInMinutes()>0)?locationMode.getFrequencyInMinutes():5;
					frequencyLocationModeTaskTimer.schedule(
							frequencyLocationModeTask, 0, (locationMode.getFrequencyInMinutes() * 60 * 1000));
					Log.d(LOG_TAG, "Frequency Location Mode Task started");
					break;		    
			    // Mode 5 starts GPS only on demand and does not check business hours.
			    case 5:
			        if(manualLocationTracking && remoteGpsOnDemand){
			            startGpsListener(sendEvent);
			            Log.d(LOG_TAG, "Start Gps Listener in ondemand mode");
			        } 
			        break;
				default:
					Log.i(LOG_TAG, "Invalid location Mode "+ locationMode.getLocationModeType()+" Please INVESTIGATE");
					break;
			    	
			}

			// Network mode 2 listens continuously within business hours, mode 3 on demand, and any
			// other value starts nothing.
			switch(locationMode.getNetworkLocationMode()){
				case 2:
					if (isBusinessHours() && manualLocationTracking) {
						startNetworkListener(sendEvent);
						Log.d(LOG_TAG, "Start Network Listener in continuous");
					}
					break;
				case 3:
					if (manualLocationTracking && remoteNetworkOnDemand){
						startNetworkListener(sendEvent);
						Log.d(LOG_TAG, "Start Network Listener in ondemand mode");
					}
					break;
				default:
					//do nothing
					break;
			}
		} else {
			
			// Both messages log an invalid token; the first is chosen only because tracking is
			// off.
			if(!manualLocationTracking){
				Log.i(LOG_TAG,"User turned off location tracking");
			}else{
				Log.i(LOG_TAG,"User not logged in ignoring startLocationService()");
			}
			
		}
	}

	public void setLastHeartBeatTime(long lastHeartBeatTime) {
		this.lastHeartBeatTime = lastHeartBeatTime;
	}

	protected void stopLocationService(boolean sendEvent) {
		stopGpsListener(sendEvent);
		stopNetworkListener(sendEvent);
		// The timer reference is kept after cancel, and cancelling it again is harmless.
		if (frequencyLocationModeTaskTimer != null) {
			frequencyLocationModeTaskTimer.cancel();
			frequencyLocationModeTask = null;
		}
	}
	
public boolean isWorkOrderSignatureOption() {
		return workOrderSignatureOption;
	}

	public void setWorkOrderSignatureOption(boolean signatureOption) {
		this.workOrderSignatureOption = signatureOption;
	}
	
	
	public boolean isShowProductImagesInDevice() {
		return showProductImagesInDevice;
	}

	public void setShowProductImagesInDevice(boolean showProductImagesInDevice) {
		this.showProductImagesInDevice = showProductImagesInDevice;
	}

	public boolean isHideWorkOrderStatusIfCustomStatusPresent() {
	return hideWorkOrderStatusIfCustomStatusPresent;
}
public void setHideWorkOrderStatusIfCustomStatusPresent(   boolean hideWorkOrderStatusIfCustomStatusPresent) {
this.hideWorkOrderStatusIfCustomStatusPresent = hideWorkOrderStatusIfCustomStatusPresent;
}

public boolean isCalendarTimeInMilitary() {
return calendarTimeInMilitary;
}
public void setCalendarTimeInMilitary(boolean calendarTimeInMilitary) {
this.calendarTimeInMilitary = calendarTimeInMilitary;
}



	private void stopServices() {
		Log.i(LOG_TAG, "Entry MobiController.stopServices()");
	
		stopLocationService(true);
		Log.i(LOG_TAG, "Exit MobiController.stopServices()");
	}

	public void processEvent(MobiEvent event) {
		
		// A LoginRequestEvent is a UI event but is handled at once instead of being queued.
		if (event.isUIEvent()) {
			if(event instanceof LoginRequestEvent){
				processLoginEvent();
			}else{
				addUIEvent((UIEvent) event);
			}
		}else {
			processNonUiEvent(event);
		}
	}
	
	public void logoutCleanup(){
		// The token is cleared first, before the listeners stop and storage is cleared.
		tokenId = null;
		stopLocationService(true);
		persistenceService.clearPersistence();
		
		//send message
		Log.d(LOG_TAG, "creating login request notification");
		// The UI is told through the normal queue, with a single notification of type 3.
		NotificationListUpdateUIEvent event = new NotificationListUpdateUIEvent();
		Vector notifications = new Vector();
		NotificationDTO loginNotification = new NotificationDTO();
		loginNotification.setType(3);
		notifications.addElement(loginNotification);
		event.setNotificationList(notifications);
		addUIEvent(event);
	}
	
	@Override
	public void addUIEvent(UIEvent uiEvent){
		// Sync progress is merged: every queued SyncProgressEvent takes the new state and
		// percentage, and a new one is queued only when none is waiting. This way the UI reads the
		// latest progress, not a backlog.
		if(uiEvent instanceof SyncProgressEvent){
			SyncProgressEvent syncEvent = (SyncProgressEvent) uiEvent;
			// Vector locks single calls only, so the whole scan and add hold the lock to stop
			// another thread adding a second sync event between them.
			synchronized(uiEvents){
				boolean boolSyncEventFound = false;
				for(int index = 0 ; index < uiEvents.size() ; ++index ){
					UIEvent obCurrentEvent = (UIEvent) uiEvents.get(index);
					if(obCurrentEvent instanceof SyncProgressEvent){
						SyncProgressEvent currentSyncEvent = (SyncProgressEvent)obCurrentEvent;
						currentSyncEvent.setSyncInProgress(syncEvent.isSyncInProgress());
						currentSyncEvent.setCompletionPercentage(syncEvent.getCompletionPercentage());
						boolSyncEventFound = true;
					}
				}//for
				if(!boolSyncEventFound){
					uiEvents.addElement(uiEvent);
				}
			}//synch
		}else{
			synchronized(uiEvents){
				uiEvents.addElement(uiEvent);
			}
		}
	}
}
