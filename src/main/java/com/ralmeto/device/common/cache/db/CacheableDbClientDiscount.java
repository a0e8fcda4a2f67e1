package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.ClientDiscountDTO;

public class CacheableDbClientDiscount {

	private long dbId;
	private long clientDiscountId;
	private long createdDate;
	private ClientDiscountDTO clientDiscountDTO;

	public String getDataInJson() {
		if (clientDiscountDTO == null) {
			return null;
		}
		return clientDiscountDTO.toJson();
	}

	/**
	 * Null or empty data keeps the current one.
	 */
	public void readDataFromJson(String data) {
		if (data != null && data.length() > 0) {
			clientDiscountDTO = new ClientDiscountDTO();
			clientDiscountDTO.fromJson(data);
		}
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public long getClientDiscountId() {
		return clientDiscountId;
	}

	public void setClientDiscountId(long clientDiscountId) {
		this.clientDiscountId = clientDiscountId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public ClientDiscountDTO getClientDiscountDTO() {
		return clientDiscountDTO;
	}

	/**
	 * Keeps clientDiscountId in step with the DTO; null keeps the last one.
	 */
	public void setClientDiscountDTO(ClientDiscountDTO clientDiscountDTO) {
		this.clientDiscountDTO = clientDiscountDTO;
		if (clientDiscountDTO != null) {
			this.clientDiscountId = clientDiscountDTO.getClientDiscountId();
		}
	}
}
