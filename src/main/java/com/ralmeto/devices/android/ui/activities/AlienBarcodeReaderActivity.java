/*
 * Declares an activity with no members, so it behaves as a plain Activity.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;

public class AlienBarcodeReaderActivity extends Activity
{
}
