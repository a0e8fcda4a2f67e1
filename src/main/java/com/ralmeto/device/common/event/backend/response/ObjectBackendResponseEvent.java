/*
 * General-purpose response event that can carry any BaseDTO. The object is stored by reference and
 * is null until setObject is called.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.BaseDTO;

public class ObjectBackendResponseEvent extends BackendResponseEvent {

	private BaseDTO object;
	

	public BaseDTO getObject() {
		return object;
	}


	public void setObject(BaseDTO object) {
		this.object = object;
	}





	public ObjectBackendResponseEvent(int statusCode){
		super(2043, statusCode, false);
	}
	
	public ObjectBackendResponseEvent(int statusCode, boolean offline){
		super(2043, statusCode, offline);
	}
	
	
	/**
	 * Forwards whatever type the caller supplies, so an event built this way may carry a type
	 * other than 2043.
	 */
	public ObjectBackendResponseEvent(int type, int statusCode, int errorCode, String errorMessage, boolean isUsingOfflineData) {
		super(type, statusCode, errorCode, errorMessage, isUsingOfflineData);
	}


	/**
	 * Unlike the five-argument constructor, this one keeps the type fixed at 2043 while still
	 * carrying an error code, message and offline flag.
	 */
	public ObjectBackendResponseEvent(int statusCode, int errorCode, String errorMessage, boolean isUsingOfflineData) {
		super(2043, statusCode, errorCode, errorMessage, isUsingOfflineData);
	
		
	}
	
	
}
