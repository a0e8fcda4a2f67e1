/*
 * Represents one time-tracking entry for a user against an entity: start and end times, custom
 * activity type, status, billing and payroll flags, and a list of TimeTrackingExceptionDTO
 * children. Text comes in through fromJson(String), which parses it and passes the result to
 * fromJson(JSONObject). Data goes out as Gson JSON through toJson. Static helpers read typed
 * values with defaults from a string option map, and getHashCodeForId derives an int from the id
 * and time fields.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;
import com.ralmeto.device.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityTimeTrackingDTO extends BaseDTO {

	private static final long	serialVersionUID			= 973756756425821L;
	private long				entityId;
	private int				entityTypeId;
	private long				entityTimeTrackingId;
	private boolean				nonPayroll;
	private long				userId;
	private long				startTime;
	private long				endTime;
	private String				userName;
	private long				statusId;
	private String				status;
	private String				customActivityTypeName;
	private String				customActivityTypeApiName;
	private long				customActivityTypeId;
	private String				notes;
	private boolean				billable;
	private int					exceptionDataFlag					= 0;
	/**
	 * Null until fromJson or the setter assigns it. fromJson always replaces it with a new list,
	 * even when the JSON has no entries.
	 */
	private List<TimeTrackingExceptionDTO>	timeTrackingExceptionList;
	private boolean overtime;
	private long timeTrackingSubmitId;

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	/**
	 * Null or empty text is ignored. Malformed text makes the JSONObject constructor throw, and
	 * that exception is swallowed, so the object keeps all of its previous values.
	 */
	public void fromJson(String jsonString) {
		if(jsonString != null && jsonString.length() > 0) {
			try {
				JSONObject res = new JSONObject(jsonString);
				fromJson(res);
			}catch(JSONException jex) {
				
			}
		}
	}

	/**
	 * Each key is copied only when present and non-null. A type mismatch on any key aborts the
	 * rest silently, so the exception list is not rebuilt when an earlier field fails.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if (res != null) {
			try {
				if (!res.isNull("entityId")) {
					entityId = res.getLong("entityId");
				}

				if (!res.isNull("entityTypeId")) {
					entityTypeId = res.getInt("entityTypeId");
				}

				if (!res.isNull("entityTimeTrackingId")) {
					entityTimeTrackingId = res.getLong("entityTimeTrackingId");
				}
				if (!res.isNull("userId")) {
					userId = res.getLong("userId");
				}
				if (!res.isNull("startTime")) {
					startTime = res.getLong("startTime");
				}
				if (!res.isNull("endTime")) {
					endTime = res.getLong("endTime");
				}
				if (!res.isNull("userName")) {
					userName = res.getString("userName");
				}
				if (!res.isNull("customActivityTypeName")) {
					customActivityTypeName = res.getString("customActivityTypeName");
				}
				if (!res.isNull("customActivityTypeApiName")) {
					customActivityTypeApiName = res.getString("customActivityTypeApiName");
				}

				if (!res.isNull("customActivityTypeId")) {
					customActivityTypeId = res.getLong("customActivityTypeId");
				}

				if (!res.isNull("notes")) {
					notes = res.getString("notes");
				}

				if (!res.isNull("billable")) {
					billable = res.getBoolean("billable");
				}
				if (!res.isNull("nonPayroll")) {
					nonPayroll = res.getBoolean("nonPayroll");
				}

				if (!res.isNull("exceptionDataFlag")) {
					exceptionDataFlag = res.getInt("exceptionDataFlag");
				}

				if (!res.isNull("statusId")) {
					statusId = res.getLong("statusId");
				}

				if (!res.isNull("status")) {
					status = res.getString("status");
				}
				
				if (!res.isNull("timeTrackingSubmitId")) {
					timeTrackingSubmitId = res.getLong("timeTrackingSubmitId");
				}
				
				if (!res.isNull("overtime")) {
					overtime = res.getBoolean("overtime");
				}
				
				// The list is replaced before the key is checked, so a record without
				// timeTrackingExceptionList ends with an empty list instead of null or the old
				// one.
				timeTrackingExceptionList = new ArrayList<TimeTrackingExceptionDTO>();
				if (!res.isNull("timeTrackingExceptionList")) {
					JSONArray jtimeeTrackingExceptionList = res.getJSONArray("timeTrackingExceptionList");
					if (jtimeeTrackingExceptionList != null) {
						for (int i = 0; i < jtimeeTrackingExceptionList.length(); ++i) {
							// A non-object element makes getJSONObject throw, which ends the loop
							// and keeps the entries already added.
							JSONObject res2 = jtimeeTrackingExceptionList.getJSONObject(i);
							if (res2 != null) {
								TimeTrackingExceptionDTO exceptionDTO = new TimeTrackingExceptionDTO();
								exceptionDTO.fromJson(res2);
								
								timeTrackingExceptionList.add(exceptionDTO);
							}
						}
					}
				}
			} catch (JSONException jex) {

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

	public long getEntityTimeTrackingId() {
		return entityTimeTrackingId;
	}

	public void setEntityTimeTrackingId(long entityTimeTrackingId) {
		this.entityTimeTrackingId = entityTimeTrackingId;
	}

	public boolean isNonPayroll() {
		return nonPayroll;
	}

	public void setNonPayroll(boolean nonPayroll) {
		this.nonPayroll = nonPayroll;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getStatusId() {
		return statusId;
	}

	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCustomActivityTypeName() {
		return customActivityTypeName;
	}

	public void setCustomActivityTypeName(String customActivityTypeName) {
		this.customActivityTypeName = customActivityTypeName;
	}

	public String getCustomActivityTypeApiName() {
		return customActivityTypeApiName;
	}

	public void setCustomActivityTypeApiName(String customActivityTypeApiName) {
		this.customActivityTypeApiName = customActivityTypeApiName;
	}

	public long getCustomActivityTypeId() {
		return customActivityTypeId;
	}

	public void setCustomActivityTypeId(long customActivityTypeId) {
		this.customActivityTypeId = customActivityTypeId;
	}

	public String getNotes() {
		return notes;
	}

	public boolean isBillable() {
		return billable;
	}

	public void setBillable(boolean billable) {
		this.billable = billable;
	}
	
	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getExceptionDataFlag() {
		return exceptionDataFlag;
	}

	public void setExceptionDataFlag(int exceptionDataFlag) {
		this.exceptionDataFlag = exceptionDataFlag;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that changes it changes this object.
	 */
	public List<TimeTrackingExceptionDTO> getTimeTrackingExceptionList() {
		return this.timeTrackingExceptionList;
	}

	public void setTimeTrackingExceptionList(List<TimeTrackingExceptionDTO> timeTrackingExceptionList) {
		this.timeTrackingExceptionList = timeTrackingExceptionList;
	}
	
	public boolean isOvertime() {
		return overtime;
	}
	
	public void setOvertime(boolean overtime) {
		this.overtime = overtime;
	}
	
	/**
	 * A key that exists but maps to null returns null. defaultVal is used only when the map is
	 * null or the key is absent.
	 */
	public static String getStringOption(Map<String, String> options, String optionName, String defaultVal) {
		if (options != null && options.containsKey(optionName)) {
			return options.get(optionName);
		} else {
			return defaultVal;
		}
	}
	
	/**
	 * A key mapped to null falls back to defaultVal. Otherwise parsing is left to
	 * StringUtil.getLongValue, which is given the same default.
	 */
	public static long getLongOption(Map<String, String> options, String optionName, long defaultVal) {
		if (options != null && options.containsKey(optionName)) {
			String optionVal = options.get(optionName);

			if (optionVal != null) {
				return StringUtil.getLongValue(optionVal, defaultVal);
			}
		}

		return defaultVal;
	}
	
	/**
	 * Only the exact string "Y" gives true. Any other non-null value, such as "y" or "true", gives
	 * false. A missing key or a null value returns defaultVal.
	 */
	public static boolean getBooleanOption(Map<String, String> options, String optionName, boolean defaultVal) {
		if (options != null && options.containsKey(optionName)) {
			String optionVal = options.get(optionName);

			if (optionVal != null) {
				return optionVal.equals("Y");
			}
		}

		return defaultVal;
	}

	public long getTimeTrackingSubmitId() {
		return timeTrackingSubmitId;
	}

	public void setTimeTrackingSubmitId(long timeTrackingSubmitId) {
		this.timeTrackingSubmitId = timeTrackingSubmitId;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	

	// Each later non-zero field replaces the hash; the current time is used when none is set.
	public int getHashCodeForId() {
		// Seeding from the clock means the result can differ between calls when no field below is
		// positive.
		long tempId = System.currentTimeMillis();
		// Folds the 64-bit value to 32 bits by XOR-ing its high and low halves.
		int hash = (int) (tempId ^ (tempId >>> 32));

		if (entityId > 0) {
			hash = (int) ((entityId)^ (entityId >>> 32));
		}

		// Added rather than assigned. For example, entityId 10 and entityTypeId 2 with the rest
		// zero gives 10 + 7 * 2 = 24. Any positive time or activity id below discards this sum.
		if (entityTypeId > 0) {
			hash += (7 * entityTypeId);
		}

		if (startTime > 0) {
			hash = (int) ((startTime)^ (startTime >>> 32));
		}

		if (endTime > 0) {
			hash = (int) ((endTime)^ (endTime >>> 32));
		}

		if (customActivityTypeId > 0) {
			hash = (int) ((customActivityTypeId)^ (customActivityTypeId >>> 32));
		}

		return hash;
	}
}
