/*
 * Accepts its broadcast and takes no action on the intent; each delivery only writes a warning
 * through the shared log service.
 */
package com.ralmeto.devices.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

public class RalmeToHomeActionReciever extends BroadcastReceiver {

    private static final String LOG_TAG = RalmeToHomeActionReciever.class.getName();

    /**
     * Static, so one logger serves every instance of the receiver.
     */
    private static final LogService logService = AndroidLogFactory.getLogService();

    @Override public void onReceive(Context context, Intent intent) {
        logService.warn(LOG_TAG, "Received home action do nothing");
    }
}
