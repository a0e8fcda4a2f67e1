// Stand-in for the Rennonia card-reader SDK: keeps the audio-jack profile a reader was configured with, and its serial marker, in the app's preferences; null removes an entry.
package com.rennonia.idtech.android.family;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.idtechproducts.device.StructConfigParameters;

public final class RennoniaCache {

	private static final String PREFERENCES = "rennonia_cache";

	private RennoniaCache() {
	}

	public static void setAudioJackConfig(Context context, StructConfigParameters profile) {
		put(context, "audioJackConfig", profile == null ? null : new Gson().toJson(profile));
	}

	public static void setAudioJackConfiguredDeviceSerialNumber(Context context, String serialNumber) {
		put(context, "audioJackConfiguredDeviceSerialNumber", serialNumber);
	}

	private static void put(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.apply();
	}
}
