package com.ralmeto.device.common.cache;

import com.ralmeto.device.common.dto.WorkOrderSearchDTO;

public class CacheableWorkOrderSearchItem extends CacheableItem {

	protected WorkOrderSearchDTO workOrderSearch;

	public CacheableWorkOrderSearchItem(WorkOrderSearchDTO workOrderSearch) {
		this.workOrderSearch = workOrderSearch;
	}

	public WorkOrderSearchDTO getWorkOrderSearch() {
		return workOrderSearch;
	}
}
