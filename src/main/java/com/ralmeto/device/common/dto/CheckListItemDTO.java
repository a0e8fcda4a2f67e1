/*
 * Holds one checklist item read from JSON: its id, type and section codes, order, completion
 * rules, optional location and time-of-day constraints, a raw optionData string, and the results
 * recorded against it. fromJson(String) parses the text and passes the object to
 * fromJson(JSONObject), which sets each field only when its key is present and non-null and builds
 * nested CheckListItemResultDTO entries through their own fromJson. toJson writes the fields with
 * Gson under their Java names. copy feeds that output back into fromJson, so the keys read here
 * must stay equal to the field names. Results can also be appended one at a time with
 * addCheckListItemResult.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseDTO, which supplies the geoTag field that fromJson fills.
 */
public class CheckListItemDTO extends BaseDTO {

	/**
	 * Section type codes 1, 2 and 3. checkListSectionTypeId holds whatever int the JSON supplies,
	 * and nothing here checks it against these codes.
	 */
	public static final int CHECK_LIST_SECTION_TYPE_START_SHIFT = 1;

	public static final int CHECK_LIST_SECTION_TYPE_DURING_SHIFT = 2;

	public static final int CHECK_LIST_SECTION_TYPE_STOP_SHIFT = 3;

	/**
	 * Option key strings kept as constants so that callers can share the same text. This class
	 * stores optionData as a raw string and does not parse it.
	 */
	public static final String ACTION_ITEM_OPTION_TIMETRACKING_TYPE = "TimeTrackingType";

	public static final String ACTION_ITEM_OPTION_START_TIMETRACKING_FLAG = "StartTimeTrackingFlag";
	
	public static final String OPTION_SELECT_LOAD_USER_FLAG = "SELCT_LOAD_USER_FLAG";
	
	public static final String OPTION_IS_PROJECT_TIME_TRACKING = "IS_PROJECT_TIME_TRACKING";
	
	public static final String OPTION_IS_STOP_TIME_TRACKING = "IS_STOP_TIME_TRACKING";
	
	public static final String OPTION_LOAD_ASSETS_FLAG = "OPTION_LOAD_ASSETS_FLAG";
	
	public static final String OPTION_LOAD_WORK_ORDER_ITEMS_FLAG = "OPTION_LOAD_WORK_ORDER_ITEMS_FLAG";
	
	public static final String OPTION_LOAD_DELIVERY_ITEMS_FLAG = "OPTION_LOAD_DELIVERY_ITEMS_FLAG";
	
	public static final String OPTION_TIME_TRACKING_TYPE = "TIME_TRACKING_TYPE_ID";
	
	public static final String OPTION_USER_PROJECTS_ONLY = "USER_PROJECTS_ONLY";
	
	public static final String OPTION_ALL_PROJECTS = "ALL_PROJECTS";

	public static final String OPTION_PDF_VIEWER = "PDF_VIEWER";

	public static final String OPTION_VIEW_PDF_TYPE = "PDF_TYPE";

	public static final String OPTION_PDF_RENDERER_ID = "PDF_RENDERER_ID";
	
	public static final String OPTION_MOBI_FORM_ID = "MOBI_FORM_ID";
	
	public static final String OPTION_WO_CUSTOM_STATUS_ID = "WO_CUSTOM_STATUS_ID";
	
	public static final String OPTION_ALL_WORKORDERS = "INCLUDE_ALL_WORKORDERS";
	
	public static final String OPTION_EXCLUDE_PROJECT_WORKORDERS = "INCLUDE_EXCLUDE_PROJECT_WORKORDERS";

	private int checkListSectionTypeId;

	private long checkListItemId;

	private int checkListItemTypeId;

	private int orderIndex;

	private String name;

	private boolean launchMultipleTimesFlag;

	private boolean completeAllBeforeFlag;

	private boolean completePreviousOneBeforeFlag;

	/**
	 * Starts false, as every primitive boolean here would. fromJson overwrites it only when the
	 * key is present and non-null.
	 */
	private boolean locationConstraint = false;

	private boolean timeConstraint = false;
	
	private boolean optional;

	private double locationConstraintRadius;

	/**
	 * The time window is stored as separate hour and minute ints with no range check. Values are
	 * kept as given, and an absent key leaves 0 on a new object.
	 */
	private int timeConstraintStartHour;

	private int timeConstraintEndHour;

	private int timeConstraintStartMinute;

