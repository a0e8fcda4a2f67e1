/*
 * Contract for issuing a receipt from a request; the caller passes a listener of the imported
 * receiver type along with it.
 */
package com.ralmeto.devices.android.ui.rennonia;

import com.rennonia.idtech.android.PublicOnReceiverListener;

public interface SampleReceipt {
  void doReceipt(ReceiptRequest receiptRequest, PublicOnReceiverListener listener);
}
