package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.billing.RetainerDTO;
import com.ralmeto.device.common.network.ResponseContext;

/**
 * Holds one RetainerDTO, which stays null until setRetainer is called. The setter stores the
 * reference without copying it.
 */
public class RetainerBackendResponseEvent extends BackendResponseEvent {
	private RetainerDTO retainer;

	/**
	 * Constructor
	 * 
	 * @param type
	 */
	public RetainerBackendResponseEvent(int type) {
		// No status is given here, so the status is whatever the base class constructor sets.
		super(1160);
	}

	/**
	 * Constructor
	 * 
	 * @param type
	 * @param fromCache
	 */
	public RetainerBackendResponseEvent(int type, boolean fromCache) {
		super(1160, fromCache);
	}

	/**
	 * Constructor
	 * 
	 * @param type
	 * @param status
	 * @param fromCache
	 */
	public RetainerBackendResponseEvent(int type, int status, boolean fromCache) {
		super(1160, status, fromCache);
	}

	/**
	 * Constructor
	 * 
	 * @param type
	 * @param status
	 * @param errorCode
	 * @param errorDetails
	 * @param fromCache
	 */
	public RetainerBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(1160, status, errorCode, errorDetails, fromCache);
	}

	/**
	 * Constructor
	 * 
	 * @param type
	 * @param responseContext
	 */
	public RetainerBackendResponseEvent(int type, ResponseContext responseContext) {
		// Builds the event from a ResponseContext rather than from explicit status and error
		// values.
		super(1160, responseContext);
	}

	/**
	 * Set retainer.
	 * 
	 * @param retainer
	 *            the retainer to set
	 */
	public void setRetainer(RetainerDTO retainer) {
		this.retainer = retainer;
	}

	/**
	 * Gets the retainer.
	 * 
	 * @return the retainer
	 */
	public RetainerDTO getRetainer() {
		return this.retainer;
	}

}
