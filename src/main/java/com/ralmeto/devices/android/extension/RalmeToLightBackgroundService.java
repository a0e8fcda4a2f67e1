/*
 * Builds the Android-side services a MobiController needs, creates the controller from them and
 * exposes its UI events. start() wires location, network, persistence, device-info, cache, sensor
 * and power services into a new controller, sets server, port and token, persists the token and
 * starts the controller. stop() stops the controller and the cache and device-info services, then
 * drops the references so a later start() builds fresh instances. The mobiController field works
 * as the marker: start() does nothing while it is set, and stop() does nothing while it is null.
 */
package com.ralmeto.devices.android.extension;

import android.content.Context;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.cache.MobiCacheService;
import com.ralmeto.device.common.event.response.VectorResponseEvent;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.network.NetworkService;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.power.PowerManagerService;
import com.ralmeto.devices.android.services.model.services.device.AndroidDeviceInfoService;
import com.ralmeto.devices.android.services.model.services.location.AndroidLocationService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.services.network.AndroidNetworkService;
import com.ralmeto.devices.android.services.model.services.persistence.AndroidPersistenceService;
import com.ralmeto.devices.android.services.model.services.power.AndroidPowerManagerService;
import com.ralmeto.devices.android.services.model.services.sesnsor.AndroidSensorService;

import java.util.Vector;

public class RalmeToLightBackgroundService {

	private static final String LOG_TAG = RalmeToLightBackgroundService.class.getName();

	/**
	 * Only the getters and setters use this field; start() does not read it.
	 */
	private String deviceToken;
	private String serverIp = "platform.example";


	private final LogService logService = AndroidLogFactory.getLogService();

	private NetworkService networkService;

	private PersistenceService persistenceService;

	private AndroidDeviceInfoService deviceInfoService;

	private AndroidLocationService locationService;

	private MobiCacheService cacheService;

	private AndroidSensorService sensorService;

	private MobiController mobiController;
	
	private PowerManagerService powerManagerService;


	////////////////////////////
	// startup sequence

	public void start(Context c, String token){
		// Uses the serverIp field, which setServerIp can change beforehand, with port 80.
		start(c,serverIp, 80, token);
	}

	public void start(Context c, String serverIp, int port, String token) {
		logService.debug(LOG_TAG, "start()");

		if (mobiController == null){
			synchronized (this) {

				locationService = new AndroidLocationService(c);
				networkService = new AndroidNetworkService();
				persistenceService = new AndroidPersistenceService(c);
				deviceInfoService = new AndroidDeviceInfoService(c);
				// The device-info and cache services start before the controller; the cache wraps
				// the persistence service created just above.
				deviceInfoService.start();
				cacheService = new MobiCacheService(persistenceService);
				cacheService.start();
				sensorService = new AndroidSensorService(c);
				AndroidPowerManagerService androidPowerManagerService = new AndroidPowerManagerService(c);
				powerManagerService = androidPowerManagerService;

				// The same AndroidPowerManagerService object is also kept in powerManagerService.
				mobiController = new MobiController(locationService, networkService, persistenceService, deviceInfoService, cacheService, logService, sensorService, androidPowerManagerService);

				this.mobiController.setServerIp(serverIp);
				this.mobiController.setServerPort(port);
				this.mobiController.setTokenId(token);
				// The token is also persisted under the key "tokenId".
				persistenceService.persistData("tokenId", token);
				// The controller starts only after its server, port and token are set.
				this.mobiController.start();
			}
		}else{
			logService.debug(LOG_TAG, "mobiController is NOT null -> NOT creating a new mobicontroller, simply ignoring it");
		}

	}

	////////////////////////////
	// shutdown sequence

	public void stop() {
		logService.debug(LOG_TAG, "stop()");
		// The controller stops before the cache and device-info services it was built on;
		// sensorService and powerManagerService keep their references.
		if (mobiController != null){
			synchronized (this) {
				mobiController.stop();
				cacheService.stop();
				cacheService=null;
				deviceInfoService.stop();
				deviceInfoService=null;
				// the location service is not stopped once started

				persistenceService = null;
				networkService = null;
				locationService = null;

				// Clearing the controller lets the next start() pass its null check and build a
				// new set of services.
				mobiController = null;

			}
		}
	}
	
	////////////////////////////
	// service connection

	public String getDeviceToken() {
		return deviceToken;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	/**
	 * Returns an empty Vector when no controller exists; it can return null when the controller's
	 * response is null.
	 */
	public Vector getUIEvents() {
		Vector ret = new Vector();
		if (mobiController != null){
			VectorResponseEvent vre = mobiController.getUIEvents();
			if (vre != null){
				ret = vre.getResponse();
			}
		}
		return ret;
	}

}
