/*
 * Declares one empty class with no fields or methods.
 */
package com.ralmeto.devices.android.ui.activities;

public class AddBraintreePaymentActivity  {}
