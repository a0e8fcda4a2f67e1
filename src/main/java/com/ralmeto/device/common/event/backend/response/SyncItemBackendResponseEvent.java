/*
 * Backend response event that carries a single SyncableItem, filled in after construction by
 * setSyncItem.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.sync.SyncableItem;

public class SyncItemBackendResponseEvent extends BackendResponseEvent{

	protected SyncableItem syncItem;

	public SyncableItem getSyncItem() {
		return syncItem;
	}

	public void setSyncItem(SyncableItem syncItem) {
		this.syncItem = syncItem;
	}

	/**
	 * Uses the fixed type 2047 and false for fromCache, while the five-argument constructor lets
	 * the caller choose the type.
	 */
	public SyncItemBackendResponseEvent(int status) {
		super(2047, status, false);
	}

	public SyncItemBackendResponseEvent(int status, boolean fromCache){
		super(2047, status, fromCache);
	}

	public SyncItemBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
		super(type, status, errorCode, errorDetails, fromCache);
	}
}
