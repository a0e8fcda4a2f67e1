package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.PriceListDTO;

public class CacheableDbPriceList {

	private long dbId;
	private long priceListId;
	private long createdDate;
	private PriceListDTO priceList;

	public String getDataInJson() {
		if (priceList == null) {
			return null;
		}
		return priceList.toJson();
	}

	/**
	 * Null or empty data keeps the current one.
	 */
	public void readDataFromJson(String data) {
		if (data != null && data.length() > 0) {
			priceList = new PriceListDTO();
			priceList.fromJson(data);
		}
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public long getPriceListId() {
		return priceListId;
	}

	public void setPriceListId(long priceListId) {
		this.priceListId = priceListId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public PriceListDTO getPriceList() {
		return priceList;
	}

	/**
	 * Keeps priceListId in step with the DTO; null keeps the last one.
	 */
	public void setPriceList(PriceListDTO priceList) {
		this.priceList = priceList;
		if (priceList != null) {
			this.priceListId = priceList.getPriceListId();
		}
	}
}
