package com.ralmeto.device.common.cache.db;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.SalesTaxDTO;

public class CacheableDbSalesTax {

	private long dbId;
	private long salesTaxId;
	private long createdDate;
	private SalesTaxDTO salesTaxDTO;

	public String getDataInJson() {
		if (salesTaxDTO == null) {
			return null;
		}
		return new Gson().toJson(salesTaxDTO);
	}

	/**
	 * Gson both ways. Null or empty data keeps the current one.
	 */
	public void readDataFromJson(String data) {
		if (data != null && data.length() > 0) {
			salesTaxDTO = new Gson().fromJson(data, SalesTaxDTO.class);
		}
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public long getSalesTaxId() {
		return salesTaxId;
	}

	public void setSalesTaxId(long salesTaxId) {
		this.salesTaxId = salesTaxId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public SalesTaxDTO getSalesTaxDTO() {
		return salesTaxDTO;
	}

	/**
	 * Keeps salesTaxId in step with the DTO; null keeps the last one.
	 */
	public void setSalesTaxDto(SalesTaxDTO salesTaxDTO) {
		this.salesTaxDTO = salesTaxDTO;
		if (salesTaxDTO != null) {
			this.salesTaxId = salesTaxDTO.getSalesTaxId();
		}
	}
}
