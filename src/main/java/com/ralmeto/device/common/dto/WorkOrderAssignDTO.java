/*
 * Carries one assignment of a user to a work order, loaded from an org.json object by fromJson and
 * serialized by Gson in toJson. Keys that are missing or null leave their fields unchanged, and a
 * JSONException ends parsing with the fields read so far kept.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderAssignDTO extends BaseDTO {

	private long workOrderAssignId,workOrderId,assignDate;
	private long userId;
	private String username;
	
	public long getWorkOrderAssignId() {
		return workOrderAssignId;
	}
	public void setWorkOrderAssignId(long workOrderAssignId) {
		this.workOrderAssignId = workOrderAssignId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public long getAssignDate() {
		return assignDate;
	}
	public void setAssignDate(long assignDate) {
		this.assignDate = assignDate;
	}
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
	
	/**
	 * Gson names each key after its field, and these five names match the keys fromJson reads, so
	 * this output can be parsed back by fromJson.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}
	
	public void fromJson(JSONObject res) {
		if (res != null) {
			try {
				if (!res.isNull("workOrderId")) {
					workOrderId=res.getLong("workOrderId");
				}
				if (!res.isNull("userId")) {
					// The setter only assigns, so this has the same effect as the direct field
					// writes beside it.
					setUserId(res.getLong("userId"));
				}
				if (!res.isNull("workOrderAssignId")) {
					workOrderAssignId=res.getLong("workOrderAssignId");
				}
				if (!res.isNull("assignDate")) {
					assignDate=res.getLong("assignDate");
				}
				if (!res.isNull("username")) {
					username=res.getString("username");
				}
			} catch (JSONException e) {
			}
		}
	}
	
}
