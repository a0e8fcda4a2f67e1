/*
 * Wraps either an alarm or a message behind an int type code, so callers can read a display text
 * and an id without checking the class. The type set by the constructor chooses the cast used in
 * getMessage and getId. With the no-argument constructor, or with any other code such as
 * LOGIN_REQUEST, these return "" and 0.
 */
package com.ralmeto.device.common.dto;

public class NotificationDTO extends BaseDTO {
	
	public static final int ALARM = 1;
	public static final int MESSAGE = 2;
	public static final int LOGIN_REQUEST = 3;
	
	private BaseDTO notification;
	private int type;
	
	public NotificationDTO(AlarmDTO alarm){
		this.notification = alarm;
		this.type = NotificationDTO.ALARM;
	}
	
	public NotificationDTO(MessageDTO message){
		this.notification = message;
		this.type = NotificationDTO.MESSAGE;
	}
	
	public NotificationDTO(){
		
	}
	
	/**
	 * The type must match the class of the held object. Because setType and setNotification are
	 * separate calls, a mismatch makes the cast throw ClassCastException.
	 */
	public String getMessage(){
		switch (type) {
		
		case MESSAGE:
			return ((MessageDTO)notification).getSubject();
		case ALARM:
			return ((AlarmDTO)this.notification).getAlarmMessage();
		
		default:
			return "";
		}
	}
	
	public long getId(){
		switch (type) {
		
		case MESSAGE:
			return ((MessageDTO)notification).getMessageId();
		case ALARM:
			return ((AlarmDTO)this.notification).getAlarmId();
		
		default:
			return 0L;
		}
	}
	
	public int getType(){
		return this.type;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public BaseDTO getNotification(){
		return notification;
	}
	
	public void setNotification(BaseDTO notification){
		this.notification = notification;
	}

}
