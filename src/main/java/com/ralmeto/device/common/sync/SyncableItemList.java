/*
 * Wraps a list of queue items in a BaseDTO and stores and returns that same list reference.
 */
package com.ralmeto.device.common.sync;

import com.ralmeto.device.common.dto.BaseDTO;

import java.util.List;

public class SyncableItemList extends BaseDTO{
	private List<SyncableItem> syncableItemList;
	
	public List<SyncableItem> getSyncableItemList() {
		return syncableItemList;
	}

	public void setSyncableItemList(List<SyncableItem> syncableItemList) {
		this.syncableItemList = syncableItemList;
	}

}
