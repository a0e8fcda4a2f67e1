package com.ralmeto.devices.android.ui.rennonia;

import com.rennonia.idtech.android.token.domain.TransactionToken;

/**
 * What doSale sends: the sale, the card token to charge, and the gateway's address and API key.
 */
public class PostTransactionRequest {
  private String apiKey;
  private String baseUrl;
  private SaleTransaction saleTransaction;
  private TransactionToken transactionToken;

  public String getApiKey() {
    return apiKey;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  public SaleTransaction getSaleTransaction() {
    return saleTransaction;
  }

  public void setSaleTransaction(SaleTransaction saleTransaction) {
    this.saleTransaction = saleTransaction;
  }

  public TransactionToken getTransactionToken() {
    return transactionToken;
  }

  public void setTransactionToken(TransactionToken transactionToken) {
    this.transactionToken = transactionToken;
  }
}
