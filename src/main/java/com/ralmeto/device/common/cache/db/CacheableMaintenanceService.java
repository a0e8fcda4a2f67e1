/*
 * Wraps one MaintenanceServiceDTO as a cache database item of the maintenance-service type. The
 * service's id serves as the cache id and falls back to 0 when no service is held.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.MaintenanceServiceDTO;

public class CacheableMaintenanceService extends CacheableDbItem {
	private MaintenanceServiceDTO maintenanceService;
	
	@Override
	public long getCacheId() {
		if(maintenanceService==null){
			return 0;
		}
		else{
			return maintenanceService.getMaintenanceServiceId();
		}
	}

	public CacheableMaintenanceService(){
		super();
		this.type = CACHE_OBJ_TYPE_MAITENANCE_SERVICE;
	}

	@Override
	public String getDataInJson() {
		// Both a null service and an id of 0 return null, the same cases in which getCacheId gives
		// 0.
		if(maintenanceService==null){
			return null;
		}
		else if(maintenanceService.getMaintenanceServiceId() == 0){
			return null;
		}
		else{
			return maintenanceService.toJson();
		}
	}

	@Override
	public void readDataFromJson(String data) {
		// For null or empty data the held service is kept. Otherwise it is replaced by a fresh DTO
		// filled from the string.
		if(data == null || data.length()<=0){
			return;
		}
		else{
			maintenanceService = new MaintenanceServiceDTO();
			maintenanceService.fromJson(data);
		}
	}

	@Override
	public BaseDTO getDataObject() {
		return maintenanceService;
	}

	public MaintenanceServiceDTO getMaintenanceService() {
		return maintenanceService;
	}

	public void setMaintenanceService(MaintenanceServiceDTO maintenanceService) {
		this.maintenanceService = maintenanceService;
	}
}
