/*
 * Wraps a GenericEntityOptionDTO for JSON storage and keeps its id and a creation time as longs.
 * The stored option id is read from the DTO's type id, not from a separate id field.
 * setGenericEntityOption fills the id and the date. readDataFromJson replaces only the DTO.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.GenericEntityOptionDTO;

public class CacheableDbGenericEntityOption {
	
	private long dbId;
	private long genericEntityOptionId;
	private GenericEntityOptionDTO genericEntityOption;
	private long createdDate=0;
	
	public String getDataInJson() {
		if (genericEntityOption==null){
			return null;
		}
		// A type id of 0 counts as no data, so null is returned just as for a missing option.
		if (genericEntityOption.getTypeId()==0){
			return null;
		}
		return genericEntityOption.toJson();		
	}

	/**
	 * Null or empty input keeps the held option. genericEntityOptionId is not refreshed from the
	 * parsed DTO.
	 */
	public void readDataFromJson(String data) {
		if(data!=null && data.length()>0){
			genericEntityOption=new GenericEntityOptionDTO();
			genericEntityOption.fromJson(data);
		}
	}

	public BaseDTO getDataObject() {
		return genericEntityOption;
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

	public GenericEntityOptionDTO getGenericEntityOption() {
		return genericEntityOption;
	}

	public void setGenericEntityOption(GenericEntityOptionDTO genericEntityOption) {
		this.genericEntityOption = genericEntityOption;		
		if (genericEntityOption!=null){
			this.genericEntityOptionId = genericEntityOption.getTypeId();
			// The time is taken only while createdDate is 0 or less, so the first assignment fixes
			// it.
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
}
