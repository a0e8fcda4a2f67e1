/*
 * Carries a link to another entity as three numbers: its own id, the linked entity's id and that
 * entity's type id. toJson is Gson-based and fromJson is org.json-based.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedEntityDTO extends BaseDTO {

	private long id;
	private long entityId;
	private int entityTypeId;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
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
	
	public void fromJson(String json) {
		// A null, empty or malformed string leaves the fields unchanged, and the error is
		// swallowed without any log entry.
		if (json != null && json.length() > 0) {
			try {
				this.fromJson(new JSONObject(json));
			} catch(JSONException e) {
				
			}
		}
	}
	
	@Override
	public void fromJson(JSONObject json) {
		// Each missing or JSON-null key keeps its field; on a wrongly typed value, fields read
		// before it keep their new values.
		if (json != null) {
			try {
				if (!json.isNull("id")) {
					id = json.getLong("id");
				}
				if (!json.isNull("entityId")) {
					entityId = json.getLong("entityId");
				}
				if (!json.isNull("entityTypeId")) {
					entityTypeId = json.getInt("entityTypeId");
				}
			} catch(JSONException e) {
				
			}
		}
	}
	
	public String toJson() {
		return new Gson().toJson(this);
	}
	
	
}
