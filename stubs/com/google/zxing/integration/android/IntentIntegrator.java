// Stand-in for zxing's IntentIntegrator (static form): starts the barcode scanner app's SCAN intent for a result and reads its result extras.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

public final class IntentIntegrator {

	/** Scan mode that sets no SCAN_MODE extra, so the scanner accepts every format it knows. */
	public static final String ALL_CODE_TYPES = null;

	private IntentIntegrator() {
	}

	public static void initiateScan(Activity activity, int requestCode) {
		initiateScan(activity, requestCode, ALL_CODE_TYPES);
	}

	/**
	 * scanMode is a scanner mode such as "PDF417_MODE"; ALL_CODE_TYPES leaves the format open.
	 * Without a scanner app installed, the user is told so and nothing is started.
	 */
	public static void initiateScan(Activity activity, int requestCode, String scanMode) {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		if (scanMode != null) {
			intent.putExtra("SCAN_MODE", scanMode);
		}
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "No barcode scanner app is installed", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns null when requestCode is not the expected one; a cancelled or empty scan gives a
	 * result whose contents and format are null.
	 */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent,
			int expectedRequestCode) {
		if (requestCode != expectedRequestCode) {
			return null;
		}
		if (resultCode == Activity.RESULT_OK && intent != null) {
			return new IntentResult(intent.getStringExtra("SCAN_RESULT"),
					intent.getStringExtra("SCAN_RESULT_FORMAT"));
		}
		return new IntentResult(null, null);
	}
}
