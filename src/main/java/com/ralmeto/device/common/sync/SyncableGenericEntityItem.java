/*
 * Queue item that carries a GenericEntityDTO. The constructor sets the generic-entity type code,
 * and the DTO does its own JSON conversion.
 */
package com.ralmeto.device.common.sync;

import com.ralmeto.device.common.dto.GenericEntityDTO;

public class SyncableGenericEntityItem extends SyncableItem {

	private static final long serialVersionUID = -3685288877966002524L;
	private GenericEntityDTO genericEntityDTO;
	
	public GenericEntityDTO getGenericEntityDTO() {
		return genericEntityDTO;
	}
	
	public void setGenericEntityDTO(GenericEntityDTO genericEntityDTO) {
		this.genericEntityDTO = genericEntityDTO;
	}
	
	public SyncableGenericEntityItem() {
		syncableType = SyncableItem.SYNC_OBJ_TYPE_GENERIC_ENTITY;
	}
	
	/**
	 * Returns null when no entity is attached.
	 */
	public String getDataInJson() {
		if(genericEntityDTO == null) {
			return null;
		}
		
		return genericEntityDTO.toJson();
	}
		
	/**
	 * A null or empty string leaves the entity as it is; otherwise a new DTO is filled from the
	 * string.
	 */
	public void readDataFromJson(String jsonString) {
		if(jsonString != null && jsonString.length() > 0) {
			genericEntityDTO = new GenericEntityDTO();
			genericEntityDTO.fromJson(jsonString);
		}
	}

}
