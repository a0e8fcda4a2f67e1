package com.ralmeto.device.common.dto;

public class OpenTokCallDTO extends BaseDTO {

	private static final long serialVersionUID = 2764821711440251L;

	private long callId;

	private long callerId;

	private String callerName;

	private long callTime;

	private long userId;

	private String userName;

	public long getCallId() {
		return callId;
	}

	public void setCallId(long callId) {
		this.callId = callId;
	}

	public long getCallerId() {
		return callerId;
	}

	public void setCallerId(long callerId) {
		this.callerId = callerId;
	}

	public String getCallerName() {
		return callerName;
	}

	public void setCallerName(String callerName) {
		this.callerName = callerName;
	}

	public void setCallTime(long callTime) {
		this.callTime = callTime;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
