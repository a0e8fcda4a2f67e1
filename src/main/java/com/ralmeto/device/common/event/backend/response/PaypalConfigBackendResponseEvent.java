/*
 * Carries a PayPal configuration object in a backend response event. All five constructors pass
 * 1172 as the type to the superclass. They differ in whether a status code, error details, an
 * offline flag or a ResponseContext is also given. The configuration is null until setPaypalConfig
 * is called.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.billing.PaypalConfigDTO;
import com.ralmeto.device.common.network.ResponseContext;

public class PaypalConfigBackendResponseEvent extends BackendResponseEvent {

	public PaypalConfigBackendResponseEvent(int type) {
		super(1172);
	}

	public PaypalConfigBackendResponseEvent(int type, boolean isUsingOfflineData) {
		super(1172, isUsingOfflineData);
	}

	public PaypalConfigBackendResponseEvent(int type, int statusCode, boolean isUsingOfflineData) {
		super(1172, statusCode, isUsingOfflineData);
	}

	public PaypalConfigBackendResponseEvent(int type, int statusCode, int errorCode, String errorMessage, boolean isUsingOfflineData) {
		super(1172, statusCode, errorCode, errorMessage, isUsingOfflineData);
	}
	
	/**
	 * Hands the response context to the superclass instead of separate status and error values.
	 */
	public PaypalConfigBackendResponseEvent(int type, ResponseContext responseContext) {
		super(1172, responseContext);
	}

	private PaypalConfigDTO paypalConfig;

	public void setPaypalConfig(PaypalConfigDTO paypalConfig) {
		this.paypalConfig = paypalConfig;
	}
	
	public PaypalConfigDTO getPaypalConfig() {
		return paypalConfig;
	}
}
