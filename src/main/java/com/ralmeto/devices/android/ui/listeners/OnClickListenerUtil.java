package com.ralmeto.devices.android.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Click listeners shared by the footer and action menu items.
 */
public class OnClickListenerUtil {

	/**
	 * The list screens reload in onActivityResult when a screen started with this code returns OK.
	 */
	private static final int BACKTO_REQUEST_CODE = 23;

	/**
	 * Closes the activity, as the back key does. The caller gets RESULT_CANCELED.
	 */
	public static View.OnClickListener createBackViewOnClickListener(final Activity activity) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	/**
	 * Opens the intent's screen for a result, so the activity can refresh when it comes back.
	 */
	public static View.OnClickListener createViewOnClickListener(final Intent intent, final Activity activity) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				activity.startActivityForResult(intent, BACKTO_REQUEST_CODE);
			}
		};
	}

}
