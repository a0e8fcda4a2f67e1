package com.rennonia.idtech.android.config.device.domain;

/**
 * Gson-bound answer to a reader configuration request; a null payload means no configuration was
 * returned for this phone.
 */
public class AndroidConfigurationResponse {

    AndroidDevicePayload androidDevicePayload;

    public AndroidDevicePayload getAndroidDevicePayload() {
        return androidDevicePayload;
    }
}
