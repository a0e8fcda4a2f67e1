package com.ralmeto.device.common.event.backend.request;

import com.ralmeto.device.common.ObjectCacheListDTO;
import com.ralmeto.device.common.event.MobiEvent;

/**
 * Cached objects the server asks to refresh (element objCache), handled by type 2014 in MobiController.processNonUiEvent.
 */
public class UpdateObjectCacheBackendRequestEvent extends MobiEvent {

	private ObjectCacheListDTO objectCacheUpdateList;

	public UpdateObjectCacheBackendRequestEvent() {
		super(2014, 1);
	}

	public ObjectCacheListDTO getObjectCacheUpdateList() {
		return objectCacheUpdateList;
	}

	public void setObjectCacheUpdateList(ObjectCacheListDTO objectCacheUpdateList) {
		this.objectCacheUpdateList = objectCacheUpdateList;
	}
}
