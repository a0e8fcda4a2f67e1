/*
 * Describes one asset tracking transaction: the entity and tracking type it belongs to, notes,
 * timestamps, an optional filled form id, and the list of assets involved. fromJson turns a JSON
 * string or JSONObject into fields; the string overload parses the text and then delegates to the
 * object overload. toJson serializes the object with Gson. assetTransactionType says which of the
 * four ASSETTRACKING_TRANSACTION constants (start 1, stop 2, add 3, edit 4) the record is.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetTrackingTransactionDTO  extends BaseDTO 
{	
	private static final long serialVersionUID = 973756756425821L;

	public static final int ASSETTRACKING_TRANSACTION_START = 1;
	public static final int ASSETTRACKING_TRANSACTION_STOP = 2;
	public static final int ASSETTRACKING_TRANSACTION_ADD = 3;
	public static final int ASSETTRACKING_TRANSACTION_EDIT = 4;
	
	private long entityId;
	private int entityTypeId;	
	
	private long trackingTypeId;
	private String trackingTypeName;
	
	private long filledFormId;
	
	private String notes;
	
	private long timeStamp;
	private long startTime;
	private long stopTime;	
	
	/**
	 * Raw Vector; after fromJson it holds one IdNameDTO per element of the JSON assetIdList array.
	 */
	private Vector assetIdList;	
	
	
	private int assetTransactionType; //one of the ASSETTRACKING_TRANSACTION_* constants
	
	private long assetTrackingId;
	
	public String toJson()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	
	/**
	 * Null or empty input is ignored. A string that is not valid JSON is dropped silently by the
	 * empty catch, leaving every field unchanged.
	 */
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
	 * Present, non-null keys overwrite their fields, and missing or null keys keep their previous
	 * values. A JSONException from any getter ends parsing at that key, so earlier assignments
	 * stay and later keys are skipped.
	 */
	public void fromJson(JSONObject res)
	{
		if(res!=null)
		{		
			try
			{									
						if(!res.isNull("entityId")) 
							entityId = res.getLong("entityId");	
						
						if(!res.isNull("entityTypeId")) 
							entityTypeId = res.getInt("entityTypeId");	
						
						if(!res.isNull("trackingTypeName")) 
							trackingTypeName = res.getString("trackingTypeName");
						
						if(!res.isNull("trackingTypeId")) 
							trackingTypeId = res.getLong("trackingTypeId");
						
						if(!res.isNull("notes")) 
							notes = res.getString("notes");
						
						if(!res.isNull("timeStamp")) 
							timeStamp = res.getLong("timeStamp");
						
						if(!res.isNull("assetTransactionType")) 
							assetTransactionType = res.getInt("assetTransactionType");
						
						if(!res.isNull("startTime")) 
							startTime = res.getLong("startTime");
						
						if(!res.isNull("stopTime")) 
							stopTime = res.getLong("stopTime");
						
						if(!res.isNull("assetTrackingId")) 
							assetTrackingId = res.getLong("assetTrackingId");
						
						if(!res.isNull("filledFormId"))
							filledFormId = res.getLong("filledFormId");
						
						
						// When the key is present, the list is replaced rather than appended to,
						// because a new Vector is created before the array is read. An empty JSON
						// array therefore yields an empty list. An element that is not a JSON
						// object throws and stops the loop, and the elements added before it are
						// kept.
						if(!res.isNull("assetIdList"))
						{
							assetIdList = new Vector();
													
							JSONArray strArray = res.getJSONArray("assetIdList");
							if(strArray!=null)
							{
								for(int i=0;i<strArray.length();i++)
								{
									JSONObject val = strArray.getJSONObject(i);
									if(val!=null)
									{
										// Each element is parsed by IdNameDTO.fromJson into its
										// own object before being added, so the list keeps the
										// array order.
										IdNameDTO assetVal = new IdNameDTO();
										assetVal.fromJson(val);
										assetIdList.add(assetVal);
									}	
								}
							}
						}
				
					}
			catch(JSONException exp)
			{				
			}
		}		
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

	public long getFilledFormId() {
		return filledFormId;
	}

	public void setFilledFormId(long filledFormId) {
		this.filledFormId = filledFormId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public Vector getAssetIdList() {
		return assetIdList;
	}

	public void setAssetIdList(Vector assetIdList) {
		this.assetIdList = assetIdList;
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

	public int getAssetTransactionType() {
		return assetTransactionType;
	}

	public void setAssetTransactionType(int assetTransactionType) {
		this.assetTransactionType = assetTransactionType;
	}

	public long getAssetTrackingId() {
		return assetTrackingId;
	}

	public void setAssetTrackingId(long assetTrackingId) {
		this.assetTrackingId = assetTrackingId;
	}




	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	

}
