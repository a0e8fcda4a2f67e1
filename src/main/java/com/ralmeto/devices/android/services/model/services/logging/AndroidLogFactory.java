/*
 * Hands the same AndroidLogService instance, created when the class loads, to every caller.
 */
package com.ralmeto.devices.android.services.model.services.logging;

import com.ralmeto.device.common.logging.LogService;

public class AndroidLogFactory {
	
	private static final LogService logService = new AndroidLogService();

	public static LogService getLogService() {
		return logService;
	}

}
