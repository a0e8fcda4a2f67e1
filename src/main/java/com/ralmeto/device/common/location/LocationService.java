/*
 * Declares the contract for a location provider wrapper. It starts and stops separate GPS and
 * network services, enables or disables each provider, reports their on, enabled and feature
 * states, and returns fixes as MobiLocation objects. getGeoTagLocation takes a GeoTagDTO and a
 * MobiController. Failure detail is exposed as a string through getFailedReason. Provider and
 * service states are reported as the int codes declared here.
 */
package com.ralmeto.device.common.location;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.dto.GeoTagDTO;

public interface LocationService {

	  
	 public MobiLocation getGpsLocation();
	 public MobiLocation getEmptyLocation();
	 public MobiLocation getNetworkLocation() ;
	 public void startLocationGpsService();
	 public void startLocationNetworkService();
	 public void stopLocationNetworkService();
	 public void stopLocationGpsService();
	 public boolean isGpsOn();
	 public boolean isNetworkOn();
	 public void enableLocationProviders();
	 public void shutdown();
	 public int getNetworkProviderStatus();
	 public int getGpsProviderStatus();
	 public void enableGpsProvider();
	 public void enableNetworkProvider();
	 public void disableGpsProvider();
	 public void disableNetworkProvider();
	 /**
	  * Provider type codes; MobiLocation defaults its providerType to 2.
	  */
	 public final static int LOCATION_PROVIDER_TYPE_NONE = 0;
	 public final static int LOCATION_PROVIDER_TYPE_GPS = 1;
	 public final static int LOCATION_PROVIDER_TYPE_GPS_BATTERY_SAVER = 3;
	 public final static int LOCATION_PROVIDER_TYPE_NETWORK = 2;
	 public void getCurrentLocation();
	 public long getLastLocationUpdateTime();
	 public String getFailedReason();
	 public void getGeoTagLocation(GeoTagDTO geoTag,MobiController controller);
	 public boolean isGPSFixAvailable();
	 public boolean hasLocationGpsFeature();
	 public boolean hasLocationNetworkFeature();
	 public boolean isGpsEnabled();
	 public boolean isNetworkEnabled();
	 public long getGpsServiceStartTime();
	 public long getNetworkServiceStartTime();
	 
	 /**
	  * Interface fields are implicitly static and final, so these status codes are constants just
	  * like the provider codes.
	  */
	 public final int LOCATION_SERVICE_STATUS_NOT_INITIALIZED = 1;
	 public final int LOCATION_SERVICE_STATUS_START_IN_TRANSITION = 2;
	 public final int LOCATION_SERVICE_STATUS_RUNNING = 3;
	 public final int LOCATION_SERVICE_STATUS_STOP_IN_TRANSITION = 4;
	 public final int LOCATION_SERVICE_STATUS_STOPPED = 5;
	
}
