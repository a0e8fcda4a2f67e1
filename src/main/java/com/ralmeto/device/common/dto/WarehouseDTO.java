/*
 * Describes a warehouse: its id, name, owning entity, a type code and two default-warehouse flags.
 * The three WAREHOUSE_TYPE constants give named codes 0, 1 and 2 for warehouseTypeId. fromJson
 * fills the fields from JSON text or a JSONObject by calling the setters, and toJson serializes
 * them with Gson.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WarehouseDTO extends BaseDTO {
	/**
	 * Protected, so subclasses can reach these fields directly and bypass the setters that
	 * fromJson uses.
	 */
	protected long warehouseId;
	protected String name;
	protected long warehouseEntityId;
	protected String warehouseEntityName;
	protected int warehouseTypeId;
	protected boolean userDefaultWarehouse;
	protected boolean defaultWarehouse;
	/**
	 * Named values for warehouseTypeId. Nothing here limits the field to them, so fromJson stores
	 * any integer the JSON holds.
	 */
	public static final int WAREHOUSE_TYPE_GENERAL = 0;
	public static final int WAREHOUSE_TYPE_TRUCK = 1;
	public static final int WAREHOUSE_TYPE_STORE = 2;
	
	public long getWarehouseId() {
		return warehouseId;
	}
	public void setWarehouseId(long warehouseId) {
		this.warehouseId = warehouseId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getWarehouseEntityId() {
		return warehouseEntityId;
	}
	public void setWarehouseEntityId(long warehouseEntityId) {
		this.warehouseEntityId = warehouseEntityId;
	}
	public int getWarehouseTypeId() {
		return warehouseTypeId;
	}
	public void setWarehouseTypeId(int warehouseTypeId) {
		this.warehouseTypeId = warehouseTypeId;
	}
	public boolean isUserDefaultWarehouse() {
		return userDefaultWarehouse;
	}
	public void setUserDefaultWarehouse(boolean userDefaultWarehouse) {
		this.userDefaultWarehouse = userDefaultWarehouse;
	}
	public boolean isDefaultWarehouse() {
		return defaultWarehouse;
	}
	public void setDefaultWarehouse(boolean defaultWarehouse) {
		this.defaultWarehouse = defaultWarehouse;
	}
	
	public String getWarehouseEntityName() {
		return warehouseEntityName;
	}
	public void setWarehouseEntityName(String warehouseEntityName) {
		this.warehouseEntityName = warehouseEntityName;
	}
	/**
	 * Gson writes instance fields only, so the static type constants never appear in the output.
	 */
	public String toJson(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	/**
	 * Returns without change on null, empty or unparseable text.
	 */
	public void fromJson(String jsonResult) {
		if ( jsonResult == null || jsonResult.length() <= 0 )
			return;
		
		try{			JSONObject res = new JSONObject(jsonResult);
			fromJson(res);
		} catch(JSONException exception){
		}
	}

	/**
	 * Values go through the setters, so a subclass that overrides a setter sees every value read
	 * from JSON. Absent or null keys keep the current value, and the first JSONException stops the
	 * remaining keys.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if ( res == null )
			return;	
		try{
			if ( !res.isNull("warehouseId") )
				this.setWarehouseId(res.getLong("warehouseId"));
			
			if ( !res.isNull("name") )
				this.setName(res.getString("name"));
			
			if ( !res.isNull("warehouseEntityId") )
				this.setWarehouseEntityId(res.getLong("warehouseEntityId"));

			if ( !res.isNull("warehouseTypeId") )
				this.setWarehouseTypeId(res.getInt("warehouseTypeId"));
			
			if ( !res.isNull("userDefaultWarehouse") )
				this.setUserDefaultWarehouse(res.getBoolean("userDefaultWarehouse"));
			
			if ( !res.isNull("defaultWarehouse") )
				this.setDefaultWarehouse(res.getBoolean("defaultWarehouse"));
			
			if ( !res.isNull("warehouseEntityName") )
				this.setWarehouseEntityName(res.getString("warehouseEntityName"));
			
		} catch(JSONException exception){
		}
	}
	

}
