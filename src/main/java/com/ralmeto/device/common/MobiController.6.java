package com.ralmeto.device.common;

import android.util.Log;

import com.ralmeto.device.common.cache.MobiCacheService;
import com.ralmeto.device.common.dto.LocationModeDTO;
import com.ralmeto.device.common.dto.LoginDTO;
import com.ralmeto.device.common.dto.SSOLoginDTO;
import com.ralmeto.device.common.dto.SettingsDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.LoginBackendResponseEvent;
import com.ralmeto.device.common.event.response.LongResponseEvent;
import com.ralmeto.device.common.event.response.SettingsResponseEvent;
import com.ralmeto.device.common.event.response.StringResponseEvent;
import com.ralmeto.device.common.event.response.VectorResponseEvent;
import com.ralmeto.device.common.event.ui.CurrentLocationEvent;
import com.ralmeto.device.common.event.ui.SyncProgressEvent;
import com.ralmeto.device.common.event.ui.UIEvent;
import com.ralmeto.device.common.location.LocationService;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.network.NetworkService;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.requestResponse.RequestResponseHandlerFactory;
import com.ralmeto.device.common.sync.MobiSyncService;
import com.ralmeto.device.common.system.DeviceInfoService;
import com.ralmeto.device.common.ui.FrontEndService;
import com.ralmeto.devices.android.services.model.services.persistence.AndroidPersistenceService;
import java.util.Vector;

public class MobiController implements FrontEndService, SensorCallbackListener {
	private static final String LOG_TAG;
	private long clientId;
	private boolean remoteGpsOnDemand;
	private boolean remoteNetworkOnDemand;
	protected LocationModeDTO locationMode;
	private int printerType;
	private int scanType;
	private int scanMode;
	private long lastSyncDone = 0;
	private boolean useCustomWoList = false;
	protected LocationService locationService;
	private NetworkService networkService;
	protected PersistenceService persistenceService;
	private SettingsDTO settings;
    private MobiCacheService mobiCacheService;
	private int dataRetentionInterval;
	private boolean shutdownMode = false;
	private BusinessHoursDTO businessHours;
	private MobiController_TimerTask_Heartbeat heartbeatTimerTask;
	private long serviceStartTime;
	private long userId;
	private boolean ssl = false;
	private long loginTime;
	private Vector uiEvents;
	protected MobiLocation lastGpsLocation;
	protected MobiLocation lastNetworkLocation;
	private boolean running;
	private MobiSyncService mobiSyncService;
	private long MAX_UIEVENT_WAIT_IN_QUEUE;
	private DeviceInfoService deviceInfoService;
	private String userName;
	
	public boolean needToStartGps(){
		return  !locationService.isGpsOn() && !locationService.isNetworkOn() && manualLocationTracking && isInBusinessHours();
	}
	
	public boolean needToStopGps(){
		return (locationService.isGpsOn() || locationService.isNetworkOn() )&& ( !manualLocationTracking || !isInBusinessHours() );
	}
	
	public void reRegisterGcm()
	{
		if (persistenceService != null)
			persistenceService.reRegisterGcm();
	}
	
	public void startGpsListener(boolean userTriggered){
		locationService.startLocationGpsService();
	}
	
