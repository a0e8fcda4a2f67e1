/*
 * Holds the link between an expense and an entity (expense id, link id, entity id and type,
 * reference id and entity name) and moves it to and from JSON. fromJson reads keys named like the
 * fields, which are the names Gson writes in toJson, so toJson output reads back through fromJson.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityExpenseDTO extends BaseDTO {
	private static final long serialVersionUID = 973439987694805821L;
	private long entityExpenseId;
	private long entityId;
	private int entityTypeId;
	private long entityRefId;
	private long expenseId;
	private String entityName;
	
	public long getExpenseId() {
		return expenseId;
	}
	public void setExpenseId(long expenseId) {
		this.expenseId = expenseId;
	}
	public long getEntityExpenseId() {
		return entityExpenseId;
	}
	public void setEntityExpenseId(long entityExpenseId) {
		this.entityExpenseId = entityExpenseId;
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
	public long getEntityRefId() {
		return entityRefId;
	}
	public void setEntityRefId(long entityRefId) {
		this.entityRefId = entityRefId;
	}
	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	/**
	 * Keys that are absent or JSON null keep their fields' current values; a wrong-typed value
	 * throws, the exception is swallowed, and keys after it in this order are not read.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if(res != null){
			try {
				 if( !res.isNull("expenseId")){
					this.expenseId = res.getLong("expenseId");
				}
				if( !res.isNull("entityExpenseId")){
					this.entityExpenseId = res.getLong("entityExpenseId");
				}
				if( !res.isNull("entityId")){
					this.entityId = res.getLong("entityId");
				}
				if( !res.isNull("entityTypeId")){
					this.entityTypeId = res.getInt("entityTypeId");
				}
				if( !res.isNull("entityRefId")){
					this.entityRefId = res.getLong("entityRefId");
				}
				if( !res.isNull("entityName")){
					this.entityName = res.getString("entityName");
				}
			
			} catch (JSONException e) {
			}
		}
	}
	public String toJson() {
			Gson gson = new Gson();
			return gson.toJson(this);		
	}
}
