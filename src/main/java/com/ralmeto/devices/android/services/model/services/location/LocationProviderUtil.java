package com.ralmeto.devices.android.services.model.services.location;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

/**
 * Switches location providers on where the platform lets the app do so.
 */
public class LocationProviderUtil {

	private static final String LOG_TAG = LocationProviderUtil.class.getName();

	/**
	 * Sets the device's location mode to high accuracy, which turns GPS on. This needs
	 * WRITE_SECURE_SETTINGS (a system or device-owner install); without it the mode is left as it
	 * is and the failure is only logged.
	 */
	public static void enableGpsProvider(Context context) {
		try {
			Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
		} catch (Throwable t) {
			Log.w(LOG_TAG, "Cannot enable the GPS provider: " + t.getMessage());
		}
	}
}
