package com.ralmeto.device.common.dto;

public class SalesTaxDTO extends BaseDTO {

	private static final long serialVersionUID = 2579705015091828L;

	private double rate;

	private long salesTaxId;

	private String salesTaxName;

	private boolean defaultTax;

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public long getSalesTaxId() {
		return salesTaxId;
	}

	public void setSalesTaxId(long salesTaxId) {
		this.salesTaxId = salesTaxId;
	}

	public String getSalesTaxName() {
		return salesTaxName;
	}

	public void setSalesTaxName(String salesTaxName) {
		this.salesTaxName = salesTaxName;
	}

	public void setDefaultTax(boolean defaultTax) {
		this.defaultTax = defaultTax;
	}

}
