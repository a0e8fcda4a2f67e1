/*
 * Holds an asset tracking type as an id and a name, together with customType, billable and
 * list-order settings. Instances come from one of three constructors or are filled by fromJson,
 * whose string overload parses the text and delegates to the JSONObject overload. toJson
 * serializes the object with Gson, and toString yields just the name.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetTrackingTypeDTO extends BaseDTO
{
	private long customActivityTypeId;
	private String customActivityTypeName;
	/**
	 * New objects start as custom, billable and with list order 1. The two-argument constructor
	 * keeps all three defaults, and fromJson changes them only when the JSON supplies those keys.
	 */
	private boolean customType = true;
	

	private boolean billable = true;
	private int listOrder =1;
	
	public AssetTrackingTypeDTO()	
	{	
	}	
	
	
	public AssetTrackingTypeDTO(long id, String name)	
	{	
		this.customActivityTypeId = id;
		this.customActivityTypeName = name;
	}	

	public AssetTrackingTypeDTO(long customActivityTypeId,
							String customActivityTypeName, boolean customType)
	{
		super();
		this.customActivityTypeId = customActivityTypeId;
		this.customActivityTypeName = customActivityTypeName;
		this.customType = customType;
	}

	public boolean isBillable() {
		return billable;
	}

	public void setBillable(boolean billable) {
		this.billable = billable;
	}

	public int getListOrder() {
		return listOrder;
	}

	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}

	public long getCustomActivityTypeId()
	{
		return customActivityTypeId;
	}

	public String getCustomActivityTypeName()
	{
		return customActivityTypeName;
	}

	public void setCustomActivityTypeId(long customActivityTypeId)
	{
		this.customActivityTypeId = customActivityTypeId;
	}

	public void setCustomActivityTypeName(String customActivityTypeName)
	{
		this.customActivityTypeName = customActivityTypeName;
	}

	public boolean isCustomType()
	{
		return customType;
	}

	public void setCustomType(boolean customType)
	{
		this.customType = customType;
	}
	

	
	@Override
	public String toString() {
		// Returns the name, which is null when no name has been set or parsed.
		return customActivityTypeName;
	}
	
	/**
	 * Casting the long id keeps only its low 32 bits, so ids 1 and 4294967297 both hash to 1.
	 */
	@Override
	public int hashCode() {
		return (int)customActivityTypeId;
	}
	
	public void fromJson(String res)
	{
		if(res!=null && res.length()>0)
		{
			try {				
				fromJson(new JSONObject(res));
			} catch (JSONException e) {
				
			}			
		}		
	}
	
	/**
	 * Present, non-null keys overwrite their fields, and the others keep their earlier values. A
	 * JSONException ends parsing at the failing key, and earlier assignments are kept.
	 */
	public void fromJson(JSONObject res)
	{
		if(res!=null)
		{		
			try
			{					
						if(!res.isNull("customType")) 
							customType = res.getBoolean("customType");
						
						if(!res.isNull("customActivityTypeName")) 
							customActivityTypeName = res.getString("customActivityTypeName");
						
						if(!res.isNull("billable")) 
							billable = res.getBoolean("billable");
						
						if(!res.isNull("listOrder")) 
							listOrder = res.getInt("listOrder");
						
						if(!res.isNull("customActivityTypeId")) 
							customActivityTypeId = res.getLong("customActivityTypeId");
						
			}
			catch(JSONException exp)
			{				
			}
		}		
	}
	
	public String toJson()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}



}
