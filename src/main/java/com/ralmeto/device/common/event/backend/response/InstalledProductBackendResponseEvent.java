/*
 * Response event carrying one InstalledProductDTO; the status-only constructors fix type code
 * 1622, and the protected field is filled through setInstalledProduct after construction.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.InstalledProductDTO;

public class InstalledProductBackendResponseEvent extends BackendResponseEvent {

	protected InstalledProductDTO installedProduct;

	public InstalledProductBackendResponseEvent(int status) {
		super(1622, status, false);
	}

	public InstalledProductBackendResponseEvent(int status, boolean fromCache) {
		super(1622, status, fromCache);
	}

	/**
	 * The only constructor that accepts error details; it takes the type from the caller rather
	 * than fixing 1622.
	 */
	public InstalledProductBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}

	public InstalledProductDTO getInstalledProduct() {
		return installedProduct;
	}

	public void setInstalledProduct(InstalledProductDTO installedProduct) {
		this.installedProduct = installedProduct;
	}

}
