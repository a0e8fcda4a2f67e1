/*
 * Contract for making a sale from a posted transaction request; the caller passes a listener of
 * the imported receiver type along with it.
 */
package com.ralmeto.devices.android.ui.rennonia;

import com.rennonia.idtech.android.PublicOnReceiverListener;

public interface SampleTransaction {
  void doSale(PostTransactionRequest transaction, PublicOnReceiverListener listener);
}
