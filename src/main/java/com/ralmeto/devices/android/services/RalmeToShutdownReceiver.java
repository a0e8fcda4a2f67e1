/*
 * Records that the device is powering off. On ACTION_SHUTDOWN it creates an
 * AndroidPersistenceService for the context and stores a DeviceEventDTO of type
 * EVENT_DEVICE_STOPPED, stamped with the current time. Broadcasts with any other action are
 * ignored without logging.
 */
package com.ralmeto.devices.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralmeto.device.common.dto.DeviceEventDTO;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.services.persistence.AndroidPersistenceService;

/**
 * When we get notified the system is shutting down we capture this by overriding this reciever
 */
public class RalmeToShutdownReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = RalmeToShutdownReceiver.class.getName();
    private final static LogService logService = AndroidLogFactory.getLogService();

    @Override
    public void onReceive(Context context, Intent intent) {
      if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
        logService.info(LOG_TAG, "Received .ACTION_SHUTDOWN event " +
            "-> trying to send shutdown event");

        // Save the shutdown event through the persistence service
        try {
          // Anything thrown while building or storing the event is caught as Throwable and logged,
          // so onReceive does not throw during shutdown.
          AndroidPersistenceService persistenceService = new AndroidPersistenceService(context);
            DeviceEventDTO deviceEventDTO = new DeviceEventDTO(DeviceEventDTO.EVENT_DEVICE_STOPPED);
            // Epoch milliseconds from the wall clock.
            deviceEventDTO.setTime(System.currentTimeMillis());
            persistenceService.addDeviceEvent(deviceEventDTO);
        } catch (Throwable t) {
          logService.error(LOG_TAG, "Failed to send shutdown event", t);
        }
      }
    }
  }
