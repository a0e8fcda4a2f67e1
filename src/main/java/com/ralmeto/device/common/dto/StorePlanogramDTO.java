/*
 * Pairs a store id with a planogram id. It writes JSON through Gson and reads it through org.json,
 * taking each key only when it is present and non-null. Unlike the silent DTOs, parse failures are
 * logged at error level under the tag "MobiDebug", and the object is left as it was.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class StorePlanogramDTO extends BaseDTO {

	private static final long serialVersionUID = 6034703142130860535L;

	/**
	 * Has no accessor. It is set only by fromJson and read only by Gson in toJson.
	 */
	private long storeId;
	private long planogramId;

	public long getPlanogramId() {
		return planogramId;
	}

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
				Log.e("MobiDebug", "Planogram failed to parse from json ",ex);
			}
		}
	}

	public void fromJson(JSONObject json) {
		if (json != null) {
			try {
				if(!json.isNull("planogramId"))
					planogramId = json.getLong("planogramId");
				if(!json.isNull("storeId"))
					storeId = json.getLong("storeId");
			} catch (JSONException ex) {
				Log.e("MobiDebug", "Planogram failed to parse from json ",ex);
			}
		}
	}

}
