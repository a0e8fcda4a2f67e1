package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A job role a crew member can work under, with the service it is billed as.
 */
public class JobRoleDTO extends BaseDTO {

	private long jobRoleId;
	private String jobRoleName;
	private long serviceId;
	private String serviceName;

	public long getJobRoleId() {
		return jobRoleId;
	}

	public void setJobRoleId(long jobRoleId) {
		this.jobRoleId = jobRoleId;
	}

	public String getJobRoleName() {
		return jobRoleName;
	}

	public void setJobRoleName(String jobRoleName) {
		this.jobRoleName = jobRoleName;
	}

	public void setServiceId(long serviceId) {
		this.serviceId = serviceId;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * Null or empty text does nothing. Missing or null keys keep their fields; malformed text is
	 * dropped.
	 */
	public void fromJson(String res) {
		if (res != null && res.length() > 0) {
			try {
				JSONObject json = new JSONObject(res);
				if (!json.isNull("jobRoleId"))
					jobRoleId = json.getLong("jobRoleId");
				if (!json.isNull("jobRoleName"))
					jobRoleName = json.getString("jobRoleName");
				if (!json.isNull("serviceId"))
					serviceId = json.getLong("serviceId");
				if (!json.isNull("serviceName"))
					serviceName = json.getString("serviceName");
			} catch (JSONException e) {
			}
		}
	}
}
