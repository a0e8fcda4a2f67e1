/*
 * Records one result of an action item for an asset on a work order: which item and result, which
 * user, when, an optional text answer, a location tag and the entity concerned. fromJson copies
 * values from a JSONObject, and toJson emits all instance fields with Gson, so a result can be
 * read from JSON and sent back as JSON.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderAssetActionItemResultDTO extends BaseDTO{
	/**
	 * Static, so Gson skips it and it never appears in the toJson output.
	 */
	private static final long serialVersionUID = 973439987694805821L;
	
	private long workOrderAssetActionItemResultId;
	private long workOrderActionItemId;
	private long assetId;
	private long actionItemResultId;
	private long timestamp;
	/**
	 * Held alongside actionItemResultId; neither is derived from the other here, and fromJson sets
	 * each from its own key.
	 */
	private String actionItemResultString;
	private long userId;
	private long workOrderId;
	/**
	 * Stored exactly as received; this class never splits it or parses it into numbers.
	 */
	private String geoTagLatLng;
	private long actionItemEntityId;
	/**
	 * Read with getInt, unlike the long ids around it.
	 */
	private int actionItemEntityTypeId;
	
	

	public long getWorkOrderAssetActionItemResultId() {
		return workOrderAssetActionItemResultId;
	}
	public void setWorkOrderAssetActionItemResultId(long workOrderAssetActionItemResultId) {
		this.workOrderAssetActionItemResultId = workOrderAssetActionItemResultId;
	}

	public long getWorkOrderActionItemId() {
		return workOrderActionItemId;
	}
	public void setWorkOrderActionItemId(long workOrderActionItemId) {
		this.workOrderActionItemId = workOrderActionItemId;
	}

	public long getAssetId() {
		return assetId;
	}
	public void setAssetId(long assetId) {
		this.assetId = assetId;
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
	public long getActionItemEntityId() {
		return actionItemEntityId;
	}
	public void setActionItemEntityId(long actionItemEntityId) {
		this.actionItemEntityId = actionItemEntityId;
	}
	public int getActionItemEntityTypeId() {
		return actionItemEntityTypeId;
	}
	public void setActionItemEntityTypeId(int actionItemEntityTypeId) {
		this.actionItemEntityTypeId = actionItemEntityTypeId;
	}
	/**
	 * Keys are read one at a time, and absent or JSON-null keys keep the current value. For
	 * {"assetId":7,"timestamp":null} on a new object, assetId becomes 7 and timestamp stays 0. A
	 * JSONException on any key, such as a non-numeric assetId, ends the method and leaves the keys
	 * after it unread.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if ( res == null )
			return;	
		try{
			if ( !res.isNull("workOrderAssetActionItemResultId") )
				this.workOrderAssetActionItemResultId = res.getLong("workOrderAssetActionItemResultId");
			if ( !res.isNull("workOrderActionItemId") )
				this.workOrderActionItemId = res.getLong("workOrderActionItemId");
			if ( !res.isNull("assetId") )
				this.assetId = res.getLong("assetId");
			if ( !res.isNull("userId") )
				this.userId = res.getLong("userId");
			if ( !res.isNull("workOrderId") )
				this.workOrderId  = res.getLong("workOrderId");
			if ( !res.isNull("actionItemResultId") )
				this.actionItemResultId = res.getLong("actionItemResultId");
			if ( !res.isNull("timestamp") )
				this.timestamp = res.getLong("timestamp");
			if ( !res.isNull("actionItemResultString") )
				this.actionItemResultString = res.getString("actionItemResultString");
			if ( !res.isNull("geoTagLatLng") )
				this.geoTagLatLng = res.getString("geoTagLatLng");
			if ( !res.isNull("actionItemEntityId") )
				this.actionItemEntityId = res.getLong("actionItemEntityId");
			if ( !res.isNull("actionItemEntityTypeId") )
				this.actionItemEntityTypeId = res.getInt("actionItemEntityTypeId");
			
		} catch(JSONException exception){
		}
		
	}
	/**
	 * Builds a new Gson per call. Null fields such as an unset geoTagLatLng are left out, while
	 * the long and int fields always appear, as 0 when unset.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	
}