	private int timeConstraintEndMinute;

	/**
	 * Copied from JSON as an unparsed string.
	 */
	private String optionData;

	private double latitude;

	private double longitude;

	/**
	 * Raw Vector of CheckListItemResultDTO. It is null on a new object until fromJson, the setter
	 * or addCheckListItemResult creates one.
	 */
	private Vector checkListResultList;

	/**
	 * Replaced only when the JSON has a non-null currentCheckListResult object; otherwise the
	 * earlier value stays.
	 */
	private CheckListItemResultDTO currentCheckListResult;

	/**
	 * Null or empty text is ignored. Text that does not parse as a JSON object throws
	 * JSONException before any field is touched, and the catch leaves the object unchanged.
	 */
	public void fromJson(String res) {

		if (res != null && res.length() > 0) {
			try {

				fromJson(new JSONObject(res));

			} catch (JSONException e) {

			}
		}

	}

	/**
	 * Merges rather than resets: org.json's isNull is true both for a missing key and for an
	 * explicit JSON null, so either case keeps the field's earlier value. checkListResultList is
	 * the exception. A JSONException, such as a string where a boolean is expected, ends the parse
	 * at that key. Fields read before it keep their new values, and the ones after it, including
	 * the result list, keep their old ones.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if (res != null) {
			try {
				// Writes a log line at error level under the MobiDebug tag on every call.
				Log.e("MobiDebug", "reading from json check list item");
				if (!res.isNull("checkListItemId")) {
					this.checkListItemId = res.getLong("checkListItemId");
				}

				if (!res.isNull("checkListItemTypeId")) {
					this.checkListItemTypeId = res
							.getInt("checkListItemTypeId");
				}

				if (!res.isNull("checkListSectionTypeId")) {
					this.checkListSectionTypeId = res
							.getInt("checkListSectionTypeId");
				}

				if (!res.isNull("orderIndex")) {
					this.orderIndex = res.getInt("orderIndex");
				}

				if (!res.isNull("launchMultipleTimesFlag")) {
					this.launchMultipleTimesFlag = res
							.getBoolean("launchMultipleTimesFlag");
				}

				if (!res.isNull("completeAllBeforeFlag")) {
					this.completeAllBeforeFlag = res
							.getBoolean("completeAllBeforeFlag");
				}

				if (!res.isNull("completePreviousOneBeforeFlag")) {
					this.completePreviousOneBeforeFlag = res
							.getBoolean("completePreviousOneBeforeFlag");
				}

				if (!res.isNull("latitude")) {
					this.latitude = res.getDouble("latitude");
				}

				if (!res.isNull("longitude")) {
					this.longitude = res.getDouble("longitude");
				}

				if (!res.isNull("name")) {
					this.name = res.getString("name");
				}

				if (!res.isNull("optionData")) {
					this.optionData = res.getString("optionData");
				}

				if (!res.isNull("locationConstraint")) {
					this.locationConstraint = res
							.getBoolean("locationConstraint");
				}

				if (!res.isNull("timeConstraint")) {
					this.timeConstraint = res.getBoolean("timeConstraint");
				}

				if (!res.isNull("optional")) {
					this.optional = res.getBoolean("optional");
				}

				if (!res.isNull("locationConstraintRadius")) {
					this.locationConstraintRadius = res
							.getDouble("locationConstraintRadius");
				}

				if (!res.isNull("timeConstraintStartHour")) {
					this.timeConstraintStartHour = res
							.getInt("timeConstraintStartHour");
				}

				if (!res.isNull("timeConstraintStartMinute")) {
					this.timeConstraintStartMinute = res
							.getInt("timeConstraintStartMinute");
				}

				if (!res.isNull("timeConstraintEndHour")) {
					this.timeConstraintEndHour = res
							.getInt("timeConstraintEndHour");
				}

				if (!res.isNull("timeConstraintEndMinute")) {
					this.timeConstraintEndMinute = res
							.getInt("timeConstraintEndMinute");
				}

				// getJSONObject throws for a non-object value instead of returning null, so a
				// wrong type ends the parse in the catch below.
				if (!res.isNull("currentCheckListResult")) {
					JSONObject cur = res.getJSONObject("currentCheckListResult");
					if (cur != null) {
						this.currentCheckListResult = new CheckListItemResultDTO();
						this.currentCheckListResult.fromJson(cur);
					}
				}

				// Any earlier geoTag is replaced by a fresh GeoTagDTO before the nested object is
				// read into it.
				if (!res.isNull("geoTag")) {
					this.geoTag = new GeoTagDTO();
					JSONObject geo = res.getJSONObject("geoTag");
					if (geo != null) {
						this.geoTag.fromJson(geo);
					}
				}

				// Reset before the array is read, so input without checkListResultList ends with
				// an empty list. Results held before, including ones added through
				// addCheckListItemResult, are dropped.
				this.checkListResultList = new Vector();

				if (!res.isNull("checkListResultList")) {
					JSONArray checkListResult = res
							.getJSONArray("checkListResultList");
					if (checkListResult != null) {
						// Entries keep array order, and each becomes a new CheckListItemResultDTO.
						// For example, an array of two objects gives a Vector of size 2.
						for (int i = 0; i < checkListResult.length(); i++) {
							JSONObject currentRes = checkListResult
									.getJSONObject(i);
							if (currentRes != null) {
								CheckListItemResultDTO checkListItemResult = new CheckListItemResultDTO();
								checkListItemResult.fromJson(currentRes);

								this.checkListResultList
										.add(checkListItemResult);
							}
						}
					}
				}

			} catch (JSONException e) {

			}
		}
	}

	/**
	 * Gson skips static constants and, by default, null fields. A null name or optionData is
	 * therefore left out, and fromJson treats it like an absent key.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * Deep copy by round trip. Nested results come back as new objects, not shared references. Any
	 * field that fromJson does not read under its exact Java name is lost in the copy.
	 */
	public CheckListItemDTO copy() {
		CheckListItemDTO dto = new CheckListItemDTO();
		dto.fromJson(toJson());
		return dto;
	}
	
