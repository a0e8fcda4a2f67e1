/*
 * Records one result of a work-order action item for a generic entity, with the result id or text,
 * the user, a timestamp and a geotag. WorkOrderGenericEntityServicedDTO.fromJson builds one of
 * these for each element of its "actionItemResultList" array. fromJson copies each present,
 * non-null key into the field of the same name, and toJson serializes the object through Gson.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderGenericEntityActionItemResultDTO extends BaseDTO {
	
	private static final long serialVersionUID = 973439987694805821L;
	
	private long workOrderGenericEntityActionItemResultId;
	private long genericEntityId;
	private long workOrderActionItemId;
	private long actionItemResultId;
	private String actionItemResultString;
	private long timestamp;
	private long userId;
	private long workOrderId;
	private String geoTagLatLng;
	
	public long getWorkOrderGenericEntityActionItemResultId() {
		return workOrderGenericEntityActionItemResultId;
	}
	public void setWorkOrderGenericEntityActionItemResultId(long workOrderGenericEntityActionItemResultId) {
		this.workOrderGenericEntityActionItemResultId = workOrderGenericEntityActionItemResultId;
	}
	public long getGenericEntityId() {
		return genericEntityId;
	}
	public void setGenericEntityId(long genericEntityId) {
		this.genericEntityId = genericEntityId;
	}
	public long getWorkOrderActionItemId() {
		return workOrderActionItemId;
	}
	public void setWorkOrderActionItemId(long workOrderActionItemId) {
		this.workOrderActionItemId = workOrderActionItemId;
	}
	public long getActionItemResultId() {
		return actionItemResultId;
	}
	public void setActionItemResultId(long actionItemResultId) {
		this.actionItemResultId = actionItemResultId;
	}
	public String getActionItemResultString() {
		return actionItemResultString;
	}
	public void setActionItemResultString(String actionItemResultString) {
		this.actionItemResultString = actionItemResultString;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getWorkOrderId() {
		return workOrderId;
	}
	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}
	public String getGeoTagLatLng() {
		return geoTagLatLng;
	}
	public void setGeoTagLatLng(String geoTagLatLng) {
		this.geoTagLatLng = geoTagLatLng;
	}
	
	
	/**
	 * Each key writes only its own field, so read order matters only when a JSONException stops
	 * parsing partway. For example, a non-numeric "userId" makes getLong throw, so workOrderId,
	 * actionItemResultId, timestamp, actionItemResultString and geoTagLatLng keep their previous
	 * values while the three fields read before it are updated. A null res or an absent key leaves
	 * values unchanged.
	 */
	public void fromJson(JSONObject res) {
		if (res != null) {
			try {
				if (!res.isNull("workOrderGenericEntityActionItemResultId")) {
					workOrderGenericEntityActionItemResultId=res.getLong("workOrderGenericEntityActionItemResultId");
				}
				if (!res.isNull("workOrderActionItemId")) {
					workOrderActionItemId=res.getLong("workOrderActionItemId");
				}
				if (!res.isNull("genericEntityId")) {
					genericEntityId=res.getLong("genericEntityId");
				}
				if (!res.isNull("userId")) {
					userId=res.getLong("userId");
				}
				if (!res.isNull("workOrderId")) {
					workOrderId=res.getLong("workOrderId");
				}
				if (!res.isNull("actionItemResultId")) {
					actionItemResultId=res.getLong("actionItemResultId");
				}
				if (!res.isNull("timestamp")) {
					timestamp=res.getLong("timestamp");
				}
				if (!res.isNull("actionItemResultString")) {
					actionItemResultString=res.getString("actionItemResultString");
				}
				if (!res.isNull("geoTagLatLng")) {
					geoTagLatLng=res.getString("geoTagLatLng");
				}
			} catch (JSONException e) {
			}
		}
	}
	
	/**
	 * The Gson keys match the field names, and those are the keys fromJson reads, so this output
	 * feeds back into fromJson for every field declared here.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}
	

}
