package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;

public class CacheableDbAssignWorkOrder extends CacheableDbItem {

	private WorkOrderDTO workOrder;

	public CacheableDbAssignWorkOrder() {
		type = CACHE_OBJ_TYPE_ASSIGN_WORKORDER;
	}

	public WorkOrderDTO getWorkOrder() {
		return workOrder;
	}

	public void setWorkOrder(WorkOrderDTO workOrder) {
		this.workOrder = workOrder;
	}

	/**
	 * Returns 0 when none is held.
	 */
	public long getCacheId() {
		return workOrder == null ? 0 : workOrder.getWorkOrderId();
	}

	public String getDataInJson() {
		if (workOrder == null) {
			return null;
		}
		return workOrder.toJson();
	}

	public void readDataFromJson(String data) {
		// Null or empty data keeps the current one.
		if (data != null && data.length() > 0) {
			workOrder = new WorkOrderDTO();
			workOrder.fromJson(data);
		}
	}

	public BaseDTO getDataObject() {
		return workOrder;
	}
}
