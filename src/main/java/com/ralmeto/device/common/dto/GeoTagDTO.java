/*
 * Ties a reference id, a tag type and an action time to a MobiLocation fix, and decides whether
 * that fix is fresh enough to use. fromJson fills the fields from a JSONObject, delegating the
 * location to MobiLocation.fromJson, and toJson writes them out with Gson. Unlike the other DTOs,
 * it does not extend BaseDTO.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;
import com.ralmeto.device.common.location.MobiLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoTagDTO {
	private int geoTagType;
	private long refId;
	private String uniqueId;
	private long actionTime;
	private MobiLocation location;
	public MobiLocation getLocation() {
		return location;
	}
	public void setLocation(MobiLocation location) {
		this.location = location;
	}
	public int getGeoTagType() {
		return geoTagType;
	}
	public long getRefId() {
		return refId;
	}
	public String getUniqueId() {
		return uniqueId;
	}
	public void setGeoTagType(int geoTagType) {
		this.geoTagType = geoTagType;
	}
	public void setRefId(long refId) {
		this.refId = refId;
	}
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	/**
	 * Valid only when a location exists, it reports itself valid, and its timestamp is at most
	 * 30000 ms behind the system clock. A fix taken 31000 ms ago gives false, while exactly 30000
	 * ms gives true. A timestamp ahead of the clock makes dif negative, which counts as valid.
	 */
	public boolean isValid() {
		if(location != null) {
			if(location.isValid()) {
				long currentTime = System.currentTimeMillis();
				long dif = currentTime - location.getTimestamp();
				if(dif > 30000)
					return false;
				else
					return true;
			} else {
				return false;
			}
		}
		return false;
	}
	public long getActionTime() {
		return actionTime;
	}
	public void setActionTime(long actionTime) {
		this.actionTime = actionTime;
	}
	
	public String toJson() {
		return new Gson().toJson(this);
	}
	/**
	 * A missing "location" key keeps the current location. A JSONException from a badly typed key
	 * stops parsing and is swallowed.
	 */
	public void fromJson(JSONObject res) {
		if(res != null) {
			try {
			if(!res.isNull("geoTagType"))
				geoTagType = res.getInt("geoTagType");
			if(!res.isNull("refId"))
				refId = res.getLong("refId");
			if(!res.isNull("uniqueId"))
				uniqueId = res.getString("uniqueId");
			if(!res.isNull("actionTime"))
				actionTime = res.getLong("actionTime");
			if(!res.isNull("location")) {
				JSONObject jobj = res.getJSONObject("location");
				if(jobj != null) {
					location = new MobiLocation();
					location.fromJson(jobj);
				}
			}
			} catch (JSONException ex) {
				
			}
		}
	}
}
