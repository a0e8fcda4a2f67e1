package com.ralmeto.devices.android.services.model.services.logging;

import android.util.Log;

import com.ralmeto.device.common.logging.BasicLogService;

/**
 * Writes each entry to the Android log, and keeps it for remote retrieval as BasicLogService does.
 */
public class AndroidLogService extends BasicLogService {

	public AndroidLogService() {
		super();
	}

	@Override
	public void debug(String tag, String message) {
		Log.d(tag, String.valueOf(message));
		super.debug(tag, message);
	}

	@Override
	public void error(String tag, String message) {
		Log.e(tag, String.valueOf(message));
		super.error(tag, message);
	}

	@Override
	public void error(String tag, String message, Throwable e) {
		Log.e(tag, String.valueOf(message), e);
		super.error(tag, message, e);
	}

	@Override
	public void info(String tag, String message) {
		Log.i(tag, String.valueOf(message));
		super.info(tag, message);
	}

	@Override
	public void warn(String tag, String message) {
		Log.w(tag, String.valueOf(message));
		super.warn(tag, message);
	}
}
