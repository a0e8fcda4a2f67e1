/*
 * Carries one ProductInventorySummaryDTO from a backend response. The one- and two-argument
 * constructors fix the type at 1630, with the status-only form passing fromCache as false. The
 * five-argument constructor forwards a caller-chosen type together with error code and details.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.ProductInventorySummaryDTO;

public class ProductInventoryBackendResponseEvent extends BackendResponseEvent {

	/**
	 * Read and written through getProductInventory and setProductInventory; null until the setter
	 * is called.
	 */
	protected ProductInventorySummaryDTO productInventoryDTO;

	public ProductInventoryBackendResponseEvent(int status) {
		super(1630, status, false);
	}

	public ProductInventoryBackendResponseEvent(int status, boolean fromCache) {
		super(1630, status, fromCache);
	}

	public ProductInventoryBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

	public ProductInventorySummaryDTO getProductInventory() {
		return productInventoryDTO;
	}

	public void setProductInventory(ProductInventorySummaryDTO productInventoryDTO) {
		this.productInventoryDTO = productInventoryDTO;
	}

}