	public void startNetworkListener(boolean userTriggered){
		locationService.startLocationNetworkService();
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void stopGpsListener(boolean userTriggered){
		locationService.stopLocationGpsService();
	}
	
	public void stopNetworkListener(boolean userTriggered){
		locationService.stopLocationNetworkService();
	}
	
	protected void removeUnProcessedUiEvents() {
		Log.d(LOG_TAG,"removing unprocessed events");
	    synchronized (uiEvents) {
	        long cTime =  System.currentTimeMillis();

	        for (int i = 0; i < uiEvents.size(); i++) {
	            UIEvent currEvent = (UIEvent)uiEvents.elementAt(i);
	            if ((cTime - currEvent.getCreatedTime()) > MAX_UIEVENT_WAIT_IN_QUEUE) {
	                uiEvents.removeElementAt(i);
	                i--;
	            }
	        }
	    }
	}

	@Override
	public VectorResponseEvent getUIEvents() {
		Vector copies = new Vector();
		synchronized (uiEvents) {
			for (int i = 0; i < uiEvents.size(); i++) {
				copies.addElement(((UIEvent)uiEvents.elementAt(i)).copy());
			}
			uiEvents.removeAllElements();
		}
		return new VectorResponseEvent(2005, copies);
	}

	protected boolean isInBusinessHours() {
		if (locationMode != null && 
				(locationMode.getLocationModeType() == 1 
						|| locationMode.getLocationModeType() == 2 
						|| locationMode.getNetworkLocationMode( )== 2
						|| (locationMode.getLocationModeType() == 5 && remoteGpsOnDemand) 
						|| (locationMode.getNetworkLocationMode() == 3 && remoteNetworkOnDemand))) {
			if(locationMode.getLocationModeType() == 5){
				return true;
			}else{
				if (locationMode.isUseBusinessHours()) {
					if (businessHours == null || businessHours.isInBusinessHours()) {
						return true;
					}
				} else {
					return true;
				}
				
				return false;
			}
		}

		return false;
	}

	protected boolean isBusinessHours() {
		if (locationMode != null) {  
			if (locationMode.isUseBusinessHours()) {
				if (businessHours != null && !businessHours.isInBusinessHours()) {
					return false;
				}
			}
		}else {
			return false;
		}
		return true;
	}

	public synchronized boolean isRunning() {
		return running;
	}


	public long getUserId() {
		return userId;
	}

	public long getClientId() {
		return clientId;
	}

	public int getCurrencyId() {
		return currencyId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public boolean isSsl() {
		return ssl;
	}

	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}



	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public void putBackLocations(Vector locationsToPutBack) {
		if (locationsToPutBack != null && locationsToPutBack.size() > 0) {
			try {
				mobiCacheService.setLocationList(locationsToPutBack);
			}catch (Exception e) {
				sendErrorToServer(e);
			}
		}
	}

	public void putBackNetworkLocations(Vector locationsToPutBack) {
		if (locationsToPutBack != null && locationsToPutBack.size() > 0) {
			try {
				mobiCacheService.setNetworkLocationList(locationsToPutBack);
			}catch (Exception e) {
				sendErrorToServer(e);
			}
		}
	}

	private boolean manualLocationTracking = true;
	private String tokenId = null;
	private String serverIp = "platform.example";
	private volatile boolean inRestartLocationService = false;
	private int productType = 2;
	private int currencyId = 1;

	public int getProductType() {
		return productType;
	}

	protected boolean isTokenValid() {
		return tokenId != null && tokenId.length() > 0;
	}

	public void restartLocationService() {
		if (!inRestartLocationService) {
			inRestartLocationService = true;
			stopLocationService(false);
			startLocationService(false);
			inRestartLocationService = false;
		}

		sendAsyncDeviceEvent(44);
	}



	public MobiCacheService getMobiCacheService() {
		return mobiCacheService;
	}
	public MobiSyncService getMobiSyncService() {
		return mobiSyncService;
	}

	public void setMobiCacheService(
			MobiCacheService mobiCacheService) {
		this.mobiCacheService = mobiCacheService;
	}

	@Override
	public void clearCache()
	{
		Log.d("MobiDebug", "entry clearCache()");
		if (mobiCacheService != null)
		{
			mobiCacheService.clearCache();
		}
		Log.d("MobiDebug", "exit clearCache()");
	}

	@Override
	public MobiCacheService getCache()
	{
		Log.d("MobiDebug", "In getCache()");
		return mobiCacheService;
	}

	private void clearPersistence() {
		Log.i(LOG_TAG, "clearing persistence");
		persistenceService.clearPersistence();
	}

	@Override
	public StringResponseEvent getBackendServerIpAddress() {
		return new StringResponseEvent(2003, getServerIp());
	}

	@Override
	public StringResponseEvent getBackendServerPort() {
		return new StringResponseEvent(2011, getServerPort()+"");
	}

	public int getDataRetentionInterval() {
		return dataRetentionInterval;
	}

	public void setDataRetentionInterval(int dataRetentionInterval) {
		this.dataRetentionInterval = dataRetentionInterval;
	}

	@Override
	public LongResponseEvent getLastCommunicationTime() {
		return new LongResponseEvent(2002,
				heartbeatTimerTask.getLastHeartBeatTime());
	}

	@Override
	public synchronized LongResponseEvent getServiceStartTime() {
		return new LongResponseEvent(2001, serviceStartTime);
	}

	@Override
	public CurrentLocationEvent getCurrentLocation() {
		Log.d(LOG_TAG, "Entry getCurrentLocation()");
		MobiLocation currentGpsLoc = null;
		if (lastGpsLocation != null) {
			currentGpsLoc = lastGpsLocation.copy();
		}

		MobiLocation currentNetworkLoc = null;
		if (lastNetworkLocation != null) {
			currentNetworkLoc = lastNetworkLocation.copy();
		}

		if (currentGpsLoc == null) {
			currentGpsLoc = getEmptyLocation();
		}

		if (currentNetworkLoc == null) {
			currentNetworkLoc = getEmptyLocation();
		}

		CurrentLocationEvent currentLocationEvent = new CurrentLocationEvent(currentGpsLoc, currentNetworkLoc);

		Log.d(LOG_TAG, "Exit getCurrentLocation()");
		return currentLocationEvent;
	}
	
	// Only locations younger than five minutes are reported; older ones are replaced by empty locations.
	public CurrentLocationEvent getCurrentGpsLocation() {
		Log.d(LOG_TAG, "Entry getCurrentLocation()");
		MobiLocation currentGpsLoc = null;
		if (lastGpsLocation != null && (System.currentTimeMillis()- lastGpsLocation.getTimestamp()<5*60*1000)) {
			currentGpsLoc = lastGpsLocation.copy();
		}

		MobiLocation currentNetworkLoc = null;
		if (lastNetworkLocation != null && (System.currentTimeMillis()- lastNetworkLocation.getTimestamp()<5*60*1000)) {
			currentNetworkLoc = lastNetworkLocation.copy();
		}

		if (currentGpsLoc == null) {
			currentGpsLoc = getEmptyLocation();
		}

		if (currentNetworkLoc == null) {
			currentNetworkLoc = getEmptyLocation();
		}

		CurrentLocationEvent currentLocationEvent = new CurrentLocationEvent(currentGpsLoc, currentNetworkLoc);

		Log.d(LOG_TAG, "Exit getCurrentLocation()");
		return currentLocationEvent;
	}
	

	public boolean isShutdownMode() {
		return shutdownMode;
	}


	@Override
	public SettingsResponseEvent getSettings() {
		settings.setTaskSearchDTO(mobiCacheService.getTaskSearch());
		settings.setBusinessHours(businessHours);
		settings.setLocationMode(locationMode);
		settings.setScanType(scanType);
		settings.setPrinterType(printerType);
		settings.setScanMode(scanMode);

		return new SettingsResponseEvent(settings);
	}

	public String getLoginId() {
		if (settings != null) {
			return settings.getLoginId();
		}
		return null;
	}

	public boolean isUseCustomWoList() {
		return useCustomWoList;
	}


	@Override
	public MobiEvent setSettings(SettingsDTO settings) {
		if (settings != null) {
			this.settings = settings;
			networkService.setSettings(settings);
			persistenceService.persistData("connectionType", settings.getConnectionType() + "");
			persistenceService.persistData("APN", settings.getApnName());
			persistenceService.persistData("APN_username", settings.getApnUserName());
			persistenceService.persistData("APN_PWD", settings.getApnPassword());
			persistenceService.persistData("USE_DEF_APN", settings.isUseDefaultAPN() + "");
			persistenceService.persistData("loginId", settings.getLoginId());
			persistenceService.persistData("LOGIN_TIME", settings.getLoginTime()+"");
			persistenceService.persistData("LAST_TASK_LIST_ID", settings.getLastTaskListId()+"");
			persistenceService.persistData("LAST_TASK_ASSIGNED_TO", settings.getLastTaskAssignedTo()+"");
			persistenceService.persistData("LAST_TASK_CATEGORY", settings.getLastTaskCategoryId()+"");
			persistenceService.persistData("LAST_TASK_STATUS", settings.getLastTaskStatus()+"");
			persistenceService.persistData("LAST_CURRENT_ACTIVITY_TYPE", settings.getCurrentActivityType()+"");
			persistenceService.persistData("LAST_COUNTRY_ID", settings.getLastCountryId()+"");
			persistenceService.persistData("DATA_RETENTION_INTERVAL", settings.getDataRetentionInterval()+"");
			persistenceService.persistData("SCAN_TYPE", settings.getScanType()+"");
			persistenceService.persistData("PRINTER_TYPE", settings.getPrinterType()+"");
			persistenceService.persistData("scanMode", settings.getScanMode()+"");
			persistenceService.persistData("PRINTER_ADDRESS", settings.getPrinterMacAddress()+"");
			setNetworkMode(settings.getNetworkMode());
			setScanType(settings.getScanType());
			setScanMode(settings.getScanMode());
			setPrinterType(settings.getPrinterType());
			boolean oldManualLocTrack = this.manualLocationTracking;
			this.manualLocationTracking = settings.isLocationTracking();

			this.dataRetentionInterval = settings.getDataRetentionInterval();

			if (locationMode.getLocationModeType() == 5) {
				this.remoteGpsOnDemand = manualLocationTracking;
				persistenceService.persistData("remoteGpsOnDemand", remoteGpsOnDemand + "");
			}


			if (locationMode.getNetworkLocationMode( )== 3) {
				this.remoteNetworkOnDemand = manualLocationTracking;
				persistenceService.persistData("remoteNetworkOnDemand", remoteNetworkOnDemand + "");
			}

			persistenceService.persistData("manualLocationTracking", manualLocationTracking + "");

			if (oldManualLocTrack != manualLocationTracking) {
				if (!manualLocationTracking) {
					this.sendAsyncDeviceEvent(25);
					stopLocationService(true);
				} else {
					startLocationService(true);
				}
			}

			if(settings.getNotificationSettings()!=null){
				persistenceService.persistData("NOTIFICATION_PANEL",settings.getNotificationSettings().isNotificationPanel() +"");
				persistenceService.persistData("NOTIFICATION_SOUND",settings.getNotificationSettings().isNotificationSound() +"");
				persistenceService.persistData("NOTIFICATION_VIBRATE",settings.getNotificationSettings().isNotificationVibrate() +"");
				persistenceService.persistData("NOTIFICATION_LIGHTS",settings.getNotificationSettings().isNotificationLights() +"");

			}
		}

		MobiEvent retEvent = new MobiEvent(2007, 1);
		return retEvent;
	}

	
	public LoginBackendResponseEvent ssoLogin(final String userName, final String idToken, int ssoType){
		SSOLoginDTO ssoDto = new SSOLoginDTO(userName, idToken,ssoType);
		Log.e("MobiDebug", " ssoLogin in mobiController ");
		LoginBackendResponseEvent loginResponse = (LoginBackendResponseEvent)RequestResponseHandlerFactory
				.getRequestResponseHandler(350, this).processRequestAndResponse(0l, ssoDto);
		
		if (loginResponse.getStatus() == 1) {
			if (loginResponse.getToken() != null && loginResponse.getToken().length() > 0) {
				tokenId = loginResponse.getToken();

				if (loginResponse.getClientSettings() != null) {
					clientId = loginResponse.getClientSettings().getClientId();
				}

				SyncProgressEvent syncStartEvent = new SyncProgressEvent();
				syncStartEvent.setSyncInProgress(true);
				syncStartEvent.setCompletionPercentage(1);
				this.addUIEvent(syncStartEvent);
				
				persistenceService.persistData("tokenId", tokenId);
				persistenceService.persistData("SHUTDOWN_MODE", "0");
				sendAsyncDeviceEvent(28);

				loginTime = System.currentTimeMillis();

				final String previousLoginId = persistenceService.getPersistedValue("LAST_LOGIN");
				persistenceService.persistData("LAST_LOGIN", userName);
				Thread t = new Thread() {
					@Override
					public void run() {
						
							String gcmRegistrationId = ((AndroidPersistenceService)persistenceService).getRegistrationId(null);
							Log.e("MobiDebug", "gcmRegistrationId " + gcmRegistrationId);

							if (gcmRegistrationId != null && !gcmRegistrationId.isEmpty()) {
								sendGcmRegIdToServer(gcmRegistrationId, tokenId, serverIp);
							}
							sendDeviceInfo();   
							// a different user than last time: drop the cached data instead of syncing it
							if (userName.equalsIgnoreCase(previousLoginId)) {
								sendMobiSyncItems(false, false);
							}else {
								persistenceService.clearCachedPersistence();
							}
							getInitialCacheItems(false);

							SyncProgressEvent syncDoneEvent = new SyncProgressEvent();
							syncDoneEvent.setSyncInProgress(false);
							lastSyncDone = System.currentTimeMillis();
							syncDoneEvent.setLastSyncCompletionTime(lastSyncDone);
							syncDoneEvent.setCompletionPercentage(0);
							addUIEvent(syncDoneEvent);
						
					}
				};
				t.start();
			}
		}

		return loginResponse;
	}
	
	@Override
	public LoginBackendResponseEvent login(final String userName, final String password, boolean rememberUsernamePassword) {
		LoginDTO loginDto = new LoginDTO(userName, password);

		removePersistenceData();
		Log.e("MobiDebug", "Attempting to make login request ");
		final String previousLoginId = persistenceService.getPersistedValue("LAST_LOGIN");

		LoginBackendResponseEvent loginResponse = (LoginBackendResponseEvent)RequestResponseHandlerFactory
				.getRequestResponseHandler(1, this).processRequestAndResponse(0l, loginDto);


		if (rememberUsernamePassword) {
			persistenceService.persistData("LAST_LOGIN", userName);
			persistenceService.persistData("LAST_PASSWORD", password);
		} else {
			persistenceService.persistData("LAST_LOGIN", "");
			persistenceService.persistData("LAST_PASSWORD", "");
		}

		if (loginResponse.getStatus() == 1) {
			if (loginResponse.getToken() != null && loginResponse.getToken().length() > 0) {
				tokenId = loginResponse.getToken();

				if (loginResponse.getClientSettings() != null) {
					clientId = loginResponse.getClientSettings().getClientId();
				}

				SyncProgressEvent syncStartEvent = new SyncProgressEvent();
				syncStartEvent.setSyncInProgress(true);
				syncStartEvent.setCompletionPercentage(1);
				this.addUIEvent(syncStartEvent);
				
				persistenceService.persistData("tokenId", tokenId);
				persistenceService.persistData("SHUTDOWN_MODE", "0");
				sendAsyncDeviceEvent(28);

				loginTime = System.currentTimeMillis();

				
				Thread t = new Thread() {
					@Override
					public void run() {
						
							String gcmRegistrationId = ((AndroidPersistenceService)persistenceService).getRegistrationId(null);
							Log.e("MobiDebug", "gcmRegistrationId " + gcmRegistrationId);

							if (gcmRegistrationId != null && !gcmRegistrationId.isEmpty()) {
								sendGcmRegIdToServer(gcmRegistrationId, tokenId, serverIp);
							}
							sendDeviceInfo();   
							// a different user than last time: drop the cached data instead of syncing it
							if (userName.equalsIgnoreCase(previousLoginId)) {
								sendMobiSyncItems(false, false);
							}else {
								persistenceService.clearCachedPersistence();
							}
							getInitialCacheItems(false);

							SyncProgressEvent syncDoneEvent = new SyncProgressEvent();
							syncDoneEvent.setSyncInProgress(false);
							lastSyncDone = System.currentTimeMillis();
							syncDoneEvent.setLastSyncCompletionTime(lastSyncDone);
							syncDoneEvent.setCompletionPercentage(0);
							addUIEvent(syncDoneEvent);
						
					}
				};
				t.start();
			}
		}

		return loginResponse;
	}
	
	public LoginBackendResponseEvent autoLogin(){
		DeviceInfo deviceInfo=deviceInfoService.getDeviceInfo();
		if(deviceInfo!=null){
			return autoLogin(deviceInfo.getImei(), deviceInfo.getSimIccid());
		}
		return null;
	}

}
