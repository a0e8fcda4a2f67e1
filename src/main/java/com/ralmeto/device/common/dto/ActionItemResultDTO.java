/*
 * Plain data carrier for one action item result. It holds the ids of the action item type and
 * item, the user, entity, asset, generic entity, appointment and related entity, plus a timestamp
 * and a result string. It is filled field by field from an org.json JSONObject and written out
 * whole by Gson reflection, so the field names serve as the JSON keys in both directions.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionItemResultDTO extends BaseDTO{
	/**
	 * A fixed serialVersionUID keeps Java serialisation of this class stable across rebuilds that
	 * leave the fields compatible.
	 */
	private static final long serialVersionUID = 973439987694805821L;
	
	private long actionItemResultId;
	private int typeActionItemTypeId;
	private long typeActionItemId;
	private long userId;
	private long timestamp;
	private long entityId;
	private int entityTypeId;
	private String actionItemResultString;
	private long assetId;
	private long genericEntityId;
	private long appointmentId;
	/**
	 * These two fields have package access rather than private, but Gson still includes them in
	 * toJson because it serialises every non-transient instance field.
	 */
	long actionItemRelatedEntityId;
	int actionItemRelatedEntityTypeId;
	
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
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getTypeActionItemId() {
		return typeActionItemId;
	}
	public void setTypeActionItemId(long typeActionItemId) {
		this.typeActionItemId = typeActionItemId;
	}
	public long getAssetId() {
		return assetId;
	}
	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public int getTypeActionItemTypeId() {
		return typeActionItemTypeId;
	}
	public void setTypeActionItemTypeId(int typeActionItemTypeId) {
		this.typeActionItemTypeId = typeActionItemTypeId;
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
	public long getGenericEntityId() {
		return genericEntityId;
	}
	public void setGenericEntityId(long genericEntityId) {
		this.genericEntityId = genericEntityId;
	}
	public long getAppointmentId() {
		return appointmentId;
	}
	public void setAppointmentId(long appointmentId) {
		this.appointmentId = appointmentId;
	}
	public long getActionItemRelatedEntityId() {
		return actionItemRelatedEntityId;
	}
	public void setActionItemRelatedEntityId(long actionItemRelatedEntityId) {
		this.actionItemRelatedEntityId = actionItemRelatedEntityId;
	}
	public int getActionItemRelatedEntityTypeId() {
		return actionItemRelatedEntityTypeId;
	}
	public void setActionItemRelatedEntityTypeId(int actionItemRelatedEntityTypeId) {
		this.actionItemRelatedEntityTypeId = actionItemRelatedEntityTypeId;
	}
	
	
	@Override
	public void fromJson(JSONObject res) {
		if(res!=null){
			// A JSONException, such as a value that cannot be read as a number, stops the copy at
			// that key. Fields read earlier keep their new values and later ones stay unchanged.
			try{
				if(!res.isNull("actionItemResultId")){
					actionItemResultId = res.getLong("actionItemResultId");
				}
				
				if(!res.isNull("typeActionItemTypeId")){
					typeActionItemTypeId = res.getInt("typeActionItemTypeId");
				}
				
				if(!res.isNull("typeActionItemId")){
					typeActionItemId = res.getLong("typeActionItemId");
				}
				
				if(!res.isNull("userId")){
					userId = res.getLong("userId");
				}
				
				if(!res.isNull("timestamp")){
					timestamp = res.getLong("timestamp");
				}
				
				if(!res.isNull("entityId")){
					entityId = res.getLong("entityId");
				}
				
				if(!res.isNull("entityTypeId")){
					entityTypeId = res.getInt("entityTypeId");
				}
				
				if(!res.isNull("actionItemResultString")){
					actionItemResultString = res.getString("actionItemResultString");
				}
				
				if(!res.isNull("assetId")){
					assetId = res.getLong("assetId");
				}
				
				
				if(!res.isNull("genericEntityId")){
					genericEntityId = res.getLong("genericEntityId");
				}
				
				if(!res.isNull("appointmentId")){
					appointmentId = res.getLong("appointmentId");
				}
				
				if(!res.isNull("actionItemRelatedEntityId")){
					actionItemRelatedEntityId = res.getLong("actionItemRelatedEntityId");
				}
				
				if(!res.isNull("actionItemRelatedEntityTypeId")){
					actionItemRelatedEntityTypeId = res.getInt("actionItemRelatedEntityTypeId");
				}
				
			}
			catch (JSONException e) {
			}
		}
	}
	/**
	 * Gson writes each non-transient field under its Java name. By default a null String field is
	 * left out of the output, while numeric fields always appear and show 0 when unset.
	 */
	public String toJson(){
		Gson gs = new Gson();
		return gs.toJson(this);
	}
}
