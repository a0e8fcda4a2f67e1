package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;

/**
 * Lock screen of the server's LOCK_DEVICE command. The service enables this component and starts
 * it; while the launchers are disabled it also serves as the home screen, which the brick task
 * brings back to the front. Back does nothing. The UNLOCK_DEVICE command disables the component
 * and opens DeviceUnLockActivity, which finishes this screen.
 */
public class DeviceLockActivity extends Activity {
	private String LOG_TAG = DeviceLockActivity.class.getName();
	protected static final LogService logService = AndroidLogFactory.getLogService();
	/**
	 * Set in onCreate and cleared in onDestroy, so instance() returns null when no lock screen is
	 * alive.
	 */
	private static DeviceLockActivity mInst;

	public static DeviceLockActivity instance() {
		return mInst;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		logService.debug(LOG_TAG, "Entry onCreate() ");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_lock);
		mInst = this;
		logService.debug(LOG_TAG, "Exit onCreate()");
	}

	@Override
	public void onBackPressed() {
		// the lock screen can't be left; only the unlock command releases it
	}

	@Override
	protected void onDestroy() {
		if (mInst == this) {
			mInst = null;
		}
		super.onDestroy();
	}
}
