package com.ralmeto.devices.android.ui.activities;

/**
 * The about screen the device-admin screens open once admin is granted or removed; it shows the
 * same application name and version as AboutRalmetoActivity.
 */
public class AboutDigiTrackELActivity extends AboutRalmetoActivity {
}
