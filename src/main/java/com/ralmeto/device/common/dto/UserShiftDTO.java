/*
 * Carries one user's shift record: user and shift ids, start and end values, a display name and a
 * transaction-stop flag. fromJson fills it from JSON text or a JSONObject, copying only present,
 * non-null keys, and toJson writes it back with Gson.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class UserShiftDTO extends BaseDTO {
	private long userId;
	private long userShiftId;
	private long shiftStart;
	private long shiftEnd;
	private String userName;
	/**
	 * Defaults to false and stays so unless fromJson meets a non-null transactionStopShift key.
	 */
	private boolean transactionStopShift = false;
			
	private static final long serialVersionUID = 97323523235821L;

	public String toJson(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	/**
	 * Null, empty, or unparseable text is ignored, and no field changes.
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
	 * Absent or JSON-null keys keep the current values. A JSONException on any key, such as a text
	 * value under userId, ends the parse with the earlier fields already set.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if ( res == null )
			return;	
		try{
			if ( !res.isNull("userId") )
				this.userId = res.getLong("userId");
			if ( !res.isNull("userShiftId") )
				this.userShiftId = res.getLong("userShiftId");
			if ( !res.isNull("shiftStart") )
				this.shiftStart = res.getLong("shiftStart");
			if ( !res.isNull("shiftEnd") )
				this.shiftEnd = res.getLong("shiftEnd");
			if ( !res.isNull("userName") )
				this.userName = res.getString("userName");
			if ( !res.isNull("transactionStopShift") )
				this.transactionStopShift = res.getBoolean("transactionStopShift");

		} catch(JSONException exception){
		}
		
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getUserShiftId() {
		return userShiftId;
	}

	public void setUserShiftId(long userShiftId) {
		this.userShiftId = userShiftId;
	}

	public long getShiftStart() {
		return shiftStart;
	}

	public void setShiftStart(long shiftStart) {
		this.shiftStart = shiftStart;
	}

	public long getShiftEnd() {
		return shiftEnd;
	}

	public void setShiftEnd(long shiftEnd) {
		this.shiftEnd = shiftEnd;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isTransactionStopShift() {
		return transactionStopShift;
	}

	public void setTransactionStopShift(boolean transactionStopShift) {
		this.transactionStopShift = transactionStopShift;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	
	
	
	
	
}
