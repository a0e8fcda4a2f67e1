/*
 * Holds one maintenance service record and moves it to and from JSON. fromJson(String) parses the
 * text and passes the object to fromJson(JSONObject), which copies each present, non-null key into
 * the field of the same name. toJson lets Gson write those fields back under the same names, so
 * the two directions round-trip.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceServiceDTO extends BaseDTO{
	private long maintenanceServiceId;
	private long workOrderTypeId;
	private String maintenanceName;
	private int entityTypeId = 0;
	private long entityReferenceId = 0;
	private String shortName;
	
	public long getMaintenanceServiceId() {
		return maintenanceServiceId;
	}
	public void setMaintenanceServiceId(long maintenanceServiceId) {
		this.maintenanceServiceId = maintenanceServiceId;
	}
	public long getWorkOrderTypeId() {
		return workOrderTypeId;
	}
	public void setWorkOrderTypeId(long workOrderTypeId) {
		this.workOrderTypeId = workOrderTypeId;
	}
	public String getMaintenanceName() {
		return maintenanceName;
	}
	public void setMaintenanceName(String maintenanceName) {
		this.maintenanceName = maintenanceName;
	}
	public int getEntityTypeId() {
		return entityTypeId;
	}
	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}
	public long getEntityReferenceId() {
		return entityReferenceId;
	}
	public void setEntityReferenceId(long entityReferenceId) {
		this.entityReferenceId = entityReferenceId;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	@Override
	public int hashCode() {
		// Combines both ids in long arithmetic, then Long.hashCode folds the high and low 32 bits
		// together. For ids 2 and 5 this gives 2*31+5 = 67, and very large ids wrap silently.
		Long longNo = (maintenanceServiceId * 31) + workOrderTypeId;
		return longNo.hashCode();
	}
	
	@Override
	public void fromJson(JSONObject res) {
		
		if(res != null){
			// A key that is absent or JSON null leaves its field unchanged. If a value can't be
			// read as the needed type, the exception is swallowed: fields read before it keep
			// their new values and later ones stay as they were.
			try{
				if(!res.isNull("maintenanceServiceId"))
					maintenanceServiceId = res.getLong("maintenanceServiceId");
				
				if(!res.isNull("workOrderTypeId"))
					workOrderTypeId = res.getLong("workOrderTypeId");
				
				if(!res.isNull("maintenanceName"))
					maintenanceName = res.getString("maintenanceName");
				
				if(!res.isNull("shortName"))
					shortName = res.getString("shortName");
				
				if(!res.isNull("entityTypeId"))
					entityTypeId = res.getInt("entityTypeId");
				
				if(!res.isNull("entityReferenceId"))
					entityReferenceId = res.getLong("entityReferenceId");
			
			}catch(JSONException e){
			}
		}
	}
	public void fromJson(String json_txt){
		
		// Null text, empty text, or text that is not a JSON object leaves the object untouched and
		// raises no error.
		if(json_txt != null && json_txt.length() > 0)
		{
			try {
				JSONObject json = new JSONObject(json_txt);
				fromJson(json);
			} catch (JSONException e) {
			}
		}
	}
	
	public String toJson(){
		return new Gson().toJson(this);
	}
}
