package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralmeto.devices.android.R;

/**
 * Opened by the service on the server's UNLOCK_PASSWORD_DEVICE command. Finishes the password lock
 * screen and tells the user the device is unlocked.
 */
public class DevicePasswordUnLockActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_unlock);
		DevicePasswordLockActivity lockActivity = DevicePasswordLockActivity.instance();
		if (lockActivity != null) {
			lockActivity.finish();
		}
		Button okButton = (Button) findViewById(R.id.device_unlock_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
