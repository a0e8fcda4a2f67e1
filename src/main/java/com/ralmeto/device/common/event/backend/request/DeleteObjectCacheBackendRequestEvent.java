package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.ObjectCacheListDTO;
import com.ralmeto.device.common.event.MobiEvent;

/**
 * Cached objects the server asks to drop (element deleteCache), handled by type 2016 in MobiController.processNonUiEvent.
 */
public class DeleteObjectCacheBackendRequestEvent extends MobiEvent {

	private ObjectCacheListDTO objectCacheDeleteList;

	public DeleteObjectCacheBackendRequestEvent() {
		super(2016, 1);
	}

	public ObjectCacheListDTO getObjectCacheDeleteList() {
		return objectCacheDeleteList;
	}

	public void setObjectCacheDeleteList(ObjectCacheListDTO objectCacheDeleteList) {
		this.objectCacheDeleteList = objectCacheDeleteList;
	}
}
