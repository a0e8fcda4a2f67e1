package com.ralmeto.devices.android.ui.activities;

/**
 * Has no members and extends nothing, so it is no Activity.
 */
public class AddEvoPaymentActivity {}
