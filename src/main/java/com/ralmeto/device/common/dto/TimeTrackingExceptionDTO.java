/*
 * Carries an exception type id and a description. It writes JSON through Gson and reads it through
 * org.json, taking each key only when it is present and non-null and dropping parse errors without
 * a trace.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeTrackingExceptionDTO extends BaseDTO {

	private static final long serialVersionUID = 973756756425821L;
	private int exceptionTypeId;
	private String description;

	public String toJson() {
		Gson gSon = new Gson();
		String jsonStr = gSon.toJson(this);
		return jsonStr;

	}

	public void fromJson(String jsonStr) {
		if (jsonStr != null && jsonStr.length() > 0) {
			JSONObject json;
			try {
				json = new JSONObject(jsonStr);
				fromJson(json);
			} catch (JSONException ex) {
			}
		}
	}

	public void fromJson(JSONObject json) {
		if (json != null) {
			try {
				// The type id is read first, so if getInt throws on a value that cannot become an
				// int, the description is never read.
				if (!json.isNull("exceptionTypeId"))
					setExceptionTypeId(json.getInt("exceptionTypeId"));

				if (!json.isNull("description"))
					setDescription(json.getString("description"));

			} catch (JSONException ex) {
			}
		}
	}

	public int getExceptionTypeId() {
		return exceptionTypeId;
	}

	public void setExceptionTypeId(int exceptionTypeId) {
		this.exceptionTypeId = exceptionTypeId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Static accessor for the serialization constant, so callers can reach it without an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
