package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;

/**
 * Empty activity that adds nothing beyond what Activity provides, as its sibling vendor scanners.
 */
public class MotorolaScanActivity extends Activity {}
