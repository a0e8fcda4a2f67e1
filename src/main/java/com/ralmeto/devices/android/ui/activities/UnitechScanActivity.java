package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.ralmeto.devices.android.R;

/**
 * The Unitech scan screen that receives the scan service's data: UnitechReceiver hands each
 * scan to the live instance, which puts the barcode text into the field that Done returns as
 * SCAN_RESULT.
 */
public class UnitechScanActivity extends UnitechActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so instance() returns null when no screen is
	 * alive.
	 */
	private static UnitechScanActivity mScanInst;

	public static UnitechScanActivity instance() {
		return mScanInst;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScanInst = this;
	}

	public void onReceiveScan(Context context, Intent intent) {
		// Barcode Data in text format
		String text = intent.getExtras().getString("text");
		EditText editText = (EditText) findViewById(R.id.editText1);
		editText.setText(text);
	}

	@Override
	protected void onDestroy() {
		mScanInst = null;
		super.onDestroy();
	}
}
