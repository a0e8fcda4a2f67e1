/*
 * An Activity subclass with no members, so it keeps the default Activity behaviour.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;

public class OpenTokCallActivity extends Activity {
}
