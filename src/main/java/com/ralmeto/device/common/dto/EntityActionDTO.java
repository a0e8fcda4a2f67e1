/*
 * Describes a configured action on an entity: its type, the entity it targets, a name, an options
 * string, a frequency code, an assignee and two behaviour flags. Instances are filled from JSON
 * through fromJson(String), which parses the text and hands the object to fromJson(JSONObject),
 * and written back with Gson in toJson. The static get*Option helpers read typed values with
 * defaults from a string map, and the string constants at the end name option keys.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;
import com.ralmeto.device.common.util.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityActionDTO extends BaseDTO {

	/**
	 * Pinned serialVersionUID, used by Java serialization instead of a computed one, so adding
	 * fields does not change the id.
	 */
	private static final long serialVersionUID = 97343295234805821L;

	private long entityActionId;
	private int entityActionTypeId;
	private int entityTypeId;
	private long entityRefId;
	private String name;
	private String options;
	/**
	 * Holds one of the FREQ_* codes 0 to 4; the default 0 equals FREQ_ADHOC.
	 */
	private int frequencyType;
	private long assignedTo;
	private boolean allowMultipleUpdate = false;
	private boolean listOnlyAction = false;

	/**
	 * Codes for entityActionTypeId; they carry the same numbers as EMAIL, STATUS_CHANGE and
	 * WO_ADD_WORKORDER in EntityActionTypeBO.
	 */
	public static final int ENTITY_ACTION_TYPE_EMAIL = 1;
	public static final int ENTITY_ACTION_TYPE_STATUS_CHANGE = 2;
	public static final int ENTITY_ACTION_TYPE_WO_ADD_WO = 20;

	/**
	 * Frequency codes carrying the same numbers as the constants of EntityActionFrequencyTypeBO.
	 */
	public static final int FREQ_ADHOC = 0;
	public static final int FREQ_ONLY_ONCE = 1;
	public static final int FREQ_DAILY = 2;
	public static final int FREQ_WEEKLY = 3;
	public static final int FREQ_MONTHLY = 4;

	/**
	 * Gson serializes all non-static fields by reflection, so the FREQ_* and key constants are
	 * left out and null strings such as options are omitted by default.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return (gson.toJson(this));
	}

	/**
	 * Null or empty text is ignored and a parse error is swallowed, leaving every field as it was.
	 */
	public void fromJson(String jsonData) {
		if (jsonData != null && jsonData.length() > 0) {
			try {
				JSONObject json = new JSONObject(jsonData);

				fromJson(json);
			} catch (JSONException e) {
				// This block is intentionally left blank
			}
		}
	}

	/**
	 * Reads keys in a fixed order and skips absent or null ones, so a partial object updates only
	 * what it contains; if entityTypeId holds "abc", getInt throws and every key after it stays
	 * unread.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if (res != null) {
			try {
				if (!res.isNull("entityActionId")) {
					entityActionId = res.getLong("entityActionId");
				}

				if (!res.isNull("entityActionTypeId")) {
					entityActionTypeId = res.getInt("entityActionTypeId");
				}

				if (!res.isNull("entityTypeId")) {
					entityTypeId = res.getInt("entityTypeId");
				}

				if (!res.isNull("entityRefId")) {
					entityRefId = res.getLong("entityRefId");
				}

				if (!res.isNull("name")) {
					name = res.getString("name");
				}

				if (!res.isNull("options")) {
					options = res.getString("options");
				}

				if (!res.isNull("assignedTo")) {
					assignedTo = res.getLong("assignedTo");
				}

				if (!res.isNull("frequencyType")) {
					frequencyType = res.getInt("frequencyType");
				}

				// getBoolean accepts JSON booleans and the strings "true" or "false" in any case;
				// anything else throws and ends the read here.
				if (!res.isNull("allowMultipleUpdate")) {
					allowMultipleUpdate = res.getBoolean("allowMultipleUpdate");
				}

				if (!res.isNull("listOnlyAction")) {
					listOnlyAction = res.getBoolean("listOnlyAction");
				}
			} catch (JSONException e) {
				// This block is intentionally left blank
			}
		}
	}

	public long getEntityActionId() {
		return entityActionId;
	}

	public void setEntityActionId(long entityActionId) {
		this.entityActionId = entityActionId;
	}

	public int getEntityActionTypeId() {
		return entityActionTypeId;
	}

	public void setEntityActionTypeId(int entityActionTypeId) {
		this.entityActionTypeId = entityActionTypeId;
	}

	public int getEntityTypeId() {
		return entityTypeId;
	}

	public void setEntityTypeId(int entityTypeId) {
		this.entityTypeId = entityTypeId;
	}

	public long getEntityRefId() {
		return entityRefId;
	}

	public void setEntityRefId(long entityRefId) {
		this.entityRefId = entityRefId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public long getAssignedTo() {
		return assignedTo;
	}

	public void setAssignedTo(long assignedTo) {
		this.assignedTo = assignedTo;
	}

	public int getFrequencyType() {
		return frequencyType;
	}

	public void setFrequencyType(int frequencyType) {
		this.frequencyType = frequencyType;
	}

	public boolean isAllowMultipleUpdate() {
		return allowMultipleUpdate;
	}

	public void setAllowMultipleUpdate(boolean allowMultipleUpdate) {
		this.allowMultipleUpdate = allowMultipleUpdate;
	}

	public boolean isListOnlyAction() {
		return listOnlyAction;
	}

	public void setListOnlyAction(boolean listOnlyAction) {
		this.listOnlyAction = listOnlyAction;
	}

	/**
	 * Returns the mapped value even when it is null, as long as the key exists; only a null map or
	 * a missing key gives defaultValue.
	 */
	public static String getStringOption(Map<String, String> map, String key, String defaultValue) {

		String result = defaultValue;
		if (map != null && map.containsKey(key)) {
			result = map.get(key);
		}
		return result;
	}

	/**
	 * A present but null value keeps defaultValue; otherwise parsing is left to
	 * StringUtil.getLongValue with the default passed as its fallback.
	 */
	public static long getLongOption(Map<String, String> map, String key, long defaultValue) {

		long result = defaultValue;
		if (map != null && map.containsKey(key)) {
			String value = map.get(key);
			if (value != null) {
				result = StringUtil.getLongValue(value, result);
			}
		}
		return result;
	}

	/**
	 * Only the exact strings "Y", "true" and "1" give true; "yes" or "TRUE" leave defaultValue, so
	 * a default of true is never turned false by the map.
	 */
	public static boolean getBooleanOption(Map<String, String> map, String key, boolean defaultValue) {

		boolean result = defaultValue;
		if (map != null && map.containsKey(key)) {
			String value = map.get(key);
			if (value != null) {
				if (value.equals("Y") || value.equals("true") || value.equals("1")) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Option key names; each string value equals its constant's own name.
	 */
	public static final String DUE_DATE = "DUE_DATE";
	public static final String CHECK_IN = "CHECK_IN";
	public static final String CUSTOMER_ID = "CUSTOMER_ID";
	public static final String MOBIFORM_ID = "MOBIFORM_ID";
	public static final String CUSTOMER_CATEGORY_ID = "CUSTOMER_CATEGORY_ID";
	public static final String WO_TYPE_ID = "WO_TYPE_ID";
	public static final String CAPTURE_START_TIME = "CAPTURE_START_TIME";
	public static final String CAPTURE_STOP_TIME = "CAPTURE_STOP_TIME";
	public static final String MAINT_STATUS_LIST = "MAINT_STATUS_LIST";
	public static final String MAINT_TYPE_ID = "MAINT_TYPE_ID";
	public static final String NEW_STATUS = "NEW_STATUS";
	public static final String CUSTOMER_INSTALLATION = "CUSTOMER_INSTALLATION";
	public static final String CUSTOM_ACTIVITY_TYPE_LIST = "CUSTOM_ACTIVITY_TYPE_LIST";	
	public static final String CAPTURE_ACTIVITY_DURATION_ONLY = "CAPTURE_ACTIVITY_DURATION_ONLY";
}
