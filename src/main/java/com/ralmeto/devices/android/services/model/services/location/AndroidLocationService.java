package com.ralmeto.devices.android.services.model.services.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.dto.GeoTagDTO;
import com.ralmeto.device.common.location.LocationService;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

/**
 * Tracks the GPS and network providers of the platform LocationManager, each through its own
 * AndroidLocationListener, and keeps the latest fix of each.
 */
public class AndroidLocationService implements LocationService {

	private static final String LOG_TAG = AndroidLocationService.class.getName();

	private static final LogService logService = AndroidLogFactory.getLogService();

	/** Minimum time and distance between updates while a provider is tracked. */
	private static final long MIN_UPDATE_TIME = 30 * 1000;
	private static final float MIN_UPDATE_DISTANCE = 0;

	/** A fix younger than this is used for a geo tag without asking for a new one. */
	private static final long GEO_TAG_MAX_AGE = 5 * 60 * 1000;

	private final Context context;
	private final LocationManager locationManager;
	/** Listener callbacks run on this thread, so the service can be driven from any thread. */
	private final HandlerThread looperThread;

	private final AndroidLocationListener gpsListener = new AndroidLocationListener(LOCATION_PROVIDER_TYPE_GPS);
	private final AndroidLocationListener networkListener = new AndroidLocationListener(LOCATION_PROVIDER_TYPE_NETWORK);

	private int gpsServiceStatus = LOCATION_SERVICE_STATUS_NOT_INITIALIZED;
	private int networkServiceStatus = LOCATION_SERVICE_STATUS_NOT_INITIALIZED;
	private long gpsServiceStartTime;
	private long networkServiceStartTime;
	private String failedReason;

	public AndroidLocationService(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.looperThread = new HandlerThread("AndroidLocationService");
		this.looperThread.start();
	}

	private Looper getLooper() {
		return looperThread.getLooper();
	}

	@Override
	public MobiLocation getGpsLocation() {
		return gpsListener.getLocation();
	}

	@Override
	public MobiLocation getNetworkLocation() {
		return networkListener.getLocation();
	}

	/**
	 * An invalid location stamped now, with the provider states filled in.
	 */
	@Override
	public MobiLocation getEmptyLocation() {
		MobiLocation location = new MobiLocation(false, 0, 0, System.currentTimeMillis(), 0, 0, 0,
				LOCATION_PROVIDER_TYPE_NONE, gpsServiceStartTime, networkServiceStartTime);
		location.setGpsOn(isGpsOn());
		location.setNetworkOn(isNetworkOn());
		location.setGpsProviderDisabled(!isGpsEnabled());
		location.setNetworkProviderDisabled(!isNetworkEnabled());
		return location;
	}

	@Override
	public synchronized void startLocationGpsService() {
		gpsServiceStatus = start(LocationManager.GPS_PROVIDER, gpsListener);
		if (gpsServiceStatus == LOCATION_SERVICE_STATUS_RUNNING) {
			gpsServiceStartTime = System.currentTimeMillis();
		}
	}

	@Override
	public synchronized void startLocationNetworkService() {
		networkServiceStatus = start(LocationManager.NETWORK_PROVIDER, networkListener);
		if (networkServiceStatus == LOCATION_SERVICE_STATUS_RUNNING) {
			networkServiceStartTime = System.currentTimeMillis();
		}
	}

