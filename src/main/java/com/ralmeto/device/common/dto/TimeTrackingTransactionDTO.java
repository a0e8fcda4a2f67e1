/*
 * Records one time-tracking action on an entity, with its start and stop times, timestamp,
 * activity type, notes, form id, overtime flag and a user list. toJson serializes it with Gson.
 * fromJson(String) parses the text and delegates to fromJson(JSONObject), which sets each field
 * only when its key is present and not null, and turns "userIdList" into IdNameDTO objects. Any
 * JSONException is swallowed, so fields read before the failure stay set and the rest keep their
 * old values.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeTrackingTransactionDTO extends BaseDTO {

    /**
     * Codes 1 to 5 for timeTransactionType; neither fromJson nor setTimeTransactionType checks
     * that a value is one of them, so an unknown code such as 9 is stored as is.
     */
    public static final int TIMETRACKING_TRANSACTION_START = 1;
    public static final int TIMETRACKING_TRANSACTION_STOP = 2;
    public static final int TIMETRACKING_TRANSACTION_ADD = 3;
    public static final int TIMETRACKING_TRANSACTION_EDIT = 4;
    public static final int TIMETRACKING_TRANSACTION_DELETE = 5;

    private static final long serialVersionUID = 973756756425821L;
    private long entityId;
    private int entityTypeId;
    private String customActivityTypeName;
    private long customActivityTypeId;
    private String notes;
    /**
     * Raw Vector: fromJson fills it with IdNameDTO elements, but the setter accepts a Vector of
     * any element type.
     */
    private Vector userIdList;
    private long timeStamp;
    private int timeTransactionType;
    private long startTime;
    private long stopTime;
    private long timeTrackingId;
    private long filledFormId;
    private boolean overtime;

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Null or empty input is a no-op, and text that is not a JSON object is dropped without any
     * signal.
     */
    public void fromJson(String res) {
        if (res != null && res.length() > 0) {
            try {
                JSONObject jObject = new JSONObject(res);
                fromJson(jObject);
            } catch (JSONException ex) {
            }

        }
    }

    /**
     * Fields whose key is missing keep their current values, userIdList included, so reusing an
     * instance can carry data over from an earlier call.
     */
    @Override
    public void fromJson(JSONObject res) {
        if (res != null) {
            try {

                if (!res.isNull("entityId")) {
                    this.entityId = res.getLong("entityId");
                }
                if (!res.isNull("entityTypeId")) {
                    this.entityTypeId = res.getInt("entityTypeId");
                }
                if (!res.isNull("customActivityTypeName")) {
                    this.customActivityTypeName = res.getString("customActivityTypeName");
                }
                if (!res.isNull("customActivityTypeId")) {
                    this.customActivityTypeId = res.getLong("customActivityTypeId");
                }

                if (!res.isNull("notes")) {
                    this.notes = res.getString("notes");
                }
                if (!res.isNull("timeStamp")) {
                    this.timeStamp = res.getLong("timeStamp");
                }
                if (!res.isNull("timeTransactionType")) {
                    this.timeTransactionType = res.getInt("timeTransactionType");
                }
                if (!res.isNull("startTime")) {
                    this.startTime = res.getLong("startTime");
                }
                if (!res.isNull("stopTime")) {
                    this.stopTime = res.getLong("stopTime");
                }
                if (!res.isNull("timeTrackingId")) {
                    this.timeTrackingId = res.getLong("timeTrackingId");
                }

                if (!res.isNull("filledFormId")) {
                    this.filledFormId = res.getLong("filledFormId");
                }
               
                // getBoolean accepts a boolean or the strings "true" and "false", ignoring case; a
                // value such as 1 throws, ending the parse before userIdList is read.
                if (!res.isNull("overtime")) {
                    this.overtime = res.getBoolean("overtime");
                }
                // Unlike the lists in TimeTrackingSubmissionDTO, this Vector is created only when
                // the key holds a value, so a missing or null key leaves the previous list, which
                // is null on a new instance.
                if (!res.isNull("userIdList")) {
                    userIdList = new Vector();
                    JSONArray uidArray = res.getJSONArray("userIdList");
                    if (uidArray != null) {
                        for (int i = 0; i < uidArray.length(); i++) {
                            // An element that is not a JSON object throws here; the Vector keeps
                            // the users added so far and parsing stops.
                            JSONObject uidObj = uidArray.getJSONObject(i);
                            if (uidObj != null) {
                                IdNameDTO idNameDTO = new IdNameDTO();
                                // Each user entry is filled by IdNameDTO's own fromJson and added
                                // in array order.
                                idNameDTO.fromJson(uidObj);
                                userIdList.add(idNameDTO);
                            }

                        }
                    }

                }

            } catch (JSONException ex) {
            }
        }
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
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

    public String getCustomActivityTypeName() {
        return customActivityTypeName;
    }

    public void setCustomActivityTypeName(String customActivityTypeName) {
        this.customActivityTypeName = customActivityTypeName;
    }

    public long getCustomActivityTypeId() {
        return customActivityTypeId;
    }

    public void setCustomActivityTypeId(long customActivityTypeId) {
        this.customActivityTypeId = customActivityTypeId;
    }

    public long getFilledFormId() {
        return filledFormId;
    }

    public void setFilledFormId(long filledFormId) {
        this.filledFormId = filledFormId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Vector getUserIdList() {
        return userIdList;
    }

    /**
     * Stores the given Vector itself, without copying it or checking its elements.
     */
    public void setUserIdList(Vector userIdList) {
        this.userIdList = userIdList;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getTimeTransactionType() {
        return timeTransactionType;
    }

    public void setTimeTransactionType(int timeTransactionType) {
        this.timeTransactionType = timeTransactionType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public long getTimeTrackingId() {
        return timeTrackingId;
    }

    public void setTimeTrackingId(long timeTrackingId) {
        this.timeTrackingId = timeTrackingId;
    }

    public boolean isOvertime() {
        return overtime;
    }

    public void setOvertime(boolean overtime) {
        this.overtime = overtime;
    }

}
