package com.ralmeto.devices.android.ui.activities;

/**
 * Empty class with no fields, methods or declared supertype.
 */
public class MotorolaScanActivity {}