	/**
	 * Asks for regular updates from the provider. A missing location permission or provider
	 * leaves the service stopped and its cause in failedReason.
	 */
	private int start(String provider, AndroidLocationListener listener) {
		try {
			locationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME, MIN_UPDATE_DISTANCE, listener, getLooper());
			failedReason = null;
			logService.info(LOG_TAG, "Started " + provider + " location updates");
			return LOCATION_SERVICE_STATUS_RUNNING;
		} catch (SecurityException e) {
			failedReason = "No location permission for " + provider + ": " + e.getMessage();
		} catch (IllegalArgumentException e) {
			failedReason = "No " + provider + " location provider: " + e.getMessage();
		}
		logService.error(LOG_TAG, failedReason);
		return LOCATION_SERVICE_STATUS_STOPPED;
	}

	@Override
	public synchronized void stopLocationGpsService() {
		locationManager.removeUpdates(gpsListener);
		gpsServiceStatus = LOCATION_SERVICE_STATUS_STOPPED;
	}

	@Override
	public synchronized void stopLocationNetworkService() {
		locationManager.removeUpdates(networkListener);
		networkServiceStatus = LOCATION_SERVICE_STATUS_STOPPED;
	}

	@Override
	public boolean isGpsOn() {
		return gpsServiceStatus == LOCATION_SERVICE_STATUS_RUNNING;
	}

	@Override
	public boolean isNetworkOn() {
		return networkServiceStatus == LOCATION_SERVICE_STATUS_RUNNING;
	}

	@Override
	public void enableLocationProviders() {
		enableGpsProvider();
		enableNetworkProvider();
	}

	/**
	 * Stops both providers and the callback thread; the service is not used afterwards.
	 */
	@Override
	public void shutdown() {
		stopLocationGpsService();
		stopLocationNetworkService();
		looperThread.quit();
	}

	/**
	 * As last reported by the provider: -1 before any report, 1 available, 2 temporarily
	 * unavailable, 3 out of service.
	 */
	@Override
	public int getNetworkProviderStatus() {
		return networkListener.getProviderStatus();
	}

	@Override
	public int getGpsProviderStatus() {
		return gpsListener.getProviderStatus();
	}

	@Override
	public void enableGpsProvider() {
		LocationProviderUtil.enableGpsProvider(context);
	}

	/**
	 * High accuracy mode turns the network provider on as well as GPS.
	 */
	@Override
	public void enableNetworkProvider() {
		LocationProviderUtil.enableGpsProvider(context);
	}

	/**
	 * Leaves only the network provider on. Needs WRITE_SECURE_SETTINGS, as enabling does.
	 */
	@Override
	public void disableGpsProvider() {
		setLocationMode(Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
	}

	/**
	 * Leaves only GPS on. Needs WRITE_SECURE_SETTINGS, as enabling does.
	 */
	@Override
	public void disableNetworkProvider() {
		setLocationMode(Settings.Secure.LOCATION_MODE_SENSORS_ONLY);
	}

	private void setLocationMode(int mode) {
		try {
			Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
		} catch (Throwable t) {
			logService.warn(LOG_TAG, "Cannot change the location mode: " + t.getMessage());
		}
	}

	/**
	 * Asks each enabled provider for one fresh fix, which lands in the provider's listener.
	 */
	@Override
	public void getCurrentLocation() {
		requestSingleUpdate(LocationManager.GPS_PROVIDER, gpsListener);
		requestSingleUpdate(LocationManager.NETWORK_PROVIDER, networkListener);
	}

	private boolean requestSingleUpdate(String provider, LocationListener listener) {
		try {
			if (locationManager.isProviderEnabled(provider)) {
				locationManager.requestSingleUpdate(provider, listener, getLooper());
				return true;
			}
		} catch (SecurityException e) {
			failedReason = "No location permission for " + provider + ": " + e.getMessage();
			logService.error(LOG_TAG, failedReason);
		} catch (IllegalArgumentException e) {
			failedReason = "No " + provider + " location provider: " + e.getMessage();
			logService.error(LOG_TAG, failedReason);
		}
		return false;
	}

	@Override
	public long getLastLocationUpdateTime() {
		return Math.max(gpsListener.getLastUpdateTime(), networkListener.getLastUpdateTime());
	}

	@Override
	public String getFailedReason() {
		return failedReason;
	}

	/**
	 * Puts a location on the tag and sends it through the controller. A valid fix younger than
	 * five minutes (GPS first) is used at once; otherwise the first fix either provider reports
	 * next is used. With no provider enabled nothing is sent.
	 */
	@Override
	public void getGeoTagLocation(final GeoTagDTO geoTag, final MobiController controller) {
		MobiLocation recent = recentLocation(gpsListener.getLocation());
		if (recent == null) {
			recent = recentLocation(networkListener.getLocation());
		}
		if (recent != null) {
			geoTag.setLocation(recent.copy());
			controller.sendGeoTag(geoTag);
			return;
		}
		LocationListener oneShot = new LocationListener() {
			private boolean sent = false;

			@Override
			public void onLocationChanged(Location loc) {
				synchronized (this) {
					if (sent || loc == null) {
						return;
					}
					sent = true;
				}
				locationManager.removeUpdates(this);
				int providerType = LocationManager.GPS_PROVIDER.equals(loc.getProvider()) ? LOCATION_PROVIDER_TYPE_GPS : LOCATION_PROVIDER_TYPE_NETWORK;
				MobiLocation location = new MobiLocation(true, loc.getLongitude(), loc.getLatitude(), System.currentTimeMillis(), 1,
						loc.getAccuracy(), loc.getAccuracy(), providerType, gpsServiceStartTime, networkServiceStartTime);
				location.setSpeed(loc.getSpeed());
				geoTag.setLocation(location);
				controller.sendGeoTag(geoTag);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		boolean requested = requestSingleUpdate(LocationManager.GPS_PROVIDER, oneShot);
		requested = requestSingleUpdate(LocationManager.NETWORK_PROVIDER, oneShot) || requested;
		if (!requested) {
			logService.warn(LOG_TAG, "No location provider enabled for geo tag " + geoTag.getUniqueId());
		}
	}

	private MobiLocation recentLocation(MobiLocation location) {
		if (location != null && location.isValid() && System.currentTimeMillis() - location.getTimestamp() < GEO_TAG_MAX_AGE) {
			return location;
		}
		return null;
	}

	@Override
	public boolean isGPSFixAvailable() {
		return gpsListener.isGPSFixAvaiable() || gpsListener.getLocation() != null;
	}

	@Override
	public boolean hasLocationGpsFeature() {
		return locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
	}

	@Override
	public boolean hasLocationNetworkFeature() {
		return locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);
	}

	@Override
	public boolean isGpsEnabled() {
		try {
			return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean isNetworkEnabled() {
		try {
			return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public long getGpsServiceStartTime() {
		return gpsServiceStartTime;
	}

	@Override
	public long getNetworkServiceStartTime() {
		return networkServiceStartTime;
	}
}
