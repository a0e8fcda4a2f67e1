/*
 * Carries a from/to time range tied to a user id, with an all-day flag, a note and a repeat every
 * N days setting linked to a parent id. toJson writes the whole object through Gson reflection.
 * fromJson reads it back key by key, and only keys that are present and non-null overwrite a
 * field, so missing keys keep the current values. getSyncId does not read any stored value.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class NonAvailabilityDTO extends BaseDTO {

	private static final long serialVersionUID = 5677519163593465291L;

	private long id;

	private long userId;

	private long fromDate;

	private long toDate;

	private boolean allDayEvent;

	private String note;

	private boolean recurring;

	private int recurringXDays;

	private long recurringParentId;

	private boolean deleteAllFlag = false;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getFromDate() {
		return fromDate;
	}

	public void setFromDate(long fromDate) {
		this.fromDate = fromDate;
	}

	public long getToDate() {
		return toDate;
	}

	public void setToDate(long toDate) {
		this.toDate = toDate;
	}
	
	public boolean isAllDayEvent() {
		return allDayEvent;
	}

	public void setAllDayEvent(boolean allDayEvent) {
		this.allDayEvent = allDayEvent;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	@Override
	public long getSyncId() {
		// Returns the current clock time in milliseconds on every call. No field holds it and
		// fromJson never sets it, so two calls can give different values.
		return System.currentTimeMillis();
	}

	public boolean isRecurring() {
		return recurring;
	}

	public void setRecurring(boolean recurring) {
		this.recurring = recurring;
	}

	public int getRecurringXDays() {
		return recurringXDays;
	}

	public void setRecurringXDays(int recurringXDays) {
		this.recurringXDays = recurringXDays;
	}

	public long getRecurringParentId() {
		return recurringParentId;
	}

	public void setRecurringParentId(long recurringParentId) {
		this.recurringParentId = recurringParentId;
	}

	/**
	 * Gson writes every non-static, non-transient field, including deleteAllFlag. fromJson never
	 * reads deleteAllFlag, so it comes back false after a toJson/fromJson round trip.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);

	}

	public boolean isDeleteAllFlag() {
		return deleteAllFlag;
	}

	public void setDeleteAllFlag(boolean deleteAllFlag) {
		this.deleteAllFlag = deleteAllFlag;
	}
	
	/**
	 * Null or empty input is ignored. Text that is not valid JSON is caught here, so the object
	 * stays as it was.
	 */
	public void fromJson(String jsonStr) {
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				fromJson(json);
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public void fromJson(JSONObject json) {

		if (json != null) {
			// Keys are applied in the order below. A value of the wrong type throws JSONException,
			// which skips every later key but keeps the fields already assigned.
			try {

				if (!json.isNull("id"))
					this.id = json.getLong("id");

				// The user id is read through getInt and then widened to long, so the value passes
				// through an int on the way in.
				if (!json.isNull("userId"))
					this.userId = json.getInt("userId");

				if (!json.isNull("fromDate"))
					this.fromDate = json.getLong("fromDate");

				if (!json.isNull("toDate"))
					this.toDate = json.getLong("toDate");
				
				if (!json.isNull("note"))
					this.note = json.getString("note");

				if (!json.isNull("allDayEvent"))
					this.allDayEvent = json.getBoolean("allDayEvent");

				if (!json.isNull("recurring"))
					this.recurring = json.getBoolean("recurring");

				if (!json.isNull("recurringXDays"))
					this.recurringXDays = json.getInt("recurringXDays");
				
				if (!json.isNull("recurringParentId"))
					this.recurringParentId = json.getLong("recurringParentId");
				
			} catch (JSONException e) {
			}
		}
	}

}
