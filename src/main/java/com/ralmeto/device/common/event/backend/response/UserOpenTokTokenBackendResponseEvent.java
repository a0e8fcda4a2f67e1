/*
 * Backend response event whose payload is a UserOpenTokSessionDTO set through the setter. Each
 * constructor accepts a type argument but hands the superclass the fixed type 2046.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.UserOpenTokSessionDTO;
import com.ralmeto.device.common.network.ResponseContext;

public class UserOpenTokTokenBackendResponseEvent extends BackendResponseEvent {

	private UserOpenTokSessionDTO userOpenTokSession;
	
	
	/**
	 * @return the userOpenTokSession
	 */
	public UserOpenTokSessionDTO getUserOpenTokSession() {
		return userOpenTokSession;
	}

	/**
	 * @param userOpenTokSession the userOpenTokSession to set
	 */
	public void setUserOpenTokSession(UserOpenTokSessionDTO userOpenTokSession) {
		this.userOpenTokSession = userOpenTokSession;
	}

	/**
	 * Passes only the type to the superclass, leaving status and fromCache to
	 * BackendResponseEvent's one-argument constructor.
	 */
	public UserOpenTokTokenBackendResponseEvent(int type) {
		super(2046);
	}
	
	public UserOpenTokTokenBackendResponseEvent(int type, boolean fromCache) {
		super(2046,fromCache);
	}
	
	public UserOpenTokTokenBackendResponseEvent(int type, int status, boolean fromCache) {
		super(2046, status, fromCache);
	}
	
	public UserOpenTokTokenBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(2046, status, errorCode, errorDetails, fromCache);
	}
	
	/**
	 * Builds the event from a ResponseContext instead of separate status and error fields.
	 */
	public UserOpenTokTokenBackendResponseEvent(int type, ResponseContext responseContext) {
		super(2046, responseContext);
	}
}
