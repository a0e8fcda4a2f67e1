package com.ralmeto.devices.android.services;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiController_TimerTask_BrickDeviceTask;
import com.ralmeto.device.common.MobiController_TimerTask_DisableSettingsTask;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.EntityPreferenceDTO;
import com.ralmeto.device.common.dto.LaborPreferenceDTO;
import com.ralmeto.device.common.dto.NotificationSettingsDTO;
import com.ralmeto.device.common.dto.SettingsDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.CustomerSettingsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.LoginBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.LoginDetailsBackendResponseEvent;
import com.ralmeto.device.common.event.response.BooleanResponseEvent;
import com.ralmeto.device.common.event.response.LongResponseEvent;
import com.ralmeto.device.common.event.response.SettingsResponseEvent;
import com.ralmeto.device.common.event.response.StringResponseEvent;
import com.ralmeto.device.common.event.response.VectorResponseEvent;
import com.ralmeto.device.common.event.ui.CurrentLocationEvent;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLogin;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

/**
 * Background service that both hosts the MobiController and listens for its events. Every remote
 * call that needs the controller answers with the "Service initializing" event while
 * mobiController is null, instead of throwing.
 */
public class RalmeToBackgroundService extends BaseBackgroundService implements
		MobiEventListener {

	private static final String LOG_TAG;
	
	private final LogService logService = AndroidLogFactory.getLogService();
	
	private PersistenceService persistenceService;

	// The current mobicontroller
	private MobiController mobiController;
	
	// Timer for checking the disable settings interval
	private Timer disableSettingsTaskTimer;
	
	private MobiController_TimerTask_DisableSettingsTask disableSettingsTask;
	
	private Timer brickDeviceTaskTimer;
	
	private MobiController_TimerTask_BrickDeviceTask brickDeviceTask;
	

	@Override
	public void onChangeConnectionStatus() {
		if( mobiController != null ) {
			RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
			ParcelableStatus status = new ParcelableStatus();
			status.setConnectionStatus( mobiController.getConnectionStatus() );
			status.setLastCommunicationTime( mobiController.getLastSuccessfulConnectionTime() );
			CurrentLocationEvent currentLocationEvent = mobiController.getCurrentLocation();
			if( currentLocationEvent != null ) {
				status.setLocation( new ParcelableLocation( currentLocationEvent ) );
			}
			status.setLocationMode( mobiController.getLocationTrackingMode() );
	        app.setConnectionStatus(mobiController.getConnectionStatus());
            app.setStatus(status);
            
			// need to update settings
			if( mobiController.isNeddToUpdateApplicationData() ) {
				updateApplicationSettings();
			}			
		}
	}
	
	/**
	 * Status 2 with error code 0. The connection status is taken from the controller when there is
	 * one, and falls back to 1 otherwise.
	 */
	private ParcelableEvent getNoMobicontrollerEvent() {
		if( mobiController != null ) {
			return new ParcelableEvent(ParcelableEvent.class, 2, 0, "Service initializing", mobiController.getConnectionStatus());			
		} else {
			return new ParcelableEvent(ParcelableEvent.class, 2, 0, "Service initializing", 1);
		}
	}
	
	/**
	 * Stops the service, then cancels the watch alarm. AlarmManager.cancel matches only a
	 * PendingIntent equal to the scheduled one, so request code 3467 and the receiver class must
	 * stay the same as where the alarm is set.
	 */
	@Override
	public void shutdown()
	{
		stop();
		Intent mobiWatchIntent = new Intent(this, com.ralmeto.devices.android.services.RalmeToBackgroundServiceWatchReciever.class);
		PendingIntent sender = PendingIntent.getBroadcast(this,
				3467, mobiWatchIntent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Cancel alarms
		am.cancel(sender);
	}
	
	@Override
	public void reinstall() {
		Log.d("MobiSoftwareUpdate", "in service reinstall()");
		softwareUpdate();
	}
	
	@Override
	public void systemCrash() {
		Log.d("MobiSystemCrash", "in service reinstall()");
		systemCrashByUpdate();
	}
	
	@Override
    public void startCheckDisableSettingsTask() {
        Log.d("MobiSystemCrash", "in service reinstall()");
        startCheckDisableSettingsTaskTimer();
    }
	
    /**
     * The first run comes one period after start, then once every period. The fields hold only the
     * latest timer and task, so pair each start with a stop. A cancelled Timer or TimerTask cannot
     * be scheduled again, which is why new ones are built each time.
     */
    private void startCheckDisableSettingsTaskTimer() {
        disableSettingsTask = new MobiController_TimerTask_DisableSettingsTask(this, 1);
        disableSettingsTaskTimer = new Timer();
        disableSettingsTaskTimer.schedule(disableSettingsTask,
                disableSettingsTask.getPeriod(), disableSettingsTask.getPeriod());
    }
    
    @Override
    public void stopCheckDisableSettingsTask() {
        Log.d("MobiSystemCrash", "in service reinstall()");
        stopCheckDisableSettingsTaskTimer();
    }
    /**
     * Cancels both the Timer thread and the task, then clears the fields. Calling this twice, or
     * before any start, does nothing.
     */
    private void stopCheckDisableSettingsTaskTimer() {
        if (null != disableSettingsTaskTimer) {
            disableSettingsTaskTimer.cancel();
            disableSettingsTaskTimer = null;
        }
        if (null != disableSettingsTask) {
            disableSettingsTask.cancel();
            disableSettingsTask = null;
        }
    }
    
    public void startBrickDeviceTask() {
        Log.d("MobiSystemCrash", "in service reinstall()");
        startBrickDeviceTaskTimer();
    }
    
    /**
     * Same scheduling rules as the disable-settings timer: first run after one period, and the
     * fields hold only the latest pair.
     */
    private void startBrickDeviceTaskTimer() {
        brickDeviceTask = new MobiController_TimerTask_BrickDeviceTask(this, 1);
        brickDeviceTaskTimer = new Timer();
        brickDeviceTaskTimer.schedule(brickDeviceTask,
        		brickDeviceTask.getPeriod(), brickDeviceTask.getPeriod());
    }
    
    public void stopBrickDeviceTask() {
        Log.d("MobiSystemCrash", "in service reinstall()");
        stopBrickDeviceTaskTimer();
    }
    
    private void stopBrickDeviceTaskTimer() {
        if (null != brickDeviceTaskTimer) {
        	brickDeviceTaskTimer.cancel();
        	brickDeviceTaskTimer = null;
        }
        if (null != brickDeviceTask) {
        	brickDeviceTask.cancel();
        	brickDeviceTask = null;
        }
    }
    
    // Checks whether a preferred activity of this package is set
    public boolean isMyAppLauncherDefault() 
    {
    	boolean set = false; 
    	IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();
        String myPackageName = getPackageName();
        List<ComponentName> activities = new ArrayList<ComponentName>();
        PackageManager packageManager = getPackageManager();
        // With an empty filter list and a null package name, every preferred activity on the
        // device is returned.
        packageManager.getPreferredActivities(filters, activities, null);
        // Any preferred activity of this package counts. An empty list gives false.
        for (ComponentName activity : activities) 
        {
              if (myPackageName.equals(activity.getPackageName())) 
              {
            	  set = true;
              }
        }
        return set;
    }
    
	public ParcelableEvent stopLocal() throws RemoteException {
		
		// The heartbeat and device event 23 are sent only while a non-empty token exists, and
		// under the same lock as login so they do not interleave with it.
		synchronized (this) {
			if ((mobiController != null) && (mobiController.getTokenId() != null) && (mobiController.getTokenId().length()>0)){
				mobiController.sendHeartBeat();
				mobiController.sendDeviceEvent( 23 );				
			}
		}		
		
		logService.error(LOG_TAG, "remote interface: stop()");
		
		// Persisted before the process ends so the next start can see that the shutdown was
		// requested.
		persistenceService.persistData("SHUTDOWN_MODE", "1");
		
		int myBackGroundServicePid = android.os.Process.myPid();
		logService.info(LOG_TAG, "Process id of the background service: "+myBackGroundServicePid);

		logService.error(LOG_TAG, "All activities have been notified, there should not be anything bound");
		
		// stopSelf is asynchronous. The two-second sleep gives the system time to act on it before
		// the process is killed.
		stopSelf(); // tell the OS to shut down the service
		try {
			Thread.sleep(2000L, 0); // Sleep two seconds
		} catch (Exception any_exception) {
			// ignored
		}

		logService.info(LOG_TAG, "Shutdown is complete, running finalizers and exiting now, goodbye!");
		// System.exit does not return, so the event below never reaches the caller.
		System.exit(0);
		return new ParcelableEvent( ParcelableEvent.class, 1, 0, null, 0 );
	}

	public ParcelableEvent hasStarted() throws RemoteException {
		// Synchronized so the answer is consistent with a login or stop running on another binder
		// thread.
		synchronized( this ) {
			if( mobiController != null ) {
				return new ParcelableEvent( ParcelableEvent.class, true );
			} else {
				return new ParcelableEvent( ParcelableEvent.class, false );
			}
		}
	}
	
	public void clearCache() throws RemoteException {
		mobiController.clearCache();
	}
	
	/**
	 * The GCM registration id and the current heartbeat interval are added on top of the stored
	 * settings.
	 */
	public ParcelableEvent<ParcelableSettings> getSettings() throws RemoteException
	{
		ParcelableEvent event = null;
		if( mobiController != null ) {
			SettingsResponseEvent settingsEvent = mobiController.getSettings();
			ParcelableSettings parcelableSettings = new ParcelableSettings( settingsEvent.getSettingsDTO() );
			parcelableSettings.setGcmRegId( getGcmRegistration() );
			parcelableSettings.setHbInterval( mobiController.getCurrentHbIntervalInMin() );
			event = new ParcelableEvent<ParcelableSettings>(ParcelableSettings.class,parcelableSettings, settingsEvent );
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}

	/**
	 * Edits the controller's current SettingsDTO in place and changes only the printer MAC. A null
	 * argument saves the settings unchanged and leaves the application's printer address as it
	 * was.
	 */
	public ParcelableEvent setPrinterSettings( ParcelableSettings parcelableSettings ) throws RemoteException {
		
		ParcelableEvent event = null;
		if( mobiController != null ) {
			SettingsDTO settingsDTO = mobiController.getSettingsDTO();
			if(parcelableSettings != null){
				settingsDTO.setPrinterMacAddress(parcelableSettings.getPrinterMacAdddress());
			}
			MobiEvent settingsEvent = mobiController.setSettings(settingsDTO);
			RalmeToAndroidApplication myApp = (RalmeToAndroidApplication)getApplication();
			if(parcelableSettings != null){
				myApp.setPrinterAddress(parcelableSettings.getPrinterMacAdddress());
			}
			event = new ParcelableEvent(ParcelableEvent.class, settingsEvent );
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}
	
	/**
	 * Builds a fresh SettingsDTO, so any field not copied below keeps the DTO's default. A null
	 * argument saves an empty DTO.
	 */
	public ParcelableEvent setSettings( ParcelableSettings parcelableSettings ) throws RemoteException {
		
		ParcelableEvent event = null;
		if( mobiController != null ) {
			SettingsDTO settingsDTO = new SettingsDTO();
			if(parcelableSettings != null){				
				settingsDTO.setLoginId(parcelableSettings.getLoginId());
				settingsDTO.setLoginTime(parcelableSettings.getLoginTime());
				settingsDTO.setLastTaskListId(parcelableSettings.getLastTaskListId());
				settingsDTO.setCurrentActivityType(parcelableSettings.getCurrentActivityType());
				settingsDTO.setLocationTracking(parcelableSettings.isLocationTracking());
				settingsDTO.setDataRetentionInterval(parcelableSettings.getDataRetentionInterval());						
				settingsDTO.setNetworkMode(parcelableSettings.getNetworkMode());
				settingsDTO.setScanType(parcelableSettings.getScanType());
				settingsDTO.setPrinterType(parcelableSettings.getPrinterType());
				settingsDTO.setScanMode(parcelableSettings.getScanMode());
				settingsDTO.setPrinterMacAddress(parcelableSettings.getPrinterMacAdddress());
			}
			
			// Notification settings are attached only when the caller supplied them.
			if( parcelableSettings != null && parcelableSettings.getNotificationSettings() != null) {
				NotificationSettingsDTO notificationSettings = new NotificationSettingsDTO();
				notificationSettings.setNotificationLights(parcelableSettings.getNotificationSettings().isNotificationLights());			
				notificationSettings.setNotificationSound(parcelableSettings.getNotificationSettings().isNotificationSound());
				notificationSettings.setNotificationVibrate(parcelableSettings.getNotificationSettings().isNotificationVibrate());
				notificationSettings.setNotificationPanel(parcelableSettings.getNotificationSettings().isNotificationPanel());
				settingsDTO.setNotificationSettings(notificationSettings);
			}
			
			MobiEvent settingsEvent = mobiController.setSettings(settingsDTO);
			RalmeToAndroidApplication myApp = (RalmeToAndroidApplication)getApplication();
			// The application's copies are updated whatever setSettings returned.
			if(parcelableSettings != null){
				myApp.setScanType(parcelableSettings.getScanType());
				myApp.setPrinterType(parcelableSettings.getPrinterType());
				myApp.setScanMode(parcelableSettings.getScanMode());
				myApp.setPrinterAddress(parcelableSettings.getPrinterMacAdddress());
			}
			event = new ParcelableEvent(ParcelableEvent.class, settingsEvent );
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}
	
	/**
	 * Mode 2 becomes 1, and any other value becomes 2; for example, 0 becomes 2. The application
	 * and the controller are always set to the same mode. The result is a fixed MobiEvent(2015,
	 * 1).
	 */
	public ParcelableEvent updateNetworkMode() throws RemoteException {
		
		RalmeToAndroidApplication myApp = (RalmeToAndroidApplication)getApplication();
				
		if(myApp != null){
			int networkMode = myApp.getNetworkMode();
			// toggle between network mode 2 and 1
			if(networkMode == 2){
				myApp.setNetworkMode(1);
				mobiController.setNetworkMode(1);
			}else{
				myApp.setNetworkMode(2);
				mobiController.setNetworkMode(2);
			}
		}	    
		
		return new ParcelableEvent( ParcelableEvent.class, new MobiEvent(2015, 1));
	}
	
	public ParcelableEvent<ParcelableLocation> getCurrentLocation() throws RemoteException
	{
		ParcelableEvent event = null;
		if( mobiController != null ) {
			CurrentLocationEvent locationEvent = mobiController.getCurrentLocation();
			// Only status 1 carries a location payload. Any other status passes back just the
			// status and error fields.
			if( locationEvent.getStatus() != 1 ) {
				event = new ParcelableEvent( ParcelableEvent.class, locationEvent );
			} else {
				event = new ParcelableEvent<ParcelableLocation>(ParcelableLocation.class, new ParcelableLocation( locationEvent ), locationEvent );
			}
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}

	public ParcelableEvent getServiceStartTime() throws RemoteException
	{
		ParcelableEvent event = null;
		if( mobiController != null ) {
			LongResponseEvent longresponseEvent = mobiController.getServiceStartTime();
			event =  new ParcelableEvent( ParcelableEvent.class, longresponseEvent.getResponse(), longresponseEvent );
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}
	

	public ParcelableEvent getLastCommunicationTime() throws RemoteException
	{
		ParcelableEvent event = null;
		if( mobiController != null ) {
			LongResponseEvent longresponseEvent = mobiController.getLastCommunicationTime();
			event  = new ParcelableEvent( ParcelableEvent.class, longresponseEvent.getResponse(), longresponseEvent );
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}
	

	public ParcelableEvent getBackendServerIpAddress() {
		ParcelableEvent event = null;
		if( mobiController != null ) {
			StringResponseEvent stringResponseEvent = mobiController.getBackendServerIpAddress();
			event = new ParcelableEvent( ParcelableEvent.class, stringResponseEvent.getResponse(), stringResponseEvent );
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}
	
	public ParcelableEvent<ParcelableString> getDebugInfo() throws RemoteException
	{
		ParcelableEvent event = null;
		if( mobiController != null ) {
			VectorResponseEvent vectorResponseEvent = mobiController.getDebugInfo();
			// On a status other than 1, the error fields are returned with the controller's
			// current connection status. Otherwise each string in the Vector is wrapped in order.
			if( vectorResponseEvent.getStatus() != 1 ) {
				event = new ParcelableEvent( ParcelableString.class, vectorResponseEvent.getStatus(), vectorResponseEvent.getErrorCode(), vectorResponseEvent.getErrorDetails(), mobiController.getConnectionStatus()  );
			} else {
				ArrayList<ParcelableString> list = new ArrayList<ParcelableString>();
				Vector<String> v = (Vector<String>)vectorResponseEvent.getResponse();
				for( int i = 0; i < v.size(); i++ ) {
					list.add( new ParcelableString( v.elementAt(i) ) );
				}
				event = new ParcelableEvent<ParcelableString>( ParcelableString.class, list, vectorResponseEvent );
			}
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}

	public ParcelableEvent getDebugInfoSmsText() throws RemoteException
	{
		ParcelableEvent event = null;
		if( mobiController != null ) {
			StringResponseEvent stringeResponseEvent = mobiController.getDebugInfoSmsText();
			event = new ParcelableEvent( ParcelableEvent.class, stringeResponseEvent.getResponse(), stringeResponseEvent );
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}

	/**
	 * The callback is only logged and not kept, so nothing is ever called back through it.
	 */
	public void registerCallback(
			IRalmeToBackgroundServiceRemoteInterfaceCallback cb) {
		logService.debug(LOG_TAG, "registerCallback()");
	}

	public void unregisterCallback(
			IRalmeToBackgroundServiceRemoteInterfaceCallback cb) {
		logService.debug(LOG_TAG, "unregisterCallback()");
	}

	public ParcelableEvent needToLogin() throws RemoteException
	{
		ParcelableEvent event = null;
		if( mobiController != null ) {
			LoginDetailsBackendResponseEvent loginDetailsEvent = mobiController.needToLogin();
			// A still-valid session gets the same application settings refresh as a fresh login.
			if(loginDetailsEvent.isNeedToLogin() == false){
				updateApplicationSettings();	
			}
			event = new ParcelableEvent<ParcelableLogin>(ParcelableLogin.class,new ParcelableLogin( loginDetailsEvent ), loginDetailsEvent );
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}
	
	public ParcelableEvent ssoLogin( String userName, String idToken, int ssoType ) throws RemoteException {
		ParcelableEvent event = null;
		synchronized( this ) {			
			if( mobiController != null ) {
				LoginBackendResponseEvent loginBackEndResponse = mobiController.ssoLogin( userName, idToken, ssoType );
				BooleanResponseEvent booleanResponseEvent = new BooleanResponseEvent( loginBackEndResponse.getType(),loginBackEndResponse.getStatus(),loginBackEndResponse.getErrorCode(),loginBackEndResponse.getErrorDetails());
				booleanResponseEvent.setResponse(false);
				// Success needs status 1 and a non-empty token. Status 1 with a missing or empty
				// token is reported as false, and processLoginSuccess is skipped.
				if (loginBackEndResponse.getStatus() == 1){				
					if ((loginBackEndResponse.getToken() != null) && (loginBackEndResponse.getToken().length() != 0)){
						booleanResponseEvent.setResponse(true);
						processLoginSuccess(loginBackEndResponse);
					}
				}
				event = new ParcelableEvent(ParcelableEvent.class, booleanResponseEvent.getResponse(), booleanResponseEvent );
			}
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		
		return event;
	}
	
	/**
	 * Applies login results to the application object. Each preference list is replaced only when
	 * the response carries one, so a null list keeps the earlier one. The Vector elements are
	 * cast, so every element must be of the named DTO type.
	 */
	public void processLoginSuccess(LoginBackendResponseEvent loginBackEndResponse){
		RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
		updateApplicationSettings();	
		if((loginBackEndResponse.getClientSettings() != null) && (loginBackEndResponse.getClientSettings().getEntityPrefernceList() != null)){
			List<EntityPreferenceDTO> entityPreferenceDTOList = new ArrayList<EntityPreferenceDTO>();
			for (int i = 0; i < loginBackEndResponse.getClientSettings().getEntityPrefernceList().size(); i++) {
						entityPreferenceDTOList.add((EntityPreferenceDTO) loginBackEndResponse.getClientSettings().getEntityPrefernceList().elementAt(i));
			}
			application.setEntityPreferenceDTOList(entityPreferenceDTOList);
		}			
		if((loginBackEndResponse.getClientSettings() != null) && (loginBackEndResponse.getClientSettings().getLaborPreferenceList() != null)){
			List<LaborPreferenceDTO> laborPreferenceDTOList = new ArrayList<LaborPreferenceDTO>();
			for (int i = 0; i < loginBackEndResponse.getClientSettings().getLaborPreferenceList().size(); i++) {
						laborPreferenceDTOList.add((LaborPreferenceDTO) loginBackEndResponse.getClientSettings().getLaborPreferenceList().elementAt(i));
			}
			application.setLaborPreferenceDTOList(laborPreferenceDTOList);
		}
		if(loginBackEndResponse.getClientSettings() != null){
			application.setPickWarehouseForLoadUnload(loginBackEndResponse.getClientSettings().isPickWarehouseForLoadUnload());
			application.setLoadInitializationAllWarehouse(loginBackEndResponse
					.getClientSettings().isLoadInitializationAllWarehouse());
		}
		// GCM registration and the type-list fetches run on their own threads, so the login call
		// returns without waiting for them. There is no ordering between the two threads.
		new Thread() {
			@Override
			public void run() {
				persistenceService.registerGcm();
			}
		}.start();
		
		new Thread() {
			@Override
			public void run() {
				// User types are fetched only after asset types. Any Throwable is swallowed, so a
				// failed fetch leaves the lists as they were, with no report.
				try {
					getAssetTypeList();
					getUserTypeList();						
				} catch (Throwable e) {
				}
			}
		}.start();
	}
	
	/**
	 * Only the customer settings DTO is wrapped. The status and error fields of the response event
	 * are not passed on.
	 */
	public ParcelableEvent getClientCustomerSettings(long clientId) throws RemoteException {
		ParcelableEvent event = null;
		if( mobiController != null ) {
			CustomerSettingsBackendResponseEvent settingsResposeEvent = mobiController.getClientCustomerSettings(clientId);
			event = new ParcelableEvent<ParcelableCustomerSettings>(ParcelableCustomerSettings.class,new ParcelableCustomerSettings( settingsResposeEvent.getCustomerSettingsDTO() ));
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		return event;
	}
	
	public ParcelableEvent login( String userName, String password, boolean rememberMe ) throws RemoteException {
		ParcelableEvent event = null;
		synchronized( this ) {
			if( mobiController != null ) {
				LoginBackendResponseEvent loginBackEndResponse = mobiController.login( userName, password, rememberMe );
				BooleanResponseEvent booleanResponseEvent = new BooleanResponseEvent( loginBackEndResponse.getType(),loginBackEndResponse.getStatus(),loginBackEndResponse.getErrorCode(),loginBackEndResponse.getErrorDetails());
				booleanResponseEvent.setResponse(false);
				// Same success rule as ssoLogin: status 1 and a non-empty token.
				if (loginBackEndResponse.getStatus() == 1){				
					if ((loginBackEndResponse.getToken() != null) && (loginBackEndResponse.getToken().length() != 0)){
						booleanResponseEvent.setResponse(true);
						processLoginSuccess(loginBackEndResponse);
					}
				}
				event = new ParcelableEvent(ParcelableEvent.class, booleanResponseEvent.getResponse(), booleanResponseEvent );
			}
		}
		if( event == null ) {
			event = getNoMobicontrollerEvent();
		}
		
		return event;
	}

}
