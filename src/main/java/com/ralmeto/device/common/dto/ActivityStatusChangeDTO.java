/*
 * Records one status change on an activity, work order, task or custom activity type, with its
 * time and a note. fromJson(String) parses text and delegates to fromJson(JSONObject), which
 * assigns fields directly for present, non-null keys and builds a GeoTagDTO from a geoTag object.
 * toJson serializes through Gson instead. equals treats two changes as the same when their
 * statusType matches and they share any one nonzero id, and the existing hashCode comment accounts
 * for this.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStatusChangeDTO extends BaseDTO{
    public static final int ACTIVITY_STATUS_CHANGE_START = 1;
    public static final int ACTIVITY_STATUS_CHANGE_STOP = 2;
    public static final int ACTIVITY_STATUS_CHANGE_RESUME = 3;
    private String note;
    private long activityId;
    private long taskId;
    private long workOrderId;
    private long customActivityTypeId;
    private long statusTime;
    /**
     * Defaults to START, so a change parsed from JSON that has no statusType key counts as a
     * start.
     */
    private int statusType = ACTIVITY_STATUS_CHANGE_START;

    public String getNote() {
	return note;
    }

    public void setNote(String note) {
	this.note = note;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public long getCustomActivityTypeId() {
        return customActivityTypeId;
    }

    public void setCustomActivityTypeId(long customActivityTypeId) {
        this.customActivityTypeId = customActivityTypeId;
    }
    public long getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(long statusTime) {
        this.statusTime = statusTime;
    }

    
    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    /**
     * statusType must match first. Then this object's activityId, workOrderId and taskId are tried
     * in that order, and any nonzero id equal to the other object's gives true. Example: both have
     * type 2 and activityId 0, and both have workOrderId 5, which gives true; all ids 0 gives
     * false. customActivityTypeId, statusTime and note play no part.
     */
    public boolean equals(Object obj){
	if(obj != null && obj instanceof ActivityStatusChangeDTO){
	    ActivityStatusChangeDTO dto = (ActivityStatusChangeDTO)obj;
	    if(dto.statusType != statusType){
		return false;
	    }
	    
	    if(activityId != 0 && dto.activityId == activityId){
		return true;
	    }
	    if(workOrderId != 0 && dto.workOrderId == workOrderId){
		return true;
	    }
	    if(taskId != 0 && dto.taskId == taskId){
		return true;
	    }
	}
	return false;
    }
    
    /**
     * Uses only statusType, since equals may match on any one of the three ids, so no id can
     * take part in the hash.
     */
    public int hashCode(){
	Long l = new Long(statusType);
	return l.hashCode();
    }

    public void fromJson(String json) {
	if(json != null && json.length()>0){
	    try {
		JSONObject object = new JSONObject(json);
		fromJson(object);
	    } catch (JSONException e) {
		//not expecting it to fail.
		//at the very least, the client will not crash.
	    }
	}
    }
    /**
     * Assigns fields directly rather than through setters. A JSONException, such as one from a
     * non-numeric id, stops reading at that key and is caught, while the keys read before it stay
     * set.
     */
    public void fromJson(JSONObject object) {
	if(object != null){
	    try {
		if(!object.isNull("workOrderId")){
		    workOrderId = object.getLong("workOrderId");
		}
		if(!object.isNull("taskId")){
		    taskId = object.getLong("taskId");
		}
		if(!object.isNull("statusTime")){
		    statusTime = object.getLong("statusTime");
		}
		if(!object.isNull("activityId")){
		    activityId = object.getLong("activityId");
		}
		if(!object.isNull("customActivityTypeId")){
		    customActivityTypeId = object.getLong("customActivityTypeId");
		}
		if(!object.isNull("statusType")){
		    statusType = object.getInt("statusType");
		}
		if(!object.isNull("statusTime")){
		    statusTime = object.getLong("statusTime");
		}
		if(!object.isNull("note")){
		    note = object.getString("note");
		}
		// getJSONObject throws when the value is not an object, which ends parsing in the catch
		// below. Otherwise a fresh GeoTagDTO replaces geoTag and fills itself through its own
		// fromJson.
		if (!object.isNull("geoTag")){
			JSONObject jobj = object.getJSONObject("geoTag");
			if(jobj != null){
				geoTag = new GeoTagDTO();
				geoTag.fromJson(jobj);
			}
		}
	    }catch (JSONException e) {
		//should not be failing. On failure, the client will not crash
	    }
	}
    }
    /**
     * Gson reflects over the instance fields, including inherited ones. By default it leaves out
     * null fields and the static constants.
     */
    public String toJson() {
    		Gson gson = new Gson();
    		return gson.toJson(this);
    }
}
