/*
 * Removes the AndroidAdmin component as device administrator if it is active, then opens
 * AboutDigiTrackELActivity with activities above it cleared, all within onCreate and without
 * setting a layout.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.widget.AndroidAdmin;

public class DeviceDeactivateAdminActivity extends Activity {
	static final int RESULT_ENABLE = 1;
	/**
	 * Replaced with the runtime class name in onCreate, before the first log call.
	 */
	private String LOG_TAG=BaseActivity.class.getName();
	protected static final LogService logService = AndroidLogFactory
			.getLogService();
	private TextView versionText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LOG_TAG=this.getClass().getName();
		logService.debug(LOG_TAG, "Entry onCreate() ");
		super.onCreate(savedInstanceState);
		DevicePolicyManager deviceManger;
		ComponentName compName;
		deviceManger = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		compName = new ComponentName(this, AndroidAdmin.class);
		// Removal is attempted only when the component is currently active, so an inactive admin
		// goes straight on to the about screen.
		if (deviceManger.isAdminActive(compName)) {
			deviceManger.removeActiveAdmin(compName);
		}
        Intent intent = new Intent(this,AboutDigiTrackELActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
		logService.debug(LOG_TAG, "Exit onCreate()");
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Entry and exit of destroy are logged around the superclass call.
		logService.debug(LOG_TAG, "Entry Destroy()");
		super.onDestroy();
		logService.debug(LOG_TAG, "Exit Destroy()");
	}	
}
