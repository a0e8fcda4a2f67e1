/*
 * Activity subclass with no members; it keeps all behaviour inherited from Activity.
 */
package com.ralmeto.devices.android.ui.bxl;

import android.app.Activity;

public class BxlPrintMainActivity extends Activity {
}
