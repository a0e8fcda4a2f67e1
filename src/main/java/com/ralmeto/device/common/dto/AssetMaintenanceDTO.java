/*
 * Holds one maintenance schedule entry for an asset: frequency, last maintenance date, interval,
 * and the warning and tardy day counts. It also holds the ids that link the entry to the asset,
 * service type, work order type and recurrent service. fromJson fills these fields from a
 * JSONObject, and toJson writes the whole object out with Gson. statusId carries a status code
 * that sits beside the three MAINTENANCE_STATUS constants.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetMaintenanceDTO extends BaseDTO {

	private int frequencyTypeId;
	private long lastMaintenanceDate;
	private int intervalDays;
	private int warningDayCount;
	private int tardyDayCount;
	private long assetId;
	private long assetMaintenanceServiceId;
	private long maintenanceServiceTypeId;
	private long workOrderTypeId;
	private long recurrentServiceId;
	/**
	 * The default 0 matches none of GREEN (1), YELLOW (2) or RED (3), so a fresh object has no
	 * colour status until setStatusId is called.
	 */
	private int statusId = 0;
	
	public final static int MAINTENANCE_STATUS_GREEN = 1; 
	public final static int MAINTENANCE_STATUS_YELLOW = 2; 
	public final static int MAINTENANCE_STATUS_RED= 3;
	
	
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
	public long getAssetId() {
		return assetId;
	}
	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}
	public long getAssetMaintenanceServiceId() {
		return assetMaintenanceServiceId;
	}
	public void setAssetMaintenanceServiceId(long assetMaintenanceServiceId) {
		this.assetMaintenanceServiceId = assetMaintenanceServiceId;
	}
	public long getWorkOrderTypeId() {
		return workOrderTypeId;
	}
	public void setWorkOrderTypeId(long workOrderTypeId) {
		this.workOrderTypeId = workOrderTypeId;
	}
	public long getRecurrentServiceId() {
		return recurrentServiceId;
	}
	public void setRecurrentServiceId(long recurrentServiceId) {
		this.recurrentServiceId = recurrentServiceId;
	}
	
	public int getStatusId() {
		return statusId;
	}
	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
	

	/**
	 * Copies each key that is present and not JSON null into its field. A missing or null key
	 * leaves the field at its previous value, so calling this on a reused object merges data
	 * rather than resetting it. A value of the wrong type makes the getter throw JSONException,
	 * which the empty catch swallows: fields assigned before the failing key keep their new
	 * values, and every later key is skipped. A null argument does nothing.
	 */
	@Override
	public void fromJson(JSONObject res) {		
		Log.e("MobiDebug", "fromJson Asset Maintenance "); 
		if(res!=null)
		{		
			try
			{								
						if(!res.isNull("frequencyTypeId")) 
							frequencyTypeId = res.getInt("frequencyTypeId");
						
						if(!res.isNull("lastMaintenanceDate")) 
							lastMaintenanceDate = res.getLong("lastMaintenanceDate");
						
						if(!res.isNull("intervalDays")) 
							intervalDays = res.getInt("intervalDays");
						
						if(!res.isNull("warningDayCount")) 
							warningDayCount = res.getInt("warningDayCount");
						
						if(!res.isNull("tardyDayCount")) 
							tardyDayCount = res.getInt("tardyDayCount");
						
						if(!res.isNull("maintenanceServiceTypeId")) 
							maintenanceServiceTypeId = res.getInt("maintenanceServiceTypeId");
						
						if(!res.isNull("assetId")) 
							assetId = res.getLong("assetId");	
						
						if(!res.isNull("assetMaintenanceServiceId")) 
							assetMaintenanceServiceId = res.getLong("assetMaintenanceServiceId");	
						
						if(!res.isNull("workOrderTypeId")) 
							workOrderTypeId = res.getLong("workOrderTypeId");
						
						if(!res.isNull("recurrentServiceId")) 
							recurrentServiceId = res.getLong("recurrentServiceId");	
			}
			catch(JSONException exp)
			{				
			}
		}		
	}

	/**
	 * Gson writes every non-static, non-transient field, including those inherited from BaseDTO,
	 * so the output also carries the sync id and the flags; the static status constants are left
	 * out.
	 */
	public String toJson()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}	
	
}
