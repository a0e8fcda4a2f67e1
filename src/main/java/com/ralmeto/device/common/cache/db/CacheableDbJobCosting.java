/*
 * Wraps an ExpenseDTO as a job costing record that can be stored as JSON. The expense id and a
 * creation date are kept beside it as longs. setJobCosting fills both. readDataFromJson replaces
 * only the DTO.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ExpenseDTO;

public class CacheableDbJobCosting {
		
	private long dbId;
	private long jobCostingId;
	private ExpenseDTO jobCosting;
	private long createdDate=0;
	
	/**
	 * There is no id check, so any held expense serializes, even one with expense id 0.
	 */
	public String getDataInJson() {
		if (jobCosting==null){
			return null;
		}
		return jobCosting.toJson();		
	}

	/**
	 * Null or empty input keeps the held expense. jobCostingId and createdDate are not refreshed
	 * from parsed data.
	 */
	public void readDataFromJson(String data) {
		if(data!=null && data.length()>0){
			jobCosting=new ExpenseDTO();
			jobCosting.fromJson(data);
		}
	}

	public BaseDTO getDataObject() {
		return jobCosting;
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

	public ExpenseDTO getJobCosting() {
		return jobCosting;
	}

	public void setJobCosting(ExpenseDTO jobCosting) {
		this.jobCosting = jobCosting;
		if (jobCosting!=null){
			this.jobCostingId = jobCosting.getExpenseId();
			// The date comes from the expense, not from the clock, and only a positive expense
			// date overwrites it. Example: an expense date of 0 leaves createdDate unchanged,
			// which is 0 on a new instance.
			if(jobCosting.getExpenseDate()>0){
				createdDate=jobCosting.getExpenseDate();
			}
		}
	}
		
	public long getJobCostingId() {
		return jobCostingId;
	}

	public void setJobCostingId(long jobCostingId) {
		this.jobCostingId = jobCostingId;
	}

}
