package com.ralmeto.devices.android.widget;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device administrator component, activated and deactivated from the admin screens.
 */
public class AndroidAdmin extends DeviceAdminReceiver {
}
