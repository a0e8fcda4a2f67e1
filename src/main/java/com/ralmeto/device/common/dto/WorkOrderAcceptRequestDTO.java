/*
 * Holds one request linking a work order to a user, with a status code and created, modified and
 * accepted times kept as longs. fromJson copies each present, non-null key of a JSONObject into
 * its field.
 */
package com.ralmeto.device.common.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderAcceptRequestDTO extends BaseDTO{
	private long workOrderAcceptRequestId;
	private long workOrderId;
	private long userId;
	/**
	 * A plain int with no named values in this class, so fromJson stores whatever number arrives.
	 */
	private int statusId;
	private long createdDate;
	private long modifiedDate;
	private long acceptedDate;

	public long getWorkOrderId() {
		return workOrderId;
	}
	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getWorkOrderAcceptRequestId() {
		return workOrderAcceptRequestId;
	}
	public void setWorkOrderAcceptRequestId(long workOrderAcceptRequestId) {
		this.workOrderAcceptRequestId = workOrderAcceptRequestId;
	}
	public int getStatusId() {
		return statusId;
	}
	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
	public long getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}
	public long getModifiedDate() {
		return modifiedDate;
	}
	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	public long getAcceptedDate() {
		return acceptedDate;
	}
	public void setAcceptedDate(long acceptedDate) {
		this.acceptedDate = acceptedDate;
	}

	/**
	 * Only userId is set through its setter, so an override of setUserId takes effect during
	 * parsing while the other fields are assigned directly. A null argument returns at once, and
	 * absent or null keys leave fields unchanged. A JSONException, such as a text value under
	 * statusId, stops the parse with the earlier fields already set.
	 */
	@Override
	public void fromJson(JSONObject res) {

		if ( res == null )
			return;	
		try{
			if ( !res.isNull("workOrderId") )
				this.workOrderId = res.getLong("workOrderId");
			if ( !res.isNull("userId") )
				this.setUserId(res.getLong("userId"));
			if ( !res.isNull("workOrderAcceptRequestId") )
				this.workOrderAcceptRequestId = res.getLong("workOrderAcceptRequestId");
			if ( !res.isNull("statusId") )
				this.statusId = res.getInt("statusId");
			if ( !res.isNull("createdDate") )
				this.createdDate = res.getLong("createdDate");
			if ( !res.isNull("modifiedDate") )
				this.modifiedDate = res.getLong("modifiedDate");
			if ( !res.isNull("acceptedDate") )
				this.acceptedDate = res.getLong("acceptedDate");
		} catch(JSONException exception){
		}	
		
	}

	
}
