/*
 * Wraps a StockTransferDTO in a backend response event. The short constructors fix the type at
 * 1630, and the five-argument one takes the type and error details from the caller.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.StockTransferDTO;

public class StockTransferBackendResponseEvent extends BackendResponseEvent{

	/**
	 * Null until setStockTransferDTO is called, because no constructor sets it.
	 */
	protected StockTransferDTO stockTransferDTO;

	public StockTransferBackendResponseEvent(int status) {
		super(1630, status, false);
	}

	public StockTransferBackendResponseEvent(int status, boolean fromCache){
		super(1630, status, fromCache);
	}

	public StockTransferBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

	public StockTransferDTO getStockTransferDTO() {
		return stockTransferDTO;
	}

	public void setStockTransferDTO(StockTransferDTO stockTransferDTO) {
		this.stockTransferDTO = stockTransferDTO;
	}
}
