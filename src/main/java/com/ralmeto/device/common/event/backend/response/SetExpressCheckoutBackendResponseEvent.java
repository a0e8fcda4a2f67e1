package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.billing.SetExpressCheckoutDTO;

/**
 * Set express checkout backend response event class.
 * 
 */
public class SetExpressCheckoutBackendResponseEvent extends BackendResponseEvent {

	/**
	 * Stays null until setSetExpressCheckoutDto is called. The getter returns the stored
	 * reference, not a copy.
	 */
	private SetExpressCheckoutDTO setExpressCheckoutDto;

	/**
	 * Constructor
	 * 
	 * @param status
	 */
	public SetExpressCheckoutBackendResponseEvent(int status) {
		super(1169, status, false);
	}

	/**
	 * Constructor
	 * 
	 * @param fromCache
	 */
	public SetExpressCheckoutBackendResponseEvent(boolean fromCache) {
		// Only the cache flag is passed, so the status comes from the base class constructor.
		super(1169, fromCache);
	}

	/**
	 * Constructor
	 * 
	 * @param status
	 * @param fromCache
	 */
	public SetExpressCheckoutBackendResponseEvent(int status, boolean fromCache) {
		super(1169, status, fromCache);
	}

	/**
	 * Constructor
	 * 
	 * @param status
	 * @param errorCode
	 * @param errorDetails
	 * @param fromCache
	 */
	public SetExpressCheckoutBackendResponseEvent(int status, int errorCode, String errorDetails, boolean fromCache) {
		// The type stays fixed at 1169 even for error events. Only the status, error code and
		// details vary.
		super(1169, status, errorCode, errorDetails, fromCache);
	}

	/**
	 * Gets the setExpressCheckoutDto.
	 * 
	 * @return the setExpressCheckoutDto
	 */
	public SetExpressCheckoutDTO getSetExpressCheckoutDto() {
		return this.setExpressCheckoutDto;
	}

	/**
	 * Set setExpressCheckoutDto.
	 * 
	 * @param setExpressCheckoutDto
	 *            the setExpressCheckoutDto to set
	 */
	public void setSetExpressCheckoutDto(SetExpressCheckoutDTO setExpressCheckoutDto) {
		this.setExpressCheckoutDto = setExpressCheckoutDto;
	}

}
