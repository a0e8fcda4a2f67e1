package com.ralmeto.device.common.sync;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.StoreAuditDTO;

public class SyncableStoreAudit extends SyncableItem {

	private StoreAuditDTO storeAuditDTO;

	public StoreAuditDTO getStoreAuditDTO() {
		return storeAuditDTO;
	}

	public void setStoreAuditDTO(StoreAuditDTO storeAuditDTO) {
		this.storeAuditDTO = storeAuditDTO;
	}

	public SyncableStoreAudit() {
		syncableType = SyncableItem.SYNC_OBJ_TYPE_STORE_AUDIT;
	}

	/**
	 * Gson is used in both directions. Returns null when no DTO is set.
	 */
	public String getDataInJson() {
		if(storeAuditDTO == null) {
			return null;
		}
		Gson gson = new Gson();
		return gson.toJson(storeAuditDTO);
	}

	/**
	 * Null or empty input keeps the current DTO.
	 */
	public void readDataFromJson(String jsonString) {
		if(jsonString != null && jsonString.length() > 0) {
			Gson gson = new Gson();
			storeAuditDTO = gson.fromJson(jsonString, StoreAuditDTO.class);
		}
	}

}
