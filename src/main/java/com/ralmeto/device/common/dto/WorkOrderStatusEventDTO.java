/*
 * Carries one work order status event, a status id, name and label plus event and change times,
 * between JSON and Java fields. fromJson copies only keys that are present and non-null into the
 * matching fields, and toJson writes the instance fields back out with Gson under their field
 * names, so keys and field names must stay in step.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderStatusEventDTO extends BaseDTO {

	private static final long serialVersionUID = 973439987694805821L;

	private String statusName;
	private String statusLable;

	private long   statusId;
	private long   eventTime;
	private long   changeTime;

	public WorkOrderStatusEventDTO() { }

	public String getStatusName() {
		return statusName;
	}

	public String getStatusLable() {
		return statusLable;
	}

	public long getStatusId() {
		return statusId;
	}

	public long getEventTime() {
		return eventTime;
	}

	public long getChangeTime() {
		return changeTime;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public void setStatusLable(String statusLable) {
		this.statusLable = statusLable;
	}

	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	public void setChangeTime(long changeTime) {
		this.changeTime = changeTime;
	}

	/**
	 * A null res is ignored. Absent or null keys leave their fields as they were, so reusing an
	 * instance can mix old and new values. A JSONException from a wrongly typed value is
	 * swallowed, keeping the fields already read and skipping the rest.
	 */
	@Override
	public void fromJson(JSONObject res) {

		try {
			if ( res != null ) {
				String tempData;

				if ( res.isNull("statusName") == false ) {
					tempData = res.getString("statusName");
					statusName = tempData;
				}

				if ( res.isNull("statusId") == false ) {
					statusId = res.getLong("statusId");
				}

				if ( res.isNull("statusLable") == false ) {
					tempData = res.getString("statusLable");
					statusLable = tempData;
				}

				if ( res.isNull("eventTime") == false ) {
					eventTime = res.getLong("eventTime");
				}

				if ( res.isNull("changeTime") == false ) {
					changeTime = res.getLong("changeTime");
				}
			}
		}
		catch(JSONException e) {

		}
	}

	public String toJson() {
		return (new Gson()).toJson(this);
	}
}
