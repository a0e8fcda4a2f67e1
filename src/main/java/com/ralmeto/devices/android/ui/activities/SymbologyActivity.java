/*
 * Empty activity that adds nothing to the platform Activity class.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;

public class SymbologyActivity extends Activity {
}
