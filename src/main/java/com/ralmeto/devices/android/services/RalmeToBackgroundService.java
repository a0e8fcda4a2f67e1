package com.ralmeto.devices.android.services;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiController_TimerTask_ActivateAdmin;
import com.ralmeto.device.common.MobiController_TimerTask_ActivateNetworkLocation;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.cache.MobiCacheService;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.network.NetworkService;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.power.PowerManagerService;
import com.ralmeto.devices.android.extension.ApplicationManager;
import com.ralmeto.devices.android.extension.OnInstalledPackaged;
import com.ralmeto.devices.android.services.exception.RalmeToExceptionHandler;
import com.ralmeto.devices.android.services.model.services.device.AndroidDeviceInfoService;
import com.ralmeto.devices.android.services.model.services.location.AndroidLocationService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.services.network.AndroidNetworkService;
import com.ralmeto.devices.android.services.model.services.persistence.AndroidPersistenceService;
import com.ralmeto.devices.android.services.model.services.power.AndroidPowerManagerService;
import com.ralmeto.devices.android.services.model.services.sesnsor.AndroidSensorService;
import com.ralmeto.devices.android.widget.AndroidAdmin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Background service.
 */
public class RalmeToBackgroundService extends BaseBackgroundService implements MobiEventListener {
	private static final String LOG_TAG = RalmeToBackgroundService.class.getName();

	private final LogService logService = AndroidLogFactory.getLogService();

	private MobiCacheService cacheService;
	private AndroidDeviceInfoService deviceInfoService;
	private AndroidLocationService locationService;
	private NetworkService networkService;
	private PersistenceService persistenceService;
	private PowerManagerService powerManagerService;
	private AndroidSensorService sensorService;
	private MobiController mobiController;
	private ScheduledExecutorService scheduler;
	private ScheduledExecutorService emergencyScheduler;
	private Timer activateAdminTaskTimer;
	private MobiController_TimerTask_ActivateAdmin activateAdminTask;
	private Timer activateNetworkProviderTimer;
	private MobiController_TimerTask_ActivateNetworkLocation activateNetworkLocation;
	private DeviceShutdownReceiver deviceShutdownReceiver;

	Handler handler;
	
