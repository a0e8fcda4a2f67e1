/*
 * Records one run of an entity action: which action and type, the entity or list of entities it
 * touched, a linked filled form, status or installation customer, a due date, a timestamp and
 * e-mail recipients. It is filled from a JSONObject by fromJson and written out with Gson by
 * toJson. fromJson overwrites only the scalar keys it finds, while the entity id list is rebuilt
 * once those keys have been read without error.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityActionUpdateDTO extends BaseDTO {

	/**
	 * Pinned serialVersionUID, so Java serialization keeps the same id when fields change.
	 */
	private static final long serialVersionUID = 973439987694805821L;

	private long entityActionUpdateId;
	private long entityActionId;
	private long filledFormId;
	private long customStatusId;
	private long installationCustomerId;
	private int entityTypeId;
	private long entityId;
	/**
	 * Null on a new object; once fromJson reaches its last step it becomes a new list, empty when
	 * the JSON has no entityIdList.
	 */
	private List<Long> entityIdList;
	private long dueDate;	
	private long timestamp;
	private String customerName;
	private int entityActionTypeId;
	private String emailTo;
	private String emailCc;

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

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getEntityActionUpdateId() {
		return entityActionUpdateId;
	}

	public void setEntityActionUpdateId(long entityActionUpdateId) {
		this.entityActionUpdateId = entityActionUpdateId;
	}

	public long getEntityActionId() {
		return entityActionId;
	}

	public void setEntityActionId(long entityActionId) {
		this.entityActionId = entityActionId;
	}

	public long getFilledFormId() {
		return filledFormId;
	}

	public void setFilledFormId(long filledFormId) {
		this.filledFormId = filledFormId;
	}

	public long getCustomStatusId() {
		return customStatusId;
	}

	public void setCustomStatusId(long customStatusId) {
		this.customStatusId = customStatusId;
	}

	public long getInstallationCustomerId() {
		return installationCustomerId;
	}

	public void setInstallationCustomerId(long installationCustomerId) {
		this.installationCustomerId = installationCustomerId;
	}

	public List<Long> getEntityIdList() {
		return entityIdList;
	}

	public void setEntityIdList(List<Long> entityIdList) {
		this.entityIdList = entityIdList;
	}

	public long getDueDate() {
		return dueDate;
	}

	public void setDueDate(long dueDate) {
		this.dueDate = dueDate;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public int getEntityActionTypeId() {
		return entityActionTypeId;
	}

	public void setEntityActionTypeId(int entityActionTypeId) {
		this.entityActionTypeId = entityActionTypeId;
	}

	public String getEmailTo() {
		return emailTo;
	}

	public void setEmailTo(String emailTo) {
		this.emailTo = emailTo;
	}

	public String getEmailCc() {
		return emailCc;
	}

	public void setEmailCc(String emailCc) {
		this.emailCc = emailCc;
	}

	/**
	 * Scalar keys are copied only when present and non-null, so absent ones keep earlier values;
	 * any JSONException ends the read quietly, leaving later fields and the id list as they were.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if (res != null) {
			try {
				if (!res.isNull("entityActionUpdateId")) {
					entityActionUpdateId = res.getLong("entityActionUpdateId");
				}

				if (!res.isNull("entityActionId")) {
					entityActionId = res.getInt("entityActionId");
				}

				if (!res.isNull("filledFormId")) {
					filledFormId = res.getLong("filledFormId");
				}

				if (!res.isNull("customStatusId")) {
					customStatusId = res.getLong("customStatusId");
				}

				if (!res.isNull("installationCustomerId")) {
					installationCustomerId = res.getLong("installationCustomerId");
				}
				
				if (!res.isNull("timestamp")) {
					timestamp = res.getLong("timestamp");
				}
				
				if (!res.isNull("entityId")) {
					entityId = res.getLong("entityId");
				}
				
				if (!res.isNull("entityTypeId")) {
					entityTypeId = res.getInt("entityTypeId");
				}				
				
				if (!res.isNull("entityTypeId")) {
					entityTypeId = res.getInt("entityTypeId");
				}
				
				if (!res.isNull("dueDate")) {
					dueDate = res.getLong("dueDate");
				}
				
				if (!res.isNull("customerName")) {
					customerName = res.getString("customerName");
				}
				
				if (!res.isNull("entityActionTypeId")) {
					entityActionTypeId = res.getInt("entityActionTypeId");
				}
				
				if (!res.isNull("emailTo")) {
					emailTo = res.getString("emailTo");
				}
				
				if (!res.isNull("emailCc")) {
					emailCc = res.getString("emailCc");
				}
				
				
				// A new list replaces the old one before the array is read, so ids from an earlier
				// call never carry over; with no array the list ends empty rather than null.
				entityIdList = new ArrayList<Long>();
				if (!res.isNull("entityIdList")) {
					JSONArray arr = res.getJSONArray("entityIdList");
					if (arr != null) {
						// getLong also parses numeric strings, so ["7", 8] becomes [7, 8]; a
						// non-numeric element throws and leaves the list holding only the ids read
						// before it.
						for (int i = 0; i < arr.length(); i++) {
							long id = arr.getLong(i);
							entityIdList.add(id);
						}
					}
				}
				
			} catch (JSONException e) {
				// This block is intentionally left blank
			}
		}
	}

	/**
	 * Gson writes entityIdList as a JSON array and, under its default settings, omits null fields
	 * such as the list before fromJson has filled it.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return (gson.toJson(this));
	}
}
