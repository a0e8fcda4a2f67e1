/*
 * Wraps the Android PowerManager behind the shared PowerManagerService interface. The constructor
 * looks up the system power service, and the acquire and release methods act on a wake lock field
 * only when one is held.
 */
package com.ralmeto.devices.android.services.model.services.power;

import android.content.Context;
import android.os.PowerManager;

import com.ralmeto.device.common.power.PowerManagerService;

public class AndroidPowerManagerService implements PowerManagerService {

	private static final String TAG = "com.ralmeto.devices.android.services.model.services.power.AndroidPowerManagerService";
	PowerManager pm = null;
	PowerManager.WakeLock wl = null;
	
	public AndroidPowerManagerService(final Context context) {
		pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE); 
	}

	@Override
	public void acquireWakeLock() {
		// The null check makes both calls do nothing while no wake lock object is held.
		if (wl != null) {
			wl.acquire();
		}
	}

	@Override
	public void releaseWakeLock() {
		if (wl != null) {
			wl.release();
		}
	}
}
