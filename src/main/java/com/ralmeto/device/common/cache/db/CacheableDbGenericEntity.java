/*
 * Wraps a GenericEntityDTO so it can be stored as JSON and rebuilt from it, with the entity id,
 * option id and a creation time kept beside it as plain longs. setGenericEntity copies both ids
 * from the DTO and stamps the creation time once. readDataFromJson rebuilds only the DTO and
 * leaves those longs as they were. Unlike the CacheableDbItem subclasses, it carries no cache type
 * or key.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;

public class CacheableDbGenericEntity {
	
	
	private long dbId;
	private long genericEntityId;
	private long genericEntityOptionId;
	private GenericEntityDTO genericEntity;
	private long createdDate=0;
	
	/**
	 * Returns null, so there is nothing to store, when no entity is held or when its option id is
	 * 0. Otherwise it returns the DTO's own JSON.
	 */
	public String getDataInJson() {
		if (genericEntity==null){
			return null;
		}
		if (genericEntity.getGenericEntityOptionId()==0){
			return null;
		}
		return genericEntity.toJson();		
	}

	/**
	 * Null or empty input keeps the current entity. Any other string replaces it with a new DTO
	 * filled by fromJson.
	 */
	public void readDataFromJson(String data) {
		if(data!=null && data.length()>0){
			genericEntity=new GenericEntityDTO();
			genericEntity.fromJson(data);
		}
	}

	public BaseDTO getDataObject() {
		return genericEntity;
	}
	
	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}
	
	public long getDbId() {
		return dbId;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public GenericEntityDTO getGenericEntity() {
		return genericEntity;
	}

	public void setGenericEntity(GenericEntityDTO genericEntity) {
		this.genericEntity = genericEntity;		
		if (genericEntity!=null){
			this.genericEntityOptionId = genericEntity.getGenericEntityOptionId();
			this.genericEntityId=genericEntity.getGenericEntityId();
			// Only the first non-null entity stamps the clock, so later replacements keep the
			// earlier date. A positive date set beforehand through setCreatedDate also survives.
			if(createdDate<=0){
				createdDate=System.currentTimeMillis();
			}
		}
	}
	
	public long getGenericEntityOptionId() {
		return genericEntityOptionId;
	}

	public void setGenericEntityOptionId(long genericEntityOptionId) {
		this.genericEntityOptionId = genericEntityOptionId;
	}

	public long getGenericEntityId() {
		return genericEntityId;
	}

	public void setGenericEntityId(long genericEntityId) {
		this.genericEntityId = genericEntityId;
	}
}
