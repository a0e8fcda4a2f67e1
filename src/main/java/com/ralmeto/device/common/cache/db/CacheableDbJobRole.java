/*
 * Wraps a JobRoleDTO for JSON storage, with its role id and a creation time kept as longs.
 * setJobRoleDTO fills both. readDataFromJson replaces only the DTO.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.JobRoleDTO;

public class CacheableDbJobRole {
	
	private long dbId;
	private long jobRoleId;
	private JobRoleDTO jobRole;
	private long createdDate=0;
	
	/**
	 * Any held role serializes regardless of its id. Null is returned only when no role is held.
	 */
	public String getDataInJson() {
		if (jobRole==null){
			return null;
		}
		return jobRole.toJson();		
	}

	/**
	 * Null or empty input keeps the held role. jobRoleId is not refreshed from the parsed DTO.
	 */
	public void readDataFromJson(String data) {
		if(data!=null && data.length()>0){
			jobRole=new JobRoleDTO();
			jobRole.fromJson(data);
		}
	}

	public BaseDTO getDataObject() {
		return jobRole;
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

	public JobRoleDTO getJobRoleDTO() {
		return jobRole;
	}

	public void setJobRoleDTO(JobRoleDTO jobRoleDTO) {
		this.jobRole = jobRoleDTO;		
		if (jobRoleDTO!=null){
			this.jobRoleId = jobRoleDTO.getJobRoleId();
			// The clock is read only while createdDate is 0 or less, so a later role keeps the
			// first date.
			if(createdDate<=0){
				createdDate=System.currentTimeMillis();
			}
		}
	}
	
	public long getJobRoleId() {
		return jobRoleId;
	}

	public void setJobRoleId(long jobRoleId) {
		this.jobRoleId = jobRoleId;
	}

}
