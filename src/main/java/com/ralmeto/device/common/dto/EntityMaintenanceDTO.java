/*
 * Holds one maintenance schedule for an entity: last maintenance date, interval in days, frequency
 * type, warning and tardy day counts, service type and the owning entity, plus three status codes.
 * fromJson fills it from keys matching the field names, and toJson writes the fields with Gson
 * under those same names, so the two round-trip. The status constants only name the codes 1, 2 and
 * 3 for callers to use.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityMaintenanceDTO extends BaseDTO {

	/**
	 * Status codes run green 1, yellow 2, red 3; being static, they are left out of Gson's toJson
	 * output.
	 */
	public static final int MAINTENANCE_STATUS_GREEN = 1;
	public static final int MAINTENANCE_STATUS_YELLOW = 2;
	public static final int MAINTENANCE_STATUS_RED = 3;
	
	private long lastMaintenanceDate;
	private long entityMaintenanceServiceId;
	private int intervalDays;
	private int frequencyTypeId;
	private int warningDayCount;
	private int tardyDayCount;
	
	private long maintenanceServiceTypeId;
	
	private long entityId;
	private long entityReferenceId;
	private int entityTypeId;
	
	public int getFrequencyTypeId() {
		return frequencyTypeId;
	}
	public void setFrequencyTypeId(int frequencyTypeId) {
		this.frequencyTypeId = frequencyTypeId;
	}
	public long getLastMaintenanceDate() {
		return lastMaintenanceDate;
	}
	public void setLastMaintenanceDate(long lastMaintenanceDate) {
		this.lastMaintenanceDate = lastMaintenanceDate;
	}
	public int getIntervalDays() {
		return intervalDays;
	}
	public void setIntervalDays(int intervalDays) {
		this.intervalDays = intervalDays;
	}
	public int getWarningDayCount() {
		return warningDayCount;
	}
	public void setWarningDayCount(int warningDayCount) {
		this.warningDayCount = warningDayCount;
	}
	public int getTardyDayCount() {
		return tardyDayCount;
	}
	public void setTardyDayCount(int tardyDayCount) {
		this.tardyDayCount = tardyDayCount;
	}
	
	
	public long getMaintenanceServiceTypeId() {
		return maintenanceServiceTypeId;
	}
	public void setMaintenanceServiceTypeId(long maintenanceServiceTypeId) {
		this.maintenanceServiceTypeId = maintenanceServiceTypeId;
	}
	public long getEntityId() {
		return entityId;
	}
	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}
	public long getEntityReferenceId() {
		return entityReferenceId;
	}
	public void setEntityReferenceId(long entityReferenceId) {
		this.entityReferenceId = entityReferenceId;
	}
	public int getEntityTypeId() {
		return entityTypeId;
	}
	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}
	public long getEntityMaintenanceServiceId() {
		return entityMaintenanceServiceId;
	}
	public void setEntityMaintenanceServiceId(long entityMaintenanceServiceId) {
		this.entityMaintenanceServiceId = entityMaintenanceServiceId;
	}
	/**
	 * Keys that are absent or JSON null leave their fields unchanged, so the call merges into an
	 * existing object. A wrong-typed value, such as "intervalDays":"weekly", throws inside the
	 * single try, is swallowed, and stops the pass: fields read earlier keep their new values and
	 * later ones keep the old.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if(res != null){
			try {
				if( !res.isNull("frequencyTypeId")){
					// The int fields go through getInt, so a fractional number such as 7.5 is
					// truncated to 7 rather than rejected.
					this.frequencyTypeId = res.getInt("frequencyTypeId");
				}
				if( !res.isNull("lastMaintenanceDate")){
					this.lastMaintenanceDate = res.getLong("lastMaintenanceDate");
				}
				if( !res.isNull("intervalDays")){
					this.intervalDays = res.getInt("intervalDays");
				}
				if( !res.isNull("warningDayCount")){
					this.warningDayCount = res.getInt("warningDayCount");
				}
				if( !res.isNull("tardyDayCount")){
					this.tardyDayCount = res.getInt("tardyDayCount");
				}
				if( !res.isNull("maintenanceServiceTypeId")){
					this.maintenanceServiceTypeId = res.getLong("maintenanceServiceTypeId");
				}
				if( !res.isNull("entityId")){
					this.entityId = res.getLong("entityId");
				}
				if( !res.isNull("entityReferenceId")){
					this.entityReferenceId = res.getLong("entityReferenceId");
				}
				if( !res.isNull("entityTypeId")){
					this.entityTypeId = res.getInt("entityTypeId");
				}
				if( !res.isNull("entityMaintenanceServiceId")){
					this.entityMaintenanceServiceId = res.getLong("entityMaintenanceServiceId");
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
