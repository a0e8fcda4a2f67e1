/*
 * Holds one activity for a user, linked by id to a work order, task or custom activity type, and
 * moves it to and from JSON. fromJson(String) parses text and hands the object to
 * fromJson(JSONObject), which copies only keys that are present and non-null, so fields it does
 * not touch keep their earlier values. toJson builds the text by hand in a fixed key order. Times
 * are long values. getUsableStartTime and getUsableEndTime choose either the actual pair or the
 * startTime/endTime pair, and getDuration turns that choice into whole minutes.
 */
package com.ralmeto.device.common.dto;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDTO extends BaseDTO {
    /**
     * Codes 1 to 3 have the same values as the START, STOP and RESUME constants in
     * ActivityStatusChangeDTO; no field of this class stores them.
     */
    public static final int ACTIVITY_STATUS_START = 1;
    public static final int ACTIVITY_STATUS_STOP = 2;
    public static final int ACTIVITY_STATUS_RESUME = 3;
    /**
     * Codes stored in activityTypeId. The listed values skip 5 and 6, so code that reads
     * activityTypeId cannot assume the range has no gaps.
     */
    public static final int ACTIVITY_TYPE_NONE       = 0;
    public static final int ACTIVITY_TYPE_WORK_ORDER = 1;
    public static final int ACTIVITY_TYPE_TASK       = 2;
    public static final int ACTIVITY_TYPE_CUSTOM     = 3;
    public static final int ACTIVITY_TYPE_BREAK      = 4;
    public static final int ACTIVITY_TYPE_POI      = 7;

    private static final long serialVersionUID = 5677519163593465291L;
    private long activityId;
    private long userId;
    private long workOrderId;
    private String customer;
    /**
     * toJson nests this through the address's own toJson, but fromJson reads no address key, so it
     * is set only through setAddress.
     */
    private AddressDTO address;
    private long taskId;
    private long customActivityTypeId;
    private String customActivityTypeName;
    private int activityTypeId;
    private String workOrderNumber;
    private boolean currentActivityFlag;
    private long startTime;
    private long endTime;
    private long actualStartTime;
    private long actualEndTime;
    private String noteToBeAdded;
    private NotesDTO note;
    private String title;
    private boolean isAppointment = false;
    private long appointmentStatusId;
    private String appointmentStatus;
    private String userName;
    /**
     * Raw Vector reached only through its accessors here; neither JSON method reads or writes it.
     */
    private Vector noteList;
    private String userIdListString;
    private boolean planned = false;
    
    public boolean isPlanned() {
	return planned;
    }

    public void setPlanned(boolean planned) {
	this.planned = planned;
    }

    public String getCustomer() {
        return customer;
    }

    public AddressDTO getAddress() {
        return address;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setAddress(AddressDTO address) {
        this.address = address;
    }

    
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isAppointment() {
        return isAppointment;
    }

    public void setAppointment(boolean isAppointment) {
        this.isAppointment = isAppointment;
    }

    public long getActualStartTime() {
        return actualStartTime;
    }

    public long getActualEndTime() {
        return actualEndTime;
    }

    public String getTitle() {
        return title;
    }

    public Vector getNoteList() {
        return noteList;
    }

    public void setActualStartTime(long actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public void setActualEndTime(long actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNoteList(Vector noteList) {
        this.noteList = noteList;
    }

    
    public long getActivityId() {
        return activityId;
    }

    public long getUserId() {
        return userId;
    }

    public int getActivityTypeId() {
        return activityTypeId;
    }

    public long getCustomActivityTypeId() {
        return customActivityTypeId;
    }

    public String getCustomActivityTypeName() {
        return customActivityTypeName;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public long getTaskId() {
        return taskId;
    }

    public boolean isCurrentActivityFlag() {
        return currentActivityFlag;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setActivityTypeId(int activityTypeId) {
        this.activityTypeId = activityTypeId;
    }

    public void setCustomActivityTypeId(long customActivityTypeId) {
        this.customActivityTypeId = customActivityTypeId;
    }

    public void setCustomActivityTypeName(String customActivityTypeName) {
        this.customActivityTypeName = customActivityTypeName;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getWorkOrderNumber() {
        return workOrderNumber;
    }

    public void setWorkOrderNumber(String workOrderNumber) {
        this.workOrderNumber = workOrderNumber;
    }

    public void setCurrentActivityFlag(boolean currentActivityFlag) {
        this.currentActivityFlag = currentActivityFlag;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    
    
    public String getNoteToBeAdded() {
        return noteToBeAdded;
    }

    public void setNoteToBeAdded(String noteToBeAdded) {
        this.noteToBeAdded = noteToBeAdded;
    }

    public long getAppointmentStatusId() {
        return appointmentStatusId;
    }

    public void setAppointmentStatusId(long appointmentStatusId) {
        this.appointmentStatusId = appointmentStatusId;
    }

    public String getAppointmentStatus() {
        return appointmentStatus;
    }

    public void setAppointmentStatus(String appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    /**
     * Returns the actual start only when both actual times are positive. If either is 0 or
     * negative it returns startTime, so an activity with actualStartTime set but actualEndTime
     * still 0 reports startTime.
     */
    public long getUsableStartTime(){
	return actualStartTime > 0 && actualEndTime > 0 ? actualStartTime : startTime;
    }
    
    /**
     * Uses the same test as getUsableStartTime, so the two values always come from the same pair
     * and never mix an actual time with startTime or endTime.
     */
    public long getUsableEndTime(){
	return actualStartTime > 0 && actualEndTime > 0 ? actualEndTime : endTime;
    }
    
    /**
     * Returns the absolute gap between the usable times in whole minutes, truncated toward zero.
     * Start 1,000,000 and end 1,600,000 give 600,000 ms, which is 10 minutes; a gap of 90,000 ms
     * gives 1.
     */
    public int getDuration(){
	long startTime = getUsableStartTime();
	long endTime = getUsableEndTime();
	
	long millisDiff = endTime - startTime;
	
	// A zero or negative gap goes to the else branch, which reverses the subtraction. Equal times
	// give 0, and an end 60,000 ms before the start gives 1.
	if(millisDiff > 0){
	    return (int)(millisDiff / (60*1000));
	}else{
	    millisDiff = startTime - endTime ;
	    return (int)(millisDiff / (60*1000));
	}
	
    }

    public String getUserIdListString() {
        return userIdListString;
    }

    public void setUserIdListString(String userIdListString) {
        this.userIdListString = userIdListString;
    }

    /**
     * Null or empty text leaves the object unchanged. A parse failure is caught here, so no
     * exception reaches the caller and every field keeps its earlier value.
     */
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
     * Each key is copied only when it is present and not JSON null, so this can merge a partial
     * update into values already set. Keys are read in the order below. A type error on one key
     * leaves the try block, so every later key stays unread while the earlier ones remain applied.
     */
    @Override
	public void fromJson(JSONObject object) {
		if (object != null) {
			try {
				if(!object.isNull("activityId")){
	    			setActivityId(object.getLong("activityId"));
	    		}
	    		if(!object.isNull("userId")){
	    			setUserId(object.getLong("userId"));
	    		}
	    		if(!object.isNull("activityTypeId")){
	    			setActivityTypeId(object.getInt("activityTypeId"));
	    		}
	    		if(!object.isNull("customActivityTypeId")){
	    			setCustomActivityTypeId(object.getLong("customActivityTypeId"));
	    		}
	    		if(!object.isNull("taskId")){
	    			setTaskId(object.getLong("taskId"));
	    		}
	    		if(!object.isNull("workOrderId")){
	    			setWorkOrderId(object.getLong("workOrderId"));
	    		}
	    		if(!object.isNull("startTime")){
	    			setStartTime(object.getLong("startTime"));
	    		}
	    		if(!object.isNull("endTime")){
	    			setEndTime(object.getLong("endTime"));
	    		}
	    		if(!object.isNull("actualStartTime")){
	    			setActualStartTime(object.getLong("actualStartTime"));
	    		}
	    		if(!object.isNull("actualEndTime")){
	    			setActualEndTime(object.getLong("actualEndTime"));
	    		}
	    		if(!object.isNull("customActivityTypeName")){
	    			setCustomActivityTypeName(object.getString("customActivityTypeName"));
	    		}
	    		if(!object.isNull("customer")){
	    			setCustomer(object.getString("customer"));
	    		}
	    		if(!object.isNull("title")){
	    			setTitle(object.getString("title"));
	    		}
	    		if(!object.isNull("userName")){
	    			setUserName(object.getString("userName"));
	    		}
	    		if(!object.isNull("planned")){
	    			setPlanned(object.getBoolean("planned"));
	    		}
	    		if(!object.isNull("noteToBeAdded")){
	    			setNoteToBeAdded(object.getString("noteToBeAdded"));
	    		}
	    		if(!object.isNull("userIdListString")){
	    			setUserIdListString(object.getString("userIdListString"));
	    		}
	    		if(!object.isNull("appointmentStatus")){
	    			setAppointmentStatus(object.getString("appointmentStatus"));
	    		}
	    		if(!object.isNull("appointmentStatusId")){
	    			setAppointmentStatusId(object.getLong("appointmentStatusId"));
	    		}
			} catch (JSONException e) {
			// not expecting it to fail.
			// at the very least, the client will not crash.
			}
		}
	}

	/**
	 * Numeric and boolean fields are always written. customActivityTypeName, title, userName and
	 * customer are quoted and added only when non-null, and address is nested as its own toJson
	 * output.
	 */
	public String toJson() {
		StringBuffer jsonBuffer = new StringBuffer();
		jsonBuffer.append("{");
		jsonBuffer.append("\"activityId\":");
		jsonBuffer.append(activityId);
		jsonBuffer.append(",\"userId\":");
		jsonBuffer.append(userId);
		jsonBuffer.append(",\"activityTypeId\":");
		jsonBuffer.append(activityTypeId);
		jsonBuffer.append(",\"customActivityTypeId\":");
		jsonBuffer.append(customActivityTypeId);
		jsonBuffer.append(",\"workOrderId\":");
		jsonBuffer.append(workOrderId);
		jsonBuffer.append(",\"taskId\":");
		jsonBuffer.append(taskId);
		jsonBuffer.append(",\"startTime\":");
		jsonBuffer.append(startTime);
		jsonBuffer.append(",\"endTime\":");
		jsonBuffer.append(endTime);
		jsonBuffer.append(",\"actualStartTime\":");
		jsonBuffer.append(actualStartTime);
		jsonBuffer.append(",\"actualEndTime\":");
		jsonBuffer.append(actualEndTime);
		jsonBuffer.append(",\"planned\":");
		jsonBuffer.append(planned);
		jsonBuffer.append(",\"noteToBeAdded\":");
		jsonBuffer.append(noteToBeAdded);
		jsonBuffer.append(",\"userIdListString\":");
		jsonBuffer.append(userIdListString);
		jsonBuffer.append(",\"appointmentStatus\":");
		jsonBuffer.append(appointmentStatus);
		jsonBuffer.append(",\"appointmentStatusId\":");
		jsonBuffer.append(appointmentStatusId);
		// A null string is left out of the output entirely; when such a key is missing, fromJson
		// leaves the matching field untouched.
		if (customActivityTypeName != null) {
			jsonBuffer.append(",\"customActivityTypeName\":\"");
			jsonBuffer.append(customActivityTypeName);
			jsonBuffer.append("\"");
		}
		if (title != null) {
			jsonBuffer.append(",\"title\":\"");
			jsonBuffer.append(title);
			jsonBuffer.append("\"");
		}
		if (userName != null) {
			jsonBuffer.append(",\"userName\":\"");
			jsonBuffer.append(userName);
			jsonBuffer.append("\"");
		}
		if (customer != null) {
			jsonBuffer.append(",\"customer\":\"");
			jsonBuffer.append(customer);
			jsonBuffer.append("\"");
		}
		if (address != null) {
			jsonBuffer.append(",\"address\":");
			jsonBuffer.append(address.toJson());
		}

		jsonBuffer.append("}");
		return jsonBuffer.toString();
	}

	/**
	 * Returns the current clock in milliseconds, so each call gives a new value that depends on no
	 * field.
	 */
	public long getSyncId() {
		return System.currentTimeMillis();
	}
}