	/**
	 * Creates the Vector on first use, because a new instance has none. Null and duplicate entries
	 * are appended as given.
	 */
	public void addCheckListItemResult(CheckListItemResultDTO checkListItemResult) {
		if(this.checkListResultList==null){
			this.checkListResultList = new Vector();
		}
		this.checkListResultList.add(checkListItemResult);
	}

	/**
	 * @return the checkListItemId
	 */
	public long getCheckListItemId() {
		return checkListItemId;
	}

	/**
	 * @param checkListItemId
	 *            the checkListItemId to set
	 */
	public void setCheckListItemId(long checkListItemId) {
		this.checkListItemId = checkListItemId;
	}

	/**
	 * @return the checkListItemTypeId
	 */
	public int getCheckListItemTypeId() {
		return checkListItemTypeId;
	}

	/**
	 * @param checkListItemTypeId
	 *            the checkListItemTypeId to set
	 */
	public void setCheckListItemTypeId(int checkListItemTypeId) {
		this.checkListItemTypeId = checkListItemTypeId;
	}

	/**
	 * @return the orderIndex
	 */
	public int getOrderIndex() {
		return orderIndex;
	}

	/**
	 * @param orderIndex
	 *            the orderIndex to set
	 */
	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the launchMultipleTimesFlag
	 */
	public boolean isLaunchMultipleTimesFlag() {
		return launchMultipleTimesFlag;
	}

	/**
	 * @param launchMultipleTimesFlag
	 *            the launchMultipleTimesFlag to set
	 */
	public void setLaunchMultipleTimesFlag(boolean launchMultipleTimesFlag) {
		this.launchMultipleTimesFlag = launchMultipleTimesFlag;
	}

	/**
	 * @return the completeAllBeforeFlag
	 */
	public boolean isCompleteAllBeforeFlag() {
		return completeAllBeforeFlag;
	}

	/**
	 * @param completeAllBeforeFlag
	 *            the completeAllBeforeFlag to set
	 */
	public void setCompleteAllBeforeFlag(boolean completeAllBeforeFlag) {
		this.completeAllBeforeFlag = completeAllBeforeFlag;
	}

	/**
	 * @return the completePreviousOneBeforeFlag
	 */
	public boolean isCompletePreviousOneBeforeFlag() {
		return completePreviousOneBeforeFlag;
	}

	/**
	 * @param completePreviousOneBeforeFlag
	 *            the completePreviousOneBeforeFlag to set
	 */
	public void setCompletePreviousOneBeforeFlag(
			boolean completePreviousOneBeforeFlag) {
		this.completePreviousOneBeforeFlag = completePreviousOneBeforeFlag;
	}

	/**
	 * @return the locationConstraint
	 */
	public boolean isLocationConstraint() {
		return locationConstraint;
	}

