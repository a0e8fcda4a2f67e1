package com.ralmeto.devices.android.ui.rennonia;

/**
 * A sale of the given amount, as typed, with the software that sends it.
 */
public class SaleTransaction {
  private final String amount;
  private String softwareType;
  private String softwareTypeVersion;

  public SaleTransaction(String amount) {
    this.amount = amount;
  }

  public String getAmount() {
    return amount;
  }

  public String getSoftwareType() {
    return softwareType;
  }

  public void setSoftwareType(String softwareType) {
    this.softwareType = softwareType;
  }

  public String getSoftwareTypeVersion() {
    return softwareTypeVersion;
  }

  public void setSoftwareTypeVersion(String softwareTypeVersion) {
    this.softwareTypeVersion = softwareTypeVersion;
  }
}
