package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.ClientMarkupDTO;

public class CacheableDbClientMarkup {

	private long dbId;
	private long clientMarkupId;
	private long createdDate;
	private ClientMarkupDTO clientMarkupDTO;

	public String getDataInJson() {
		if (clientMarkupDTO == null) {
			return null;
		}
		return clientMarkupDTO.toJson();
	}

	/**
	 * Null or empty data keeps the current one.
	 */
	public void readDataFromJson(String data) {
		if (data != null && data.length() > 0) {
			clientMarkupDTO = new ClientMarkupDTO();
			clientMarkupDTO.fromJson(data);
		}
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public long getClientMarkupId() {
		return clientMarkupId;
	}

	public void setClientMarkupId(long clientMarkupId) {
		this.clientMarkupId = clientMarkupId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public ClientMarkupDTO getClientMarkupDTO() {
		return clientMarkupDTO;
	}

	/**
	 * Keeps clientMarkupId in step with the DTO; null keeps the last one.
	 */
	public void setClientMarkupDTO(ClientMarkupDTO clientMarkupDTO) {
		this.clientMarkupDTO = clientMarkupDTO;
		if (clientMarkupDTO != null) {
			this.clientMarkupId = clientMarkupDTO.getClientMarkupId();
		}
	}
}
