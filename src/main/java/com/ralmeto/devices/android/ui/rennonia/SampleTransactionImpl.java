package com.ralmeto.devices.android.ui.rennonia;

import com.rennonia.idtech.android.PaymentGateway;
import com.rennonia.idtech.android.PublicOnReceiverListener;

/**
 * Posts the sale to the payment gateway named in the request; the gateway reports the outcome to
 * the listener's LCD display.
 */
public class SampleTransactionImpl implements SampleTransaction {

  @Override
  public void doSale(PostTransactionRequest transaction, PublicOnReceiverListener listener) {
    SaleTransaction sale = transaction.getSaleTransaction();
    new PaymentGateway(transaction.getBaseUrl()).postSale(transaction.getApiKey(), transaction.getTransactionToken(),
        sale.getAmount(), sale.getSoftwareType(), sale.getSoftwareTypeVersion(), listener);
  }
}
