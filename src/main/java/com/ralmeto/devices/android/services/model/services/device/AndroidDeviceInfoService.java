package com.ralmeto.devices.android.services.model.services.device;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralmeto.device.common.DeviceInfo;
import com.ralmeto.device.common.system.DeviceInfoService;

import java.util.TimeZone;

public class AndroidDeviceInfoService implements DeviceInfoService {
	
	private int batteryLevel;
	private Context applicationContext;
	
	private BroadcastReceiver battReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scaleMax = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			
			intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
			//calculate battery level in percentage
			int batteryLevel;
			// A missing extra reads as -1, and a zero scale would divide by zero, so both cases
			// report -1 (unknown).
			if (level>=0 && scaleMax>0){
				// Integer division truncates: level 37 of scale 50 gives 74, and 199 of 200 gives
				// 99.
				batteryLevel=(level*100)/scaleMax;
			} else {
				batteryLevel=-1;
			}
			
			AndroidDeviceInfoService.this.setBatteryLevel(batteryLevel);
		}
	};

	
	public  AndroidDeviceInfoService(Context applicationContext){
		this.applicationContext = applicationContext;
	}
	/* (non-Javadoc)
	 * @see com.ralmeto.device.common.system.DeviceInfoService#start()
	 */
	@Override
	public void start(){
		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level right after
		// registering.
		applicationContext.registerReceiver(battReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	/* (non-Javadoc)
	 * @see com.ralmeto.device.common.system.DeviceInfoService#stop()
	 */
	@Override
	public void stop(){
		// Android throws IllegalArgumentException if the receiver is not registered, so call this
		// only after start.
		applicationContext.unregisterReceiver(battReceiver);
	}
	
	/**
	 * Sets current battery level
	 * @param batteryLevel 0 - 100 based on current device battery level, -1 if unknown
	 */
	public void setBatteryLevel(int batteryLevel){
		this.batteryLevel=batteryLevel;
	}
	/* (non-Javadoc)
	 * @see com.ralmeto.device.common.system.DeviceInfoService#getDeviceInfo()
	 */
	@Override
	public DeviceInfo getDeviceInfo() {
		
		DeviceInfo device = new DeviceInfo();

		//get device brand
		final String deviceName = Build.BRAND;
		//get device model
		final String im = Build.MODEL;
		Settings.System.getString(applicationContext.getContentResolver(),"os.android.Build.VERSION.RELEASE");
		device.setMake(deviceName);
		device.setModel(im);
		device.setOs("Android");
		device.setOsVersion(Build.VERSION.RELEASE);
		device.setBatteryLevel(batteryLevel);
		device.setDeviceName(Build.DEVICE);
		// Bit test on the application flags; true only for apps installed in the system image.
		device.setIsSystemApp((applicationContext.getApplicationInfo().flags&ApplicationInfo.FLAG_SYSTEM)!=0);
 
		//Package manager can be used to access system or hardware features
		PackageManager packageManager = applicationContext.getPackageManager();
		if (packageManager!=null){
			
			if (applicationContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION)){
				device.setHasLocation(true);
			}
			if (applicationContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)){
				device.setHasGps(true);
			}
			if (applicationContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK)){
				device.setHasGpsNetwork(true);
			}
			if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				device.setHasCamera(true);
			}
			if (packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
				device.setHasMicrophone(true);
			}
		}
		
		//Assume they have
		device.setHasCamera(true);
		// These run after the feature checks, so camera and GPS always report true; only location,
		// network location and microphone follow the device.
		device.setHasGps(true);
			
		//we assume that every phone has sms capability
		device.setHasSms(true);
		
		//we assume every device has removable battery
		device.setRemovableBattery(true);
		
		//available memory is reported as flash size
		ActivityManager actManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		
		// availMem is a byte count held in a long, and is kept whole, so 3 GiB is sent as 3221225472.
		device.setTotalFlashSize(memInfo.availMem);
		
		//get current device timezone
		device.setTimeZone(TimeZone.getDefault().getDisplayName());
		device.setAppVersion("10.0.256");
		device.setCommonVersion("10.0.256");
		
		return device;
	}
	/* (non-Javadoc)
	 * @see com.ralmeto.device.common.system.DeviceInfoService#getBatteryLevel()
	 */
	@Override
	public int getBatteryLevel(){
		// Holds 0, not -1, until the first battery broadcast arrives.
		return batteryLevel;
	}
	
	private String getNetworkType(int networkType){
		switch (networkType) {
		  case TelephonyManager.NETWORK_TYPE_GPRS:
		    return "GPRS";
		  case TelephonyManager.NETWORK_TYPE_EDGE:
		    return "edge";
		  case TelephonyManager.NETWORK_TYPE_UMTS:
		    return "UMTS";
		  default:
		    return "unknown";
		}
	}
	/* (non-Javadoc)
	 * @see com.ralmeto.device.common.system.DeviceInfoService#isRadioOn(java.lang.String)
	 */
	@Override
	public boolean isRadioOn(String serverIp){
		// serverIp is ignored and the radio is always reported as on.
		return true;
	}

	
	/* (non-Javadoc)
	 * @see com.ralmeto.device.common.system.DeviceInfoService#canTurnOnRadio()
	 */
	@Override
	public boolean canTurnOnRadio(){
		return false;
	}
	/* (non-Javadoc)
	 * @see com.ralmeto.device.common.system.DeviceInfoService#turnOnRadio()
	 */
	@Override
	public boolean turnOnRadio(){
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ralmeto.device.common.system.DeviceInfoService#restartApp(boolean)
	 */
	@Override
	public void restartApp(boolean force){
	}
}
