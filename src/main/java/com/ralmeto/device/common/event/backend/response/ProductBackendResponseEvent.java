/*
 * Carries one ProductDTO from a backend response. The status-only constructor passes type 1630
 * with fromCache false, the two-argument one lets the caller set fromCache, and the five-argument
 * one forwards its type, status and error details.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.ProductDTO;

public class ProductBackendResponseEvent extends BackendResponseEvent {

	/**
	 * Stays null until setProduct stores a reference; no constructor fills it.
	 */
	protected ProductDTO product;

	public ProductBackendResponseEvent(int status) {
		super(1630, status, false);
	}

	public ProductBackendResponseEvent(int status, boolean fromCache) {
		super(1630, status, fromCache);
	}

	public ProductBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

	public ProductDTO getProduct() {
		return product;
	}

	public void setProduct(ProductDTO product) {
		this.product = product;
	}

}
