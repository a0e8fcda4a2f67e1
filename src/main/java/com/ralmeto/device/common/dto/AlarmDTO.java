/*
 * Holds one alarm raised against a linked item, named by linkTypeId and linkId, with its message,
 * status, and who acknowledged or closed it and when. The two message constructors stamp
 * createdDate with the current time; the message-only one starts the alarm at NEW. Identity rests
 * on alarmId alone, through equals and a matching hashCode.
 */
package com.ralmeto.device.common.dto;

import java.util.Date;

public class AlarmDTO extends BaseDTO {

	/**
	 * Declared long, the same type as linkTypeId, while the status codes below are int like
	 * alarmStatusTypeId.
	 */
	public static final long WORKORDER = 1;
	public static final long TASK = 2;

	public static final int NEW = 1;
	public static final int ACKNOWLEDGED = 2;
	public static final int CLOSED = 3;
	
	
    private long alarmId;
    private long linkTypeId;
    private long linkId;
    private String alarmMessage;
    private Date createdDate;
    private int alarmStatusTypeId;
    private long acknowledgedBy;
    private Date acknowledgedDate;
    private long closedBy;
    private Date closedDate;
    
    
    /**
     * Leaves every field at its default: null message and dates, and status 0, which is none of
     * NEW, ACKNOWLEDGED or CLOSED.
     */
    public AlarmDTO(){
	
    }
    
    public AlarmDTO(String message){
	this.alarmMessage = message;
	this.createdDate = new Date();
	this.alarmStatusTypeId = NEW;
    }

    /**
     * Stores the status as given, without checking it against the three codes.
     */
    public AlarmDTO(String message, int status){
	this.alarmMessage = message;
	this.createdDate = new Date();
	this.alarmStatusTypeId = status;
    }

    /**
     * Compares only alarmId, so alarms that differ in message or status are equal when their ids
     * match. Any two alarms whose id was never set both hold 0 and are equal.
     */
    public boolean equals(Object obj){
	if(obj != null && obj instanceof AlarmDTO){
	    AlarmDTO otherAlarm = (AlarmDTO)obj;
	    return otherAlarm.getAlarmId() == alarmId;
	}
	return false;
    }
    
    /**
     * Keeps the low 32 bits of the id, so equal ids always hash alike; ids 1 and 4,294,967,297
     * both hash to 1.
     */
    public int hashCode(){
	return (int)alarmId;
    }
    
    public long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmMessage() {
        return alarmMessage;
    }

    public void setAlarmMessage(String alarmMessage) {
        this.alarmMessage = alarmMessage;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public int getAlarmStatusTypeId() {
        return alarmStatusTypeId;
    }

    public void setAlarmStatusTypeId(int alarmStatusTypeId) {
        this.alarmStatusTypeId = alarmStatusTypeId;
    }

   
    public long getAcknowledgedBy() {
        return acknowledgedBy;
    }

    public void setAcknowledgedBy(long acknowledgedBy) {
        this.acknowledgedBy = acknowledgedBy;
    }

    public Date getAcknowledgedDate() {
        return acknowledgedDate;
    }

    public void setAcknowledgedDate(Date acknowledgedDate) {
        this.acknowledgedDate = acknowledgedDate;
    }

    public long getClosedBy() {
        return closedBy;
    }

    public void setClosedBy(long closedBy) {
        this.closedBy = closedBy;
    }

    public Date getClosedDate() {
        return closedDate;
    }

    public void setClosedDate(Date closedDate) {
        this.closedDate = closedDate;
    }

    
    public long getLinkTypeId() {
        return linkTypeId;
    }

    public void setLinkTypeId(long linkTypeId) {
        this.linkTypeId = linkTypeId;
    }

    public long getLinkId() {
        return linkId;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }

}
