package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;

/**
 * Empty activity that adds nothing beyond what Activity provides, as MotorolaScanActivity.
 */
public class AddEvoPaymentActivity extends Activity {}