	private boolean bootLaunched = false;
	private boolean alarmLaunched = false;

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		Log.e("MobiDebug", "In RalmeToBackgroundService onCreate()");
		super.onCreate();
		start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		return START_STICKY;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("MobiDebug", "In RalmeToBackgroundService onStart()");
		super.onStart(intent, startId);
		if (intent != null) {
			if (intent.getExtras() != null) {
				if ("1".equalsIgnoreCase(intent.getExtras().getString("bootLaunch")))
					bootLaunched = true;
				if ("1".equalsIgnoreCase(intent.getExtras().getString("alarmLaunch")))
					alarmLaunched = true;
			}
            handler = new Handler(Looper.getMainLooper());
		}
		start();
	}


	@Override
	public boolean onUnbind(Intent intent) {
		logService.debug(LOG_TAG, "onUnbind()");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		logService.debug(LOG_TAG, "onDestroy()");
		stop();
		super.onDestroy();
	}

	public boolean isDeviceAdminActive() {
		DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (mDPM.isAdminActive(new ComponentName(this, AndroidAdmin.class)))
			return true;
		else
			return false;
	}
	
	private void startAlarmManager() {
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent mIntent = new Intent(getApplicationContext(), RalmeToBackgroundServiceWatchReciever.class);
		mIntent.putExtra("alarmLaunch", "1");
		PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 3467, mIntent, PendingIntent.FLAG_IMMUTABLE);
		//Repeating alarm every 6 hours
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, 6 * AlarmManager.INTERVAL_HOUR, 6 * AlarmManager.INTERVAL_HOUR, alarmIntent);
	}

	@Override
	protected void start() {
		Log.e("MobiDebug", "Entry RalmeToBackgroundService in start()");
		if (mobiController == null) 
		{
			Log.e("MobiDebug", "Entry RalmeToBackgroundService start() creating mobiController");
			synchronized (this) {

				super.start();
				//Add the custom unhandled exception handler
				Thread.setDefaultUncaughtExceptionHandler(new RalmeToExceptionHandler(null,
						"https://serverIp/api/device/crash.html", null));

				scheduler = Executors.newScheduledThreadPool(1);
				emergencyScheduler = Executors.newScheduledThreadPool(1);

				locationService = new AndroidLocationService(super.getApplicationContext());
				networkService = new AndroidNetworkService();
				persistenceService = new AndroidPersistenceService(super.getApplicationContext());
				deviceInfoService = new AndroidDeviceInfoService(super.getApplicationContext());
				deviceInfoService.start();
				cacheService = new MobiCacheService(persistenceService);
				cacheService.start();
				powerManagerService = new AndroidPowerManagerService(super.getApplicationContext());

				mobiController = new MobiController(locationService, networkService, persistenceService, deviceInfoService,
						cacheService, logService, sensorService, (AndroidPowerManagerService) powerManagerService);

				// Add ourselves as a MobiEventListener
				mobiController.setListener(this);

				if( (bootLaunched || alarmLaunched) && mobiController.isShutdownMode() ) {
					logService.warn(LOG_TAG, "In shutdown mode. shutting down");
					stopSelf();
				}else {
					mobiController.start();
					if (bootLaunched)
						mobiController.sendAsyncDeviceEvent(31);
					if ( alarmLaunched)
						mobiController.sendAsyncDeviceEvent(30);
					
					logService.warn(LOG_TAG, "Was shutdown mode. Resetting.");
					persistenceService.persistData("SHUTDOWN_MODE", "0");

					updateApplicationSettings();
					deviceShutdownReceiver = new DeviceShutdownReceiver(mobiController);
					registerReceiver(deviceShutdownReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));
	
	
					processNotifications();

					mobiController.getBackendServerIpAddress().getResponse();
					
					if (mobiController.getTokenId() != null && mobiController.getTokenId().length() > 0) {
						
						Runnable mobiAction = new Runnable() {
							public void run() {
								try {
									registerForGcm();
								}catch(UnsupportedOperationException opException) {
									logService.error(LOG_TAG, "mobiController is able to registerForGcm");
								}
							}
						};
						scheduler.execute(mobiAction);
					}
				}	

			}

			startAlarmManager();
		}
	}


	private void registerForGcm(){
		
		persistenceService.registerGcm();
	}

	private String getGcmRegistration(){
		return persistenceService.getGcmRegistration();
	}

	@Override
	protected void stop() {
		logService.debug(LOG_TAG, "stop()");
		if(mobiController != null) {
			synchronized (this) {
				scheduler.shutdownNow();
				emergencyScheduler.shutdownNow();

				if( deviceShutdownReceiver != null) {
					unregisterReceiver(deviceShutdownReceiver);
				}
				mobiController.stop();

				cacheService.stop();
				cacheService =  null;

				deviceInfoService.stop();
				deviceInfoService = null;

				persistenceService = null;

				networkService = null;

				if( locationService!=null)locationService.shutdown();
				locationService = null;

				sensorService = null;
				mobiController = null;

				if( activateAdminTaskTimer!= null) {
					activateAdminTaskTimer.cancel();
					activateAdminTaskTimer = null;
				}

				if( activateAdminTask != null ) {
					activateAdminTask.cancel();
					activateAdminTask = null;
				}

				if( activateNetworkProviderTimer != null) {
					activateNetworkProviderTimer.cancel();
					activateNetworkProviderTimer = null;
				}

				if( activateNetworkLocation != null) {
					activateNetworkLocation.cancel();
					activateNetworkLocation = null;
				}

				super.stop();
			}
		}
	}

	protected void softwareUpdate() {
		logService.warn("MobiSoftwareUpdate", "in softwareUpdate()");

		String downloadUrl = "http://" + mobiController.getServerIp() + "/android/RalmeTo.apk";
		String fileName = "RalmeTo.apk";

		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setDoInput(true);
			c.connect();

			String PATH = Environment.getExternalStorageDirectory() + "/download/";
			File file = new File(PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			File outputFile = new File(file, fileName);
			if (outputFile.exists()) {
				outputFile.delete();
			}
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				fos = new FileOutputStream(outputFile);
				is = c.getInputStream();

				byte[] buffer = new byte[1024];
				int len1 = 0;

				while ((len1 = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len1);
				}
			} finally {
				if (null != fos) {
					fos.close();
				}
				if (null != is) {
					is.close();
				}
			}
			Log.w("MobiSoftwareUpdate", "downloading apk complete ");


			File apkFile = new File(PATH);
			if (!apkFile.exists()) {
				apkFile.mkdirs();
			}
			File apkFile1 = new File(apkFile, outputFile.getName());
			if (apkFile1.exists()) {

				Uri apkUri = Uri.fromFile(apkFile1);
				try {
					ApplicationManager manager = new ApplicationManager(getApplicationContext());
					manager.setOnInstalledPackaged(new OnInstalledPackaged() {
						@Override
						public void packageInstalled(String packageName, int returnCode) {

							if (returnCode == 1) {
								Log.w("MobiSoftwareUpdate", "Install package succeeded");
							} else {
								Log.e("MobiSoftwareUpdate", "Install package failed: " + returnCode);
							}
						}
					});
					try {
						manager.installPackage(apkUri);
					} catch (Exception e) {
						Log.e(LOG_TAG, "Failed to install ", e);
					}
				} catch (SecurityException e) {
					Log.e(LOG_TAG, "Failed to install ", e);
				} catch (NoSuchMethodException e) {
					Log.e(LOG_TAG, "Failed to install ", e);
				}

			} else {
				Log.e(LOG_TAG, "Failed to install File " + apkFile1.getName() + " not found");
			}
		} catch (Exception e) {
			Log.e("Error downloading apk " , fileName, e);
		}
	}


	protected void systemCrashByUpdate() {
		logService.warn("systemCrashByUpdate", "in systemCrashByUpdate()");

		String downloadUrl = "http://" + mobiController.getServerIp() + "/android/RalmeTo_SystemCrash.apk";
		String fileName = "RalmeTo_SystemCrash.apk";

		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setDoInput(true);
			c.connect();

			String PATH = Environment.getExternalStorageDirectory() + "/download/";
			File file = new File(PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			File outputFile = new File(file, fileName);
			if (outputFile.exists()) {
				outputFile.delete();
			}
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				fos = new FileOutputStream(outputFile);
				is = c.getInputStream();

				byte[] buffer = new byte[1024];
				int len1 = 0;

				while ((len1 = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len1);
				}
			} finally {
				if (null != fos) {
					fos.close();
				}
				if (null != is) {
					is.close();
				}
			}
			Log.w("MobiSoftwareUpdate", "downloading apk complete ");


			File apkFile = new File(PATH);
			if (!apkFile.exists()) {
				apkFile.mkdirs();
			}
			File apkFile1 = new File(apkFile, outputFile.getName());
			if (apkFile1.exists()) {

				Uri apkUri = Uri.fromFile(apkFile1);
				try {
					ApplicationManager manager = new ApplicationManager(getApplicationContext());
					manager.setOnInstalledPackaged(new OnInstalledPackaged() {
						@Override
						public void packageInstalled(String packageName, int returnCode) {

							if (returnCode == 1) {
								Log.w("MobiSoftwareUpdate", "Install package succeeded");
							} else {
								Log.w("MobiSoftwareUpdate", "Install package failed: " + returnCode);
							}
						}
					});
					try {
						manager.installPackage(apkUri);
					} catch (Exception e) {
						Log.e(LOG_TAG, "Failed to install ", e);
					}
				} catch (SecurityException e) {
					Log.e(LOG_TAG, "Failed to install ", e);
				} catch (NoSuchMethodException e) {
					Log.e(LOG_TAG, "Failed to install ", e);
				}

			} else {
				Log.e(LOG_TAG, "Failed to install File " + apkFile1.getName() + " not found");
			}
		} catch (Exception e) {
			Log.e("Error downloading apk " , fileName, e);
		}
	}




}