	/**
	 * @param locationConstraint
	 *            the locationConstraint to set
	 */
	public void setLocationConstraint(boolean locationConstraint) {
		this.locationConstraint = locationConstraint;
	}

	/**
	 * @return the timeConstraint
	 */
	public boolean isTimeConstraint() {
		return timeConstraint;
	}

	/**
	 * @param timeConstraint
	 *            the timeConstraint to set
	 */
	public void setTimeConstraint(boolean timeConstraint) {
		this.timeConstraint = timeConstraint;
	}

	/**
	 * @return the locationConstraintRadius
	 */
	public double getLocationConstraintRadius() {
		return locationConstraintRadius;
	}

	/**
	 * @param locationConstraintRadius
	 *            the locationConstraintRadius to set
	 */
	public void setLocationConstraintRadius(double locationConstraintRadius) {
		this.locationConstraintRadius = locationConstraintRadius;
	}

	/**
	 * @return the timeConstraintStartHour
	 */
	public int getTimeConstraintStartHour() {
		return timeConstraintStartHour;
	}

	/**
	 * @param timeConstraintStartHour
	 *            the timeConstraintStartHour to set
	 */
	public void setTimeConstraintStartHour(int timeConstraintStartHour) {
		this.timeConstraintStartHour = timeConstraintStartHour;
	}

	/**
	 * @return the timeConstraintEndHour
	 */
	public int getTimeConstraintEndHour() {
		return timeConstraintEndHour;
	}

	/**
	 * @param timeConstraintEndHour
	 *            the timeConstraintEndHour to set
	 */
	public void setTimeConstraintEndHour(int timeConstraintEndHour) {
		this.timeConstraintEndHour = timeConstraintEndHour;
	}

	/**
	 * @return the timeConstraintStartMinute
	 */
	public int getTimeConstraintStartMinute() {
		return timeConstraintStartMinute;
	}

	/**
	 * @param timeConstraintStartMinute
	 *            the timeConstraintStartMinute to set
	 */
	public void setTimeConstraintStartMinute(int timeConstraintStartMinute) {
		this.timeConstraintStartMinute = timeConstraintStartMinute;
	}

	/**
	 * @return the timeConstraintEndMinute
	 */
	public int getTimeConstraintEndMinute() {
		return timeConstraintEndMinute;
	}

	/**
	 * @param timeConstraintEndMinute
	 *            the timeConstraintEndMinute to set
	 */
	public void setTimeConstraintEndMinute(int timeConstraintEndMinute) {
		this.timeConstraintEndMinute = timeConstraintEndMinute;
	}

	/**
	 * @return the optionData
	 */
	public String getOptionData() {
		return optionData;
	}

	/**
	 * @param optionData
	 *            the optionData to set
	 */
	public void setOptionData(String optionData) {
		this.optionData = optionData;
	}

	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return the checkListResultList
	 */
	public Vector getCheckListResultList() {
		// Returns the stored Vector itself, possibly null, so changes made through it change this
		// item.
		return checkListResultList;
	}

	/**
	 * @param checkListResultList
	 *            the checkListResultList to set
	 */
	public void setCheckListResultList(Vector checkListResultList) {
		// Keeps the given reference without copying it. A later fromJson call replaces it with a
		// new Vector.
		this.checkListResultList = checkListResultList;
	}

	/**
	 * @return the currentCheckListResult
	 */
	public CheckListItemResultDTO getCurrentCheckListResult() {
		return currentCheckListResult;
	}

	/**
	 * @param currentCheckListResult
	 *            the currentCheckListResult to set
	 */
	public void setCurrentCheckListResult(
			CheckListItemResultDTO currentCheckListResult) {
		this.currentCheckListResult = currentCheckListResult;
	}

	/**
	 * @return the checkListSectionTypeId
	 */
	public int getCheckListSectionTypeId() {
		return checkListSectionTypeId;
	}

	/**
	 * @param checkListSectionTypeId
	 *            the checkListSectionTypeId to set
	 */
	public void setCheckListSectionTypeId(int checkListSectionTypeId) {
		this.checkListSectionTypeId = checkListSectionTypeId;
	}

	/**
	 * @return the optional
	 */
	public boolean isOptional() {
		return optional;
	}

	/**
	 * @param optional the optional to set
	 */
	public void setOptional(boolean optional) {
		this.optional = optional;
	}

}
