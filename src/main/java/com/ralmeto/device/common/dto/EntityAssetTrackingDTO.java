/*
 * Carries one asset-tracking record (asset, tracking type, owning entity, start and end times,
 * notes and two flags) between JSON and Java. toJson writes every instance field through Gson
 * under its field name, and fromJson reads those same names back, so output of one can be fed to
 * the other. The static option helpers read typed values out of a string map and fall back to the
 * caller's default. getHashCodeForId folds selected long fields into an int.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;
import com.ralmeto.device.common.util.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityAssetTrackingDTO extends BaseDTO {
	private static final long serialVersionUID = 973756756425821L;
	private long entityAssetTrackingId;

	private long assetId;
	private String assetName;
	private String trackingTypeName;
	private long trackingTypeId;
	private boolean billable;
	
	private long entityId;
	private int entityTypeId;
	
	private long startTime;
	private long endTime;
	
	private String notes;
	private String trackingTypeApiName;
	private boolean notWorking ;
	
	
	public String toJson(){
		Gson gson = new Gson();
		return gson.toJson(this);		
	}
	
	/**
	 * Parses the text and hands the object to fromJson(JSONObject); null, empty or unparseable
	 * text leaves every field as it was.
	 */
	public void fromJson(String jsonString) {
		if(jsonString != null && jsonString.length() > 0){
			JSONObject res;
			try {
				res = new JSONObject(jsonString);
				fromJson(res);
			} catch (JSONException e) {
				// if exception we just dont set any value.
			}
		}
	}
	
	/**
	 * Copies each key that is present and not JSON null into the matching field; absent keys keep
	 * their current values, so this merges into an existing object. The keys are read in the order
	 * below under one catch, so a wrong-typed value such as "startTime":"soon" stops the pass
	 * there: fields read before it keep their new values and later ones stay unchanged.
	 */
	@Override
	public void fromJson(JSONObject res){
		if(res != null){
			try {
			if( !res.isNull("entityId")){
					this.entityId = res.getLong("entityId");
			}
			if( !res.isNull("entityTypeId")){
				this.entityTypeId = res.getInt("entityTypeId");
			}
			if( !res.isNull("entityAssetTrackingId")){
				this.entityAssetTrackingId = res.getLong("entityAssetTrackingId");
			}
			if( !res.isNull("assetId")){
				this.assetId = res.getLong("assetId");
			}
			if( !res.isNull("startTime")){
				this.startTime = res.getLong("startTime");
			}
			if( !res.isNull("endTime")){
				this.endTime = res.getLong("endTime");
			}
			if( !res.isNull("assetName")){
				this.assetName = res.getString("assetName");
			}		
			if( !res.isNull("trackingTypeName")){
				this.trackingTypeName = res.getString("trackingTypeName");
			}
			if( !res.isNull("trackingTypeApiName")){
				this.trackingTypeApiName = res.getString("trackingTypeApiName");
			}
			if( !res.isNull("trackingTypeId")){
				this.trackingTypeId = res.getLong("trackingTypeId");
			}
			if( !res.isNull("notes")){
				this.notes = res.getString("notes");
			}
			if( !res.isNull("billable")){
				this.billable = res.getBoolean("billable");
			}
			if(!res.isNull("notWorking")){
				this.notWorking= res.getBoolean("notWorking");
			}
			} catch (JSONException e) {
			}
		}
	}
	
	public long getEntityAssetTrackingId() {
		return entityAssetTrackingId;
	}
	public void setEntityAssetTrackingId(long entityAssetTrackingId) {
		this.entityAssetTrackingId = entityAssetTrackingId;
	}
	public long getAssetId() {
		return assetId;
	}
	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}
	public String getAssetName() {
		return assetName;
	}
	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}
	public String getTrackingTypeName() {
		return trackingTypeName;
	}
	public void setTrackingTypeName(String trackingTypeName) {
		this.trackingTypeName = trackingTypeName;
	}
	public long getTrackingTypeId() {
		return trackingTypeId;
	}
	public void setTrackingTypeId(long trackingTypeId) {
		this.trackingTypeId = trackingTypeId;
	}

	public boolean isNotWorking() {
		return notWorking;
	}

	public void setNotWorking(boolean notWorking) {
		this.notWorking = notWorking;
	}

	public String getTrackingTypeApiName() {
		return trackingTypeApiName;
	}

	public void setTrackingTypeApiName(String trackingTypeApiName) {
		this.trackingTypeApiName = trackingTypeApiName;
	}

	public long getEntityId() {
		return entityId;
	}
	
	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}
	public int getEntityTypeId() {
		return entityTypeId;
	}
	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public String getNotes() {
		return notes;
	}
	

	public boolean isBillable() {
		return billable;
	}

	public void setBillable(boolean billable) {
		this.billable = billable;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	// get the option from option map
	public static String getStringOption(Map<String,String> optionsMap,String key,String defaultValue){
		// A key mapped to null returns null, not the default; the default applies only when the
		// map is null or lacks the key.
		if(optionsMap != null){
			if(optionsMap.containsKey(key)){
				return optionsMap.get(key);
			}
		}
		return defaultValue;
	}

	// get the option from option map
	public static long getLongOption(Map<String,String> optionsMap,String key,long defaultValue){
		// The default is used for a null map, a missing key or a null value; otherwise the string
		// and the default go to StringUtil.getLongValue.
		if(optionsMap != null){
			if(optionsMap.containsKey(key)){
				String value = optionsMap.get(key);
				if(value != null){
					return StringUtil.getLongValue(value, defaultValue);
				}
			}
		}
		return defaultValue;
	}
	
	// get the option from option map
	public static boolean getBooleanOption(Map<String,String> optionsMap,String key,boolean defaultValue){
		if(optionsMap != null){
			if(optionsMap.containsKey(key)){
				String value = optionsMap.get(key);
				if(value != null){
					// Only the exact string "Y" gives true; any other present value, such as "y"
					// or "true", gives false rather than the default.
					return value.equals("Y");
				}
			}
		}
		return defaultValue;
	}


	/**
	 * The fold x ^ (x >>> 32) mixes the high and low halves of a long into an int; for 4294967297
	 * it gives 4294967296, which casts to 0.
	 */
	public int getHashCodeForId() {
		// starts from the current time; each set field overrides or adjusts the value
		long timeStamp = System.currentTimeMillis();
		int hashCode = (int)(timeStamp ^ (timeStamp >>> 32));
		if(entityId > 0) hashCode = (int)(entityId ^ (entityId >>> 32));
		if(entityTypeId > 0) hashCode += entityTypeId*7;
		// Each later positive field among startTime, endTime and trackingTypeId replaces the value
		// outright, so with trackingTypeId 5 the result is 5 whatever else is set; the
		// entityTypeId term survives only when none of them is positive. With every field zero the
		// result comes from the clock and differs between calls.
		if(startTime > 0)hashCode = (int)(startTime ^ (startTime >>> 32));
		if(endTime > 0)hashCode = (int)(endTime ^ (endTime >>> 32));
		if(trackingTypeId > 0)hashCode =  (int)(trackingTypeId ^ (trackingTypeId >>> 32));
		return hashCode;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	
	
}
