/*
 * Wraps one WorkOrderStatusChangeDTO as a cache database item of the work-order-status-change
 * type.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.WorkOrderStatusChangeDTO;

public class CacheableWorkOrderStatusChangeItem extends CacheableDbItem{
	private WorkOrderStatusChangeDTO workOrderStatusChangeDTO;

	@Override
	public long getCacheId() {
		// The change time, not an id, serves as the cache id, so two changes with the same
		// changeTime share one id. With no change held the id is 0.
		if(workOrderStatusChangeDTO==null){
			return 0;
		}
		else{
			return workOrderStatusChangeDTO.getChangeTime();
		}
	}

	public CacheableWorkOrderStatusChangeItem(){
		super();
		this.type = CACHE_OBJ_TYPE_WORKORDER_STATUS_CHANGE;
	}

	@Override
	public String getDataInJson() {
		// A null change or a change time of 0 yields no JSON, the same cases in which getCacheId
		// returns 0.
		if(workOrderStatusChangeDTO==null){
			return null;
		}
		else if(workOrderStatusChangeDTO.getChangeTime() == 0){
			return null;
		}
		else{
			return workOrderStatusChangeDTO.toJson();
		}
	}

	@Override
	public void readDataFromJson(String data) {
		// Null or empty input leaves the held change as it was.
		if(data == null || data.length()<=0){
			return;
		}
		else{
			workOrderStatusChangeDTO = new WorkOrderStatusChangeDTO();
			workOrderStatusChangeDTO.fromJson(data);
		}
	}

	@Override
	public BaseDTO getDataObject() {
		return workOrderStatusChangeDTO;
	}

	public WorkOrderStatusChangeDTO getWorkOrderStatusChangeDTO() {
		return workOrderStatusChangeDTO;
	}

	public void setWorkOrderStatusChangeDTO(WorkOrderStatusChangeDTO workOrderStatusChangeDTO) {
		this.workOrderStatusChangeDTO = workOrderStatusChangeDTO;
	}
}
