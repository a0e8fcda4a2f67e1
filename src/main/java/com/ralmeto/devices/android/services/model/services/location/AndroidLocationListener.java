package com.ralmeto.devices.android.services.model.services.location;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.SystemClock;

import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

/**
 * This class implements GPS location listener based on android
 * GPS location manager.
 * It is also responsible of keeping track of latest GPS fix
 * obtained from GPS device.
 */
public class AndroidLocationListener  implements LocationListener, GpsStatus.Listener {

	
	 /** Log tag to be used for output logs*/
    private static final String LOG_TAG = AndroidLocationListener.class.getName();
    
    /** log  service instance used to log information*/
    private static final LogService logService = AndroidLogFactory.getLogService();
    
	private MobiLocation location;
	private int providerStatus;
	private long lastUpdateTime;
	/** Flag used to indicate if fix is valid*/
	private boolean isGPSFix;
	
	 /** Time in mills on when last location update was obtained*/
    private long lastLocationMillis;
    
    /**DEFINES THE PROVIDER TYPE ,GPS, CELLTOWER etc */
    private int providerType;
	
	public AndroidLocationListener(int providerType) {
		// -1 means no status has been reported yet. onStatusChanged sets 1 for available, 2 for
		// temporarily unavailable and 3 for out of service.
		providerStatus=-1;
		lastUpdateTime = 0;
		isGPSFix=false;
		lastLocationMillis=0;
		this.providerType = providerType;
	}
	
	/**
	 * Returns a last previous update time
	 * @return
	 */
	protected long getLastUpdateTime(){
		return lastUpdateTime;
	}
	
	protected void setLastUpdateTime(long providerDisableTime){
		this.lastUpdateTime = providerDisableTime;
	}

	/** Return the latest provider or service state*/
	protected int getProviderStatus() {
		return providerStatus;
	}
	
	/**
	 * Protected method used to return last location object
	 * @return Location obtained from gps modem or null if not available
	 */
	protected MobiLocation getLocation(){
		return location;
	}
	
	
	

	@Override
	public void onLocationChanged(Location loc) {
		
		// Taken from the wall clock on every callback, even for a null location.
		lastUpdateTime = System.currentTimeMillis();
		if(loc!= null) 
		{
			// The timestamp is the time of receipt, not the fix time carried by loc.
			MobiLocation location = new MobiLocation(true,loc.getLongitude(),
					loc.getLatitude(),
					System.currentTimeMillis(),
					1,
					loc.getAccuracy(),
					loc.getAccuracy(),
					providerType,
					0,0);
			location.setSpeed(loc.getSpeed());
			
			this.location = location;
			logService.debug(LOG_TAG,"New location received " + loc.getLatitude() + ","+ loc.getLongitude()+ ", acuracy: " + loc.getAccuracy() + " providerType:" + providerType + " this " +  this);
		} else {
			// A null update clears the stored location, so getLocation then returns null.
			this.location =  null; 
		}
		
		//update last location time
		this.lastLocationMillis = SystemClock.elapsedRealtime();
	}

	@Override
	public void onProviderDisabled(String provider) {
		logService.debug(LOG_TAG,LocationManager.class.getName() + " onProviderDisabled: " + provider);
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		logService.debug(LOG_TAG,LocationManager.class.getName() + " onProviderEnabled: " + provider);
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		StringBuilder statusB = new StringBuilder();
		statusB.append(LocationManager.class.getName() + " onStatusChanged: ");
		statusB.append(", status= ");
		// Any other status value leaves providerStatus unchanged.
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			statusB.append("OUT_OF_SERVICE");
			providerStatus = 3;
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			statusB.append("TEMPORARILY_UNAVAILABLE");
			providerStatus = 2;
			break;
		case LocationProvider.AVAILABLE:
			statusB.append("AVAILABLE");
			providerStatus = 1;
			break;
		}
		logService.debug(LOG_TAG, statusB.toString());
	}

	@Override
	public void onGpsStatusChanged(int event) {
		
		
		  switch (event) {
          case GpsStatus.GPS_EVENT_FIRST_FIX:
        	  // Only ever set to true; nothing in this class clears it once the first fix arrives.
        	  isGPSFix=true;
        	  logService.debug(LOG_TAG,"GPS First Fix");
              break;
          case GpsStatus.GPS_EVENT_STARTED:
        	  logService.debug(LOG_TAG,"GPS provider started");
              break;
          case GpsStatus.GPS_EVENT_STOPPED:
        	  logService.debug(LOG_TAG,"GPS provider stopped");
              break;
		  }
	}
	
	
	public boolean isGPSFixAvaiable(){
		return isGPSFix;
	}


	

}
