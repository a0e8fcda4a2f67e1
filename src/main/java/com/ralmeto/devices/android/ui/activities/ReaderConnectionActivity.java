/*
 * Declares an empty Activity subclass with no behavior of its own.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;

public class ReaderConnectionActivity extends Activity {

	
	
}
