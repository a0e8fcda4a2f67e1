package com.ralmeto.devices.android.ui.rennonia;

/**
 * Card details as typed for a manual payment; for a saved card, card holds its token instead of
 * a number.
 */
public class CreditCard {
  private String card;
  private String expirationDateMMYY;
  private String csc;

  public String getCard() {
    return card;
  }

  public void setCard(String card) {
    this.card = card;
  }

  public String getExpirationDateMMYY() {
    return expirationDateMMYY;
  }

  public void setExpirationDateMMYY(String expirationDateMMYY) {
    this.expirationDateMMYY = expirationDateMMYY;
  }

  public String getCsc() {
    return csc;
  }

  public void setCsc(String csc) {
    this.csc = csc;
  }
}
