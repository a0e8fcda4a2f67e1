/*
 * Gson wrapper holding the device settings under the android-device key; a null device makes the
 * handler use defaults.
 */
package com.rennonia.idtech.android.config.device.domain;

import com.google.gson.annotations.SerializedName;

public class AndroidDevicePayload {

    @SerializedName("android-device")
    AndroidDevice androidDevice;

    public AndroidDevice getAndroidDevice() {
        return androidDevice;
    }

    public void setAndroidDevice(AndroidDevice androidDevice) {
        this.androidDevice = androidDevice;
    }
}
