/*
 * A plain Activity subclass that declares no members, so all its behaviour is Activity's own.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;

public class ZebraPrintReceiptActivity extends Activity {
}
