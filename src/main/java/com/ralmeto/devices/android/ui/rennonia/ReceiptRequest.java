package com.ralmeto.devices.android.ui.rennonia;

/**
 * A request to send the receipt of a sale.
 */
public class ReceiptRequest {
}
