/*
 * Carries offline data in a backend response event. The short constructors use type 2045, and the
 * error constructor uses the type supplied by the caller. The field is protected, so a subclass
 * may set it directly as well as through setOfflineData.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.OfflineDataDTO;

public class OfflineDataBackendResponseEvent extends BackendResponseEvent {

	protected OfflineDataDTO offlineData;


	
	
	public OfflineDataDTO getOfflineData() {
		return offlineData;
	}

	public void setOfflineData(OfflineDataDTO offlineData) {
		this.offlineData = offlineData;
	}


	public OfflineDataBackendResponseEvent(int statusCode){
		super(2045, statusCode, false);
	}
	
	public OfflineDataBackendResponseEvent(int statusCode, boolean offline){
		super(2045, statusCode, offline);
	}
	
	public OfflineDataBackendResponseEvent(int type, int statusCode, int errorCode, String errorMessage, boolean isUsingOfflineData) {
		super(type, statusCode, errorCode, errorMessage, isUsingOfflineData);
	}
	

}
