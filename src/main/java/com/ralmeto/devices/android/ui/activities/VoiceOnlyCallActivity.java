/*
 * Declares an activity that adds nothing to the base Activity.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;

public class VoiceOnlyCallActivity extends Activity {
}
