/*
 * Declares an activity with no members; all its behaviour comes from the platform Activity.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;

public class HoneywellActivity extends Activity {
	
}
