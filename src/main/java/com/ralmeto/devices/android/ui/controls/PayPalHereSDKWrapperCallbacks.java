/*
 * Empty class; it declares no fields or methods.
 */
package com.ralmeto.devices.android.ui.controls;

public class PayPalHereSDKWrapperCallbacks
{
}
