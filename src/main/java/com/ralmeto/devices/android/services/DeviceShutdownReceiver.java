/*
 * Records a device shutdown event through the MobiController handed to it when the system
 * broadcasts ACTION_SHUTDOWN; every other action is ignored.
 */
package com.ralmeto.devices.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.dto.DeviceEventDTO;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

public class DeviceShutdownReceiver extends BroadcastReceiver {
	
	private static final LogService logService = AndroidLogFactory.getLogService();
    private static final String LOG_TAG = DeviceShutdownReceiver.class.getName();
    
	private MobiController mobiController;

	/**
	 * Package-private with no no-argument constructor, so the system cannot build it from a
	 * manifest entry; code in this package must create and register an instance.
	 */
	DeviceShutdownReceiver(MobiController mobiController) {
		this.mobiController = mobiController;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        
    	if(Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
    		logService.info(LOG_TAG, "Received .ACTION_SHUTDOWN event -> trying to send shutdown event");
    		
    		// Any Throwable is only logged, so a failure while the device powers down cannot
    		// escape onReceive.
    		try {
        		if(mobiController != null) {
        			mobiController.addDeviceEvent(DeviceEventDTO.DEVICE_SHUTDOWN_EVENT);
        		}
        	}
        	catch(Throwable e) {
        		logService.error(LOG_TAG, "Failed to send shutdown event", e);
        	}
    	}
    }

}
